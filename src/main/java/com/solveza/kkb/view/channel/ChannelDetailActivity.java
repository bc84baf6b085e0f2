/*
 * Shows one subject's name and its remark text in a WebView. The subject arrives as a
 * ChannelEntity under the "className" extra, read in findViews. onCreate then fills the title and
 * renders the remark as HTML with scroll bars hidden and zooming enabled.
 */
package com.solveza.kkb.view.channel;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

/**
 * 科目详情界面
 * 
 */
public class ChannelDetailActivity extends BaseFragmentActivity {

	@Override
	protected final void bindClicks() {
		super.bindClicks();
	}

	@Override
	public final void initViews() {
		titleView.setText(R.string.channel_info);
		rightImageButton.setVisibility(View.GONE);
	}

	private TextView channelTitleView; // 当前科目名称
	private WebView webView;

	private ChannelEntity channelEntity;

	@Override
	public final void onRightClick() {

	}

	@Override
	protected final void findViews() {
		super.findViews();
		channelEntity = (ChannelEntity) getIntent().getSerializableExtra(
				"className");

		channelTitleView = (TextView) findViewById(R.id.tv_title);

		webView = (WebView) findViewById(R.id.wb_detail);

	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_channel_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// channelTitleView and channelEntity come from findViews, so both must be set before this
		// line; a missing extra leaves channelEntity null.
		channelTitleView.setText(this.channelEntity.getClassName());
		/**
		 * 禁止网页水平和垂直方向滚动条显示
		 */
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// 定义页面显示字体
		WebSettings settings = webView.getSettings();
		settings.setDefaultFixedFontSize(17);

		// 自适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true); // 是否可以缩放

		// On API 11 and above, pinch zoom stays on while the on-screen zoom buttons are hidden;
		// older versions fall back to the reflective call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 启用内置缩放, 隐藏缩放按钮

			settings.setBuiltInZoomControls(true);

			settings.setDisplayZoomControls(false);
		} else {
			enableZoomControls();
		}

		// The remark is inserted into the HTML unchanged, indented by four non-breaking spaces and
		// shown in grey.
		String data = "&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#aeabab\">"
				+ channelEntity.getRemark() + "</font>";
		webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}

	// 利用反射调用 getZoomButtonsController
	private void enableZoomControls() {
		try {
			Class webViewClass = Class.forName("android.webkit.WebView");
			java.lang.reflect.Method method = webViewClass
					.getMethod("getZoomButtonsController");
			method.invoke(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
