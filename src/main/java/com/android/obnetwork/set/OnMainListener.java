/*
 * Callback hooks: dismiss with an int state, onMainAction, and reflesh.
 */
package com.android.obnetwork.set;

public interface OnMainListener
{
    public abstract void dismiss(int state);

    public abstract void onMainAction();
    
    public abstract void reflesh();
}
