package com.eltedex.ctc.widget;

import android.appwidget.AppWidgetProvider;

public class MedAppWidget extends AppWidgetProvider {
}
