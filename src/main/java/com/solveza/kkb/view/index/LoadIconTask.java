/*
 * Downloads the avatar at the given URL into the app image directory on a background thread. On
 * the UI thread it then shows the file in the info-center fragment's user icon.
 */
package com.solveza.kkb.view.index;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.solveza.kkb.util.AppUtils;
import com.xs.common.Constants;

import java.io.File;

/**
 * 拉取头像任务
 * 
 * 
 */
final class LoadIconTask extends AsyncTask {

	private InfoCenterFragment	fragment;

	LoadIconTask(InfoCenterFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Any download failure is printed and returns null, which onPostExecute treats as nothing to
	 * show.
	 */
	private static Uri fetchIcon(String... params) {
		Uri uri = null;
		try {
			uri = AppUtils.download(params[0], new File(Constants.IMAGE_DIR));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchIcon((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Uri uri = (Uri) result;
		if (uri != null) {
			// Nothing is drawn until onActivityCreated has looked up the fragment's views.
			if (this.fragment.userInfoText != null) {
				Drawable drawable = Drawable.createFromPath(uri.getPath());
				this.fragment.userIcon.setImageDrawable(drawable);
			}
		}
	}
}
