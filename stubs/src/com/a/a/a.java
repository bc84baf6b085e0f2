// Stand-in for the in-layout message banner (obfuscated com.a.a.a, AppMsg-like), written from its callers:
// makeText(Activity, String, style) makes one, setText sets the text, show() shows it for a few seconds at the top of
// the activity's content (or inside the LinearLayout it was attached to), setGravity places it, static
// cancelAll(Activity) removes every banner of that activity.
package com.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class a {

	/** The alert style: the banner's background colour. */
	public static final int STYLE_ALERT = 0xffcc3333;

	private static final List<a> shown = new ArrayList<a>();

	private final Activity activity;
	private final TextView view;
	private LinearLayout parent;
	private int gravity = Gravity.TOP;
	private final Runnable hider = new Runnable() {
		public void run() {
			hide();
		}
	};

	private a(Activity activity, String text, int style) {
		this.activity = activity;
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(0xffffffff);
		view.setBackgroundColor(style);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 16, 16, 16);
	}

	public static a makeText(Activity activity, String text, int style) {
		return new a(activity, text, style);
	}

	public static void cancelAll(Activity activity) {
		for (a banner : new ArrayList<a>(shown)) {
			if (banner.activity == activity) {
				banner.hide();
			}
		}
	}

	public void setText(String text) {
		view.setText(text);
	}

	public void attachTo(LinearLayout layout) {
		parent = layout;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		hide();
		if (parent != null) {
			parent.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			if (content == null) {
				return;
			}
			content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		}
		shown.add(this);
		view.postDelayed(hider, 3000);
	}

	private void hide() {
		view.removeCallbacks(hider);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		shown.remove(this);
	}
}
