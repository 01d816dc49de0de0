package com.a.a;

import android.app.Activity;

/**
 * Stand-in for the SMS catcher library, which can't be had here: what the screen keeps to
 * register the receiver: a the activity, b the listener, c the receiver, d the sender's phone
 * number to accept, e the message filter.
 */
public class c {
    public Activity a;
    public a b;
    public b_2 c;
    public String d;
    public String e;
}
