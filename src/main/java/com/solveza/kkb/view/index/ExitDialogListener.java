/*
 * Forwards the confirm button of the exit prompt shown during a download to the activity's
 * exitApp; clearing does nothing.
 */
package com.solveza.kkb.view.index;

import com.solveza.kkb.view.DialogListener;

final class ExitDialogListener implements DialogListener
{

    ExitDialogListener(IndexActivity indexActivity)
    {
    	this.activity = indexActivity;
    }

    @Override
    public final void onSubmit()
    {
        activity.exitApp();
    }

    @Override
    public final void onClear()
    {
    }

    private IndexActivity activity;
}
