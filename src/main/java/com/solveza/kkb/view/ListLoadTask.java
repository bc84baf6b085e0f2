/*
 * Loads a channel list off the main thread. The URL is the first argument given to execute;
 * doInBackground passes it together with the constructor's map to ChannelParser. onPostExecute
 * sends what 100 with the list, or what 101 when AppUtils.isNull reports no list.
 */
package com.solveza.kkb.view;

import android.os.AsyncTask;
import android.os.Handler;

import com.solveza.kkb.data.remote.ChannelParser;
import com.solveza.kkb.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * 异步任务更新列表数据
 */
public final class ListLoadTask extends AsyncTask {

	private Handler handler;
	private Map params;
	
	public ListLoadTask(Map params,Handler handler){
		this.params = params;
		this.handler = handler;
	}

	
	@Override
	protected final Object doInBackground(Object... params) {
		// Only the first execute argument is used, and it must be a String.
		String url = (String) params[0];
		
		return new ChannelParser().loadChannels(url, this.params);
	}


	@Override
	protected final void onPostExecute(Object result) {
		List channels = (List) result;
		super.onPostExecute(channels);
		if(!AppUtils.isNull(channels)){
			handler.sendMessage(handler.obtainMessage(100, channels));
		}else{
			handler.sendMessage(handler.obtainMessage(101));
		}
	}

}
