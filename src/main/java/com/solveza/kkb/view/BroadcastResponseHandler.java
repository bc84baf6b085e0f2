/*
 * Handles the JSON reply of the read-marking request sent by BaseFragmentActivity.markRead. A
 * reply whose parsed state is true makes the activity send an ACTION_INDEX_BROADCAST carrying the
 * type string. A failed request logs the error and shows a toast whose text is chosen from the
 * status code.
 */
package com.solveza.kkb.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.entity.RespEntity;
import com.solveza.kkb.util.AppUtils;

import org.json.JSONObject;

final class BroadcastResponseHandler extends JsonHttpResponseHandler {

	private BaseFragmentActivity activity;
	
	private final String type;
	
	private final Context context;

	BroadcastResponseHandler(BaseFragmentActivity activity, String type, Context context) {
		super();
		this.activity = activity;
		this.type = type;
		this.context = context;
	}
    @Override
    public final void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
        e.printStackTrace();
        // Showing the toast is wrapped so that any exception it throws is only logged and never
        // leaves the callback.
        try{
        	Toast.makeText(this.context, AppUtils.httpErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
    }

    @Override
    public final void onSuccess(JSONObject response) {
		RespEntity respEntity = (RespEntity) AppUtils
				.parseObject(response.toString(), RespEntity.class);
		// A false state sends nothing and shows nothing.
		if (respEntity.isState()) {
			activity.sendBroadcast(new Intent("ACTION_INDEX_BROADCAST").putExtra("type", this.type));
		} 
    }
}
