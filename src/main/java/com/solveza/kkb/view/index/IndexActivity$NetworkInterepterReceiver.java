/*
 * On a connectivity broadcast that finds no usable network, drops the pending sync and the stored
 * password and id, then shows a short notice.
 */
package com.solveza.kkb.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;

public final class IndexActivity$NetworkInterepterReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            // A type of zero or below is treated as disconnected; any other value leaves the
            // shared state untouched.
            if (AppUtils.getNetworkType(context) <= 0)
            {
                SysApplication.pendingSync = false;
                SysApplication.password = null;
                SysApplication.passId = null;
                Toast.makeText(context.getApplicationContext(), "网络中断", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
        	Log.e("IndexActivity", e.getMessage());
        }
    }
}
