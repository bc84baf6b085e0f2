/*
 * Clears the shared exit flag when the timer fires, closing the double-back-press window.
 */
package com.solveza.kkb.view.index;

import java.util.TimerTask;

final class ExitResetTask extends TimerTask
{

    ExitResetTask(IndexActivity indexActivity)
    {
    }

    @Override
    public final void run()
    {
        IndexActivity.exitPending = false;
    }
}
