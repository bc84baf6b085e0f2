/*
 * Profile editing screen. onCreate fetches the user's data with a POST. Each row opens its own
 * editor: UserInfoInputActivity for nickname, phone and qq, UserInfoLocation for the area, a
 * choice dialog for gender, and the header dialog plus a crop for the avatar. onActivityResult
 * writes each returned value into the user entity and the matching text view, and any accepted
 * result reveals the save button. onRightClick then posts every field, plus the avatar file when
 * avatarChanged is set, and ProfileSaveCallback handles the reply. Request codes link the steps: 0
 * and 1 bring in an image, 2 is the crop, 3 is text input and 4 is the area.
 */
package com.solveza.kkb.view.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.IonRequestBuilder;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;
import com.xs.common.Constants;

import java.io.File;
import java.util.Map;

/**
 * 
 * 个人资料界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout nickNameLayout;
	private LinearLayout genderLayout;

	private LinearLayout areaLayout;
	private LinearLayout phoneLayout;
	private LinearLayout tencentLayout;
	private LinearLayout passIdLayout;
	private RelativeLayout headerLayout;
	TextView tencentText;
	TextView areaText;
	TextView nickNameText;
	TextView genderText;
	TextView phoneText;
	TextView passIdText;
	ImageView headerImage;

	/**
	 * The edited profile; result handlers and dialogs write into it and onRightClick sends its
	 * fields.
	 */
	UserEntity user = new UserEntity();
	/**
	 * Sent to UserInfoLocation as its "location" extra so the picker knows the current area.
	 */
	String location = "";
	/**
	 * When true, onRightClick adds headerFile to the request as the multipart part "acc".
	 */
	boolean avatarChanged = false;
	/**
	 * Cleared when a cropped avatar is handed to AvatarSaveTask; while it is false, onRightClick
	 * refuses to save.
	 */
	boolean imageReady = true;// image save thread
	/**
	 * Set in onCreate to header.png inside Constants.IMAGE_DIR.
	 */
	File headerFile;// avatar file to upload

	/**
	 * The latest crop result; after rounding, the rounded copy replaces it.
	 */
	Bitmap avatar;
	
	/**
	 * The map shared through AppRuntime.getCache(); onCreate clears it before filling it, so
	 * anything stored there earlier is lost.
	 */
	private Map requestParams;// form params for loading the user info

	File cropFile;

	/**
	 * Asks the system crop activity for a square 80 by 80 crop with the bitmap returned inline in
	 * the "data" extra; the result comes back as request code 2.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, 2);
	}

	/**
	 * 显示选择头像上传的对话窗口
	 */
	final void showHeaderDialog() {

		// Builds a translucent sheet anchored to the bottom; one HeaderDialogClickListener, which
		// holds the dialog, serves the take-photo, album and cancel buttons and the top area.
		final View pop = LayoutInflater.from(this).inflate(R.layout.popup_userinfo_header_setting,
				null);
		final View btnTakePhoto = pop.findViewById(R.id.btn_takephoto);
		View btnAlbum = pop.findViewById(R.id.btn_album);
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		HeaderDialogClickListener listener = new HeaderDialogClickListener(this, dialog);
		btnTakePhoto.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		pop.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		pop.findViewById(R.id.v_top).setOnClickListener(listener);

		// Dims the screen behind the sheet to half; dimAmount only takes effect with
		// FLAG_DIM_BEHIND set.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.addContentView(pop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popwindow_animation_from_bottom);
		dialog.show();

	}

	/**
	 * Show save button
	 */
	final void showSaveButton() {
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void bindClicks() {
		// Base bindings first, then every editable row and the avatar image send clicks to
		// onClick.
		super.bindClicks();
		nickNameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		tencentLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		passIdLayout.setOnClickListener(this);
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_grzl));
		rightImageButton.setVisibility(View.GONE);
		// The save button stays hidden until onActivityResult reveals it after an edit.
		rightButton.setVisibility(View.GONE);
		rightButton.setText("保存");
	}

	@Override
	protected final void findViews() {
		super.findViews();
		nickNameLayout = (LinearLayout) findViewById(R.id.user_info_ll_nick_name);
		genderLayout = (LinearLayout) findViewById(R.id.user_info_ll_gender);
		areaLayout = (LinearLayout) findViewById(R.id.user_info_ll_area);
		tencentLayout = (LinearLayout) findViewById(R.id.user_info_ll_tencent);
		phoneLayout = (LinearLayout) findViewById(R.id.user_info_ll_phone);
		passIdLayout = (LinearLayout) findViewById(R.id.user_info_ll_pass_id);

		headerImage = (ImageView) findViewById(R.id.user_info_iv_header);
		headerLayout = (RelativeLayout) findViewById(R.id.user_info_rl_header);

		passIdText = (TextView) findViewById(R.id.user_info_tv_pass_id);
		nickNameText = (TextView) findViewById(R.id.user_info_tv_nick_name);
		genderText = (TextView) findViewById(R.id.user_info_tv_gender);
		areaText = (TextView) findViewById(R.id.user_info_tv_area);
		tencentText = (TextView) findViewById(R.id.user_info_tv_tencent);
		phoneText = (TextView) findViewById(R.id.user_info_tv_phone);

		// Hooks the base class's message panel into the root layout.
		getMessagePanel().attachTo((LinearLayout) findViewById(R.id.parent_ll));
	}

	@Override
	public final void onRightClick() {
		// Saving waits while the avatar is still being processed in the background, because an
		// upload may need the file that step produces.
		if (!imageReady) {
			AppUtils.showToast(AppRuntime.getToast(getApplicationContext()), "后台正在处理图片请稍等");
			return;
		}
		getLoadingDialog().setMessage("正在保存修改信息");
		getLoadingDialog().show();

		// Posts all profile fields with the stored pass id and password; realname is sent with the
		// nickname value.
		IonRequestBuilder request = Ion.with(getApplicationContext()).load("POST",
				"https://api.quizhelper.example/JsonAPI/MySelfByJson/EditInfoByJson");
		request.setBodyParameter("passid", SysApplication.passId);
		request.setBodyParameter("pwd", SysApplication.password);
		request.setBodyParameter("uid", user.getUid());
		request.setBodyParameter("sex", user.getSex() + "");
		request.setBodyParameter("nick", user.getNick());
		request.setBodyParameter("locid", user.getLocid());
		request.setBodyParameter("qq", user.getQq());
		request.setBodyParameter("phone", user.getPhone());
		IonRequestBuilder builder = request.setBodyParameter("realname", user.getNick());
		
		// Only a changed avatar adds the file part; otherwise the request carries body parameters
		// alone.
		if(avatarChanged){
			
			builder = request.setMultipartFile("acc", headerFile);
		}
		// The reply arrives as a string and goes to ProfileSaveCallback, which is given this
		// activity.
		builder.asString().setCallback(new ProfileSaveCallback(this));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result that was not cancelled reveals the save button at the end, even when its case
		// changes nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				// A picked image comes back as a URI in the result data and goes straight to
				// cropping.
				startCrop(data.getData());
				break;
			case 1:
				// This path ignores the result data and crops the image saved as face.jpg in
				// Constants.IMAGE_DIR.
				startCrop(Uri.fromFile(new File(Constants.IMAGE_DIR, "face.jpg")));
				break;
			case 2:
				// This is the crop result; the bitmap is in the "data" extra because startCrop
				// asked for return-data.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						avatar = extras.getParcelable("data");
					} else {
						break;
					}
					Bitmap bitmap = avatar;
					// Rounds the corners. A rounded rectangle with a 5 px radius is drawn in
					// opaque gray on a transparent ARGB_8888 canvas, then the crop is drawn with
					// SRC_IN, so only pixels inside that shape remain, in their own colors. An 80
					// by 80 crop stays 80 by 80 with its corners cut at radius 5.
					Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);

					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					final float roundPx = 5;

					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);

					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					avatar = output;
					headerImage.setImageBitmap(avatar);
					// The image is marked busy before the hand-off, so onRightClick refuses to
					// save until imageReady is set back to true.
					imageReady = false;
					AppRuntime.getExecutor().submit(new AvatarSaveTask(this));
				}
				break;
			case 3:
				// A text editor returns its value together with the user_code it was opened with:
				// 1 is nickname, 2 is phone, 3 is qq. An empty or missing value changes nothing.
				String result = data.getStringExtra("result");
				int userCode = data.getIntExtra("user_code", 1);
				if (result != null && !result.equals("")) {
					switch (userCode) {
					case 1:
						user.setNick(result);
						nickNameText.setText(result);
						break;
					case 2:
						user.setPhone(result);
						phoneText.setText(result);
						break;
					case 3:
						user.setQq(result);
						tencentText.setText(result);
						break;
					}

				}
				break;
			case 4:
				// UserInfoLocation reports a pick with result code 1 and the extras id and
				// location.
				if (1 == resultCode) {

					try {
						user.setLocid(data.getStringExtra("id"));
						areaText.setText(data.getStringExtra("location"));
					} catch (Exception e) {
					}
				}

				break;
			}
			showSaveButton();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_info_rl_header:
		case R.id.user_info_iv_header:
			showHeaderDialog();
			break;
		case R.id.user_info_ll_nick_name:
			// Nickname, qq and phone all use request code 3; the user_code extra tells them apart
			// when the result returns.
			startActivityForResult(
					new Intent(this, UserInfoInputActivity.class).putExtra("user_code", 1), 3);
			break;
		case R.id.user_info_ll_gender:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			if (user != null) {
				// Index 0 is preselected when sex is 0, and index 1 for any other value.
				builder.setSingleChoiceItems(R.array.sex_settings, user.getSex() == 0 ? 0 : 1,
						new SexChoiceListener(this));
				builder.create().show();
			}
			break;
		case R.id.user_info_ll_tencent:
			startActivityForResult(
					new Intent(this, UserInfoInputActivity.class).putExtra("user_code", 3), 3);
			break;
		case R.id.user_info_ll_phone:
			startActivityForResult(
					new Intent(this, UserInfoInputActivity.class).putExtra("user_code", 2), 3);
			break;
		case R.id.user_info_ll_area:
			Intent intent = new Intent(this, UserInfoLocation.class);
			// The current location text goes along so the picker can start from it.
			intent.putExtra("location", location);
			startActivityForResult(intent, 4);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestParams = AppRuntime.getCache();
		
		headerFile = new File(Constants.IMAGE_DIR, "header.png");
		// The shared cache is cleared first, so only the two credentials are left in it for the
		// load request.
		requestParams.clear();
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("pwd", SysApplication.password);
		String url = "https://api.quizhelper.example/JsonAPI/MySelfByJson/EditInfoByJson";
		// Loads the profile as soon as the activity is created; UserInfoLoadCallback receives the
		// reply together with this activity.
		Ion.with(
				getApplicationContext()).load("POST",
				url).setBodyParameter("passid", (String) requestParams.get("passid")).setBodyParameter("pwd", (String) requestParams.get("pwd")).asString()
				.setCallback(new UserInfoLoadCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
