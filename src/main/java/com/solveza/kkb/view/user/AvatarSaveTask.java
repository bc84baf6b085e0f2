/*
 * Compresses the activity's avatar bitmap to PNG at quality 100 and writes it to the activity's
 * header file. It reports the outcome back through flags and the file field on that activity.
 */
package com.solveza.kkb.view.user;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Writes the avatar bitmap to the header file; falls back to the crop file on failure.
 */
final class AvatarSaveTask implements Runnable {
	
	private UserInfoActivity activity;
	
	AvatarSaveTask(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}

	@Override
	public final void run() {
		try {
			FileOutputStream fos = new FileOutputStream(activity.headerFile);
			Bitmap bmp = activity.avatar;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			// Set only when the whole write completes without an exception.
			activity.avatarChanged = true;
		} catch (Exception e) {
			// On any exception, headerFile is pointed at the crop file, so later reads of
			// headerFile use that file instead.
			activity.headerFile = activity.cropFile;
		}
		// Runs on both paths, so imageReady becomes true whether or not the write succeeded.
		activity.imageReady = true;
	}
}
