/*
 * Fixed-capacity stack of ten strings; pushes beyond ten are ignored.
 */
package com.rallelin.ctc.utils;

import android.util.Log;

public class BackStack {

    private final static int STACKLIMIT = 10;
    private int top = 0;
    private String[] STACK = new String[STACKLIMIT];

    public void push(String str) {

        if (top < STACKLIMIT) {
	    if (top < 0) top = 0;
            STACK[top++] = str;
	    Log.e("top",""+top);
        }

    }

    public String pop() {

       // An empty pop returns "-1" and leaves top negative, which push resets to zero.
       return --top < 0 ? "-1" : STACK[top];

    }

    public void clearStack() {

       top = 0;
	
    }

}
