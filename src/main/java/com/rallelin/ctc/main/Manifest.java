/*
 * Holds the app's two custom permission names as string constants in a nested class.
 */
package com.rallelin.ctc.main;

public final class Manifest {
    public static final class permission {
		public static final String C2D_MESSAGE = "com.rallelin.ctc.main.permission.C2D_MESSAGE"; 
		public static final String MAPS_RECEIVE = "com.rallelin.ctc.main.permission.MAPS_RECEIVE"; 
    }
}
