/*
 * Lists smoking triggers, one row per Triggers entry, showing its when, who, where and why values
 * in four text views; rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.rallelin.ctc.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelin.ctc.beans.Triggers;
import com.rallelin.ctc.main.R;

import java.util.List;

public class SmokingTriggersAdapter extends BaseAdapter {
    List<Triggers> triggers;
    private Activity activity;
    private LayoutInflater inflater;

    public SmokingTriggersAdapter(Activity act, List<Triggers> triggerList) {
        activity = act;
        triggers = triggerList;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return triggers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Triggers object; getView reads the object from the list by
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without attaching to a parent; the four views are looked up once here and
            // reused through the holder.
            vi = inflater.inflate(R.layout.list_item_smoking_triggers, null, false);

            holder.textView1 = (TextView) vi.findViewById(R.id.item_when_TView);
            holder.textView2 = (TextView) vi.findViewById(R.id.item_who_TView);
            holder.textView3 = (TextView) vi.findViewById(R.id.item_where_TView);
            holder.textView4 = (TextView) vi.findViewById(R.id.item_why_TView);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // A position outside the list leaves the row's texts unchanged, so a recycled row would
        // keep its old values.
        if (position >= 0 && position < triggers.size()) {

            holder.textView1.setText(triggers.get(position).getWhen());

            holder.textView2.setText(triggers.get(position).getWho());

            holder.textView3.setText(triggers.get(position).getWhere());

            holder.textView4.setText(triggers.get(position).getWhy());

        }
        return vi;
    }

    /**
     * textView1 to textView4 hold the when, who, where and why values in that order.
     */
    private class ViewHolder {
        private TextView textView1, textView2, textView3, textView4;
    }

}
