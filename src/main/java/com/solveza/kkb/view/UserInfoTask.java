/*
 * Sends the exam purchase request of an ExamBuyRequester off the main thread. doInBackground posts
 * the stored passid and password, the requester's card number and the device id to the URL given
 * to execute, and parses the reply with UserParser. It skips the request and returns null when the
 * device id is empty. onPostExecute sends message 100 with the user when the returned passid
 * matches the stored one, ignoring case, and 101 otherwise.
 */
package com.solveza.kkb.view;

import android.os.AsyncTask;

import com.solveza.kkb.data.remote.UserParser;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

//创建AsyncTask用于异步获取最新数据加载数据或刷新数据
final class UserInfoTask extends AsyncTask {
	private ExamBuyRequester owner;
	
	UserInfoTask(ExamBuyRequester requester) {
		this.owner = requester;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works because ExamBuyRequester passes a String[] that becomes the varargs array
		// itself.
		String url = ((String[]) params)[0];
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("pwd", SysApplication.password);
		requestParams.put("simno", owner.simNo);
		UserEntity user = null;
		String clientId = SysApplication.deviceId;
		if (!AppUtils.isEmpty(clientId) && !clientId.equals(0)) {// 终端编号可用
			requestParams.put("clid", clientId.toString());
			UserParser userParser = new UserParser();
			user = userParser.loadUser(url, requestParams);
		}
		return user;
	}

	@Override
	protected final void onPostExecute(Object result) {
		UserEntity user = (UserEntity) result;
		// A null result, as when the request was skipped, also leads to message 101.
		if (!AppUtils.isNull(user)&& user.getPassid().equalsIgnoreCase(SysApplication.passId)) {
			owner.handler.sendMessage(owner.handler.obtainMessage(100, user));
		} else {
			owner.handler.sendEmptyMessage(101);
		}
		super.onPostExecute(result);
	}

}
