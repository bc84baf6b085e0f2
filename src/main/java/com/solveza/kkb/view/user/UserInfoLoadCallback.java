/*
 * On a good reply, parses it into activity.user and copies its fields into the profile views. The
 * area name is looked up in CityDatabase by the numeric locid. The avatar loads through
 * ImageLoader only when imageurl is non-empty.
 */
package com.solveza.kkb.view.user;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.Constants;
import com.xs.imagecache.ImageLoader;

import java.io.File;

/**
 * Fills the profile screen from the user info reply; a failure shows the error in the message
 * panel.
 */
final class UserInfoLoadCallback implements FutureCallback {
	private UserInfoActivity activity;

	UserInfoLoadCallback(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}

	@Override
	public final void onCompleted(Exception e, Object obj) {
		String result = (String) obj;
		if (AppUtils.checkResult(e, result, activity, activity.getMessagePanel())) {
			// 解析服务器返回的数据
			activity.user = (UserEntity) AppUtils.parseObject(result, UserEntity.class);
			activity.passIdText.setText(activity.user.getPassid());
			activity.nickNameText.setText(activity.user.getNick());
			// Sex 0 maps to the first label and any other value to the second, so an unexpected
			// code shows as the second label.
			activity.genderText.setText(activity.getResources().getStringArray(R.array.sex_settings)[activity.user.getSex() == 0 ? 0 : 1]);
			activity.tencentText.setText(activity.user.getQq());
			activity.phoneText.setText(activity.user.getPhone());
			// 地区编号转为省市区名称
			activity.location = new CityDatabase(activity).getAreaName(Long.parseLong(activity.user.getLocid()));
			activity.areaText.setText(activity.location);
			if (!AppUtils.isEmpty(activity.user.getImageurl())) {
				new ImageLoader(activity, new File(Constants.IMAGE_DIR), R.drawable.channel_ico).display(activity.user.getImageurl(), activity.headerImage);
			}
		}
	}
}
