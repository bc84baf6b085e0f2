/*
 * Launches the system camera or image picker for the profile screen. Both return through
 * UserInfoActivity's activity-result handling, which must tell the two apart by request code.
 */
package com.solveza.kkb.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.solveza.kkb.view.R;
import com.xs.common.Constants;

import java.io.File;

/**
 * Buttons of the avatar dialog: take a photo (request 1) or pick one from the album (request 0);
 * the dialog closes in every case.
 */
final class HeaderDialogClickListener implements View.OnClickListener {
	private UserInfoActivity activity;
	private final Dialog dialog;

	HeaderDialogClickListener(UserInfoActivity userInfoActivity, Dialog dialog) {
		this.activity = userInfoActivity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_takephoto:
			// 拍照，照片存为face.jpg
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera to save the full image at this path, so each new photo
			// overwrites the same face.jpg.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.IMAGE_DIR, "face.jpg")));
			activity.startActivityForResult(cameraIntent, 1);
			break;
		case R.id.btn_album:
			// 从相册选择
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(albumIntent, 0);
			break;
		// Any other view id launches nothing but still closes the dialog.
		default:
			break;
		}
		dialog.dismiss();
	}
}
