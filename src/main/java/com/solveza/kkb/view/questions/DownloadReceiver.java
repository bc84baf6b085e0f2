/*
 * On each broadcast it receives, redraws DownloadActivity's download list if an adapter exists. If
 * the bound service reports that every download has finished, it shows a two-button dialog with
 * the end-of-download hint. The null checks cover broadcasts that arrive before the service
 * connection has filled in these fields.
 */
package com.solveza.kkb.view.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solveza.kkb.view.R;

final class DownloadReceiver extends BroadcastReceiver {
    private DownloadActivity activity;

    DownloadReceiver(DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }

        if (activity.service != null && activity.service.isAllFinished()) {
            activity.dialogHelper.setMessage(activity.getResources().getString(R.string.hint_down_end_exit));
            activity.dialogHelper.showDoubleButton();
        }
    }
}
