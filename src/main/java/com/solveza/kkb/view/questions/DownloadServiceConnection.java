/*
 * Fills in DownloadActivity once the download service binds. The binder must be a DownloaderBinder
 * from the same process for the cast to work. Its service and handler back a new DownloadAdapter
 * placed on the activity's list view. Disconnection leaves the fields as they were.
 */
package com.solveza.kkb.view.questions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solveza.kkb.adapter.questions.DownloadAdapter;

final class DownloadServiceConnection implements ServiceConnection {
    private DownloadActivity activity;

    DownloadServiceConnection(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        DownloaderBinder downBinder = (DownloaderBinder) binder;
        activity.service = downBinder.getService();
        // The adapter is built over the service's own download list, so notifyDataSetChanged calls
        // from DownloadReceiver pick up the service's changes to it.
        activity.adapter = new DownloadAdapter(activity, activity.service.getDownloadList(), downBinder.getHandler());
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
