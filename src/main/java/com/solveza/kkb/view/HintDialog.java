/*
 * Builds the app's hint dialogs from three custom layouts (single button, two buttons and a radio
 * choice) plus a progress dialog. Text, cancelability and the remember option are set through
 * setters before a show call. Each show call first dismisses any open dialog, wires its buttons,
 * then resets the remember flag, cancelability and button texts to defaults, so setters affect
 * only the next show. The package-level listener classes read and write the package-private fields
 * (context, rememberEnabled, rememberChecked, rememberKey, checkedId) to record the remember tick,
 * persist it in "dialog_param_config" and track the radio selection.
 */
package com.solveza.kkb.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solveza.kkb.R;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;

public final class HintDialog {
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	private String message;
	private String submitText;
	private String clearText;
	private String title;
	/**
	 * Used for resources and preferences, and by the listeners when they persist the remember
	 * state.
	 */
	Context context;
	private DialogListener listener;
	/**
	 * Controls whether the remember row is shown. Confirm listeners persist the tick only while
	 * this is true at click time.
	 */
	boolean rememberEnabled;
	private boolean cancelable;
	/**
	 * Toggled by RememberToggleListener. Confirm listeners clear it again after saving.
	 */
	boolean rememberChecked;
	/**
	 * Preference key written when a ticked remember is confirmed. It starts empty, and
	 * saveRememberState ignores an empty key.
	 */
	String rememberKey;
	/**
	 * The radio button id currently chosen. It is set from the stored read mode when the radio
	 * dialog opens, then updated by RadioChangeListener.
	 */
	int checkedId;

	public HintDialog(final Context context) {
		this.context = context;

		dialog = null;
		progressDialog = null;
		message = "";
		submitText = "";
		clearText = "";
		title = "";
		rememberKey = "";
		rememberEnabled = false;
		rememberChecked = false;
		cancelable = true;
	}

	/**
	 * An unknown key defaults to false, so this returns true until saveRememberState(key, true)
	 * has been called for the key.
	 */
	public final boolean shouldShow(final String key) {
		return !getPrefs(context).getBoolean(key, false);
	}

	public final void saveRememberState(final Context context, final String key, final boolean checked) {
		// An empty key is ignored, so nothing is stored if no rememberKey was set.
		if (!AppUtils.isEmpty(key)) {
			final SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putBoolean(key, checked);
			editor.commit();
		}
	}

	private static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences("dialog_param_config", Context.MODE_PRIVATE);
	}

	/**
	 * Only dismisses; both references are kept, so calling this again just re-dismisses the same
	 * objects.
	 */
	public final void dismissDialogs() {
		if (!AppUtils.isNull(dialog)) {
			dialog.dismiss();
		}

		if (!AppUtils.isNull(progressDialog)) {
			progressDialog.dismiss();
		}
	}

	public final void showSingleButton() {
		final Button singleButton;
		final TextView messageView;

		// Closing any previous dialog first keeps at most one of these alert dialogs on screen.
		dismissDialogs();

		final Window window = showLayout(R.layout.dialog_hint_single_btn);
		singleButton = window.findViewById(R.id.btn_ok);
		messageView = window.findViewById(R.id.tv_dialog_msg);
		setupRemember(window);

		messageView.setText(Html.fromHtml(getMessage()));
		// An empty label falls back to the dialog_btn_submit string.
		if (AppUtils.isEmpty(submitText)) {
			submitText = context.getResources().getString(R.string.dialog_btn_submit);
		}
		singleButton.setText(Html.fromHtml(submitText));
		singleButton.setOnClickListener(new SingleConfirmListener(this));

		// Reset runs after wiring, so these settings are not carried into the next show call.
		resetDefaults();
	}

	public final void showDoubleButton() {
		final Button submitBtn;
		final TextView messageView;
		final Button clearBtn;

		dismissDialogs();

		final Window window = showLayout(R.layout.dialog_hint_double_btn);
		submitBtn = window.findViewById(R.id.btn_ok);
		messageView = window.findViewById(R.id.tv_dialog_msg);
		clearBtn = window.findViewById(R.id.btn_clear);
		messageView.setText(Html.fromHtml(getMessage()));

		// The clear button label falls back to the dialog_clear string when empty. The confirm
		// button keeps the layout's own text.
		if (AppUtils.isEmpty(clearText)) {
			clearText = context.getResources().getString(R.string.dialog_clear);
		}

		clearBtn.setText(Html.fromHtml(clearText));
		setupRemember(window);

		submitBtn.setOnClickListener(new ConfirmClickListener(this));
		clearBtn.setOnClickListener(new ClearClickListener(this));
		resetDefaults();
	}

	/**
	 * Requires setListener to have been called, because the listener is used directly. Ids other
	 * than btn_ok and btn_clear only close the alert dialog.
	 */
	protected final void onButtonClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			listener.onSubmit();
			break;

		case R.id.btn_clear:
			listener.onClear();
			break;

		default:
			break;
		}
		if (!AppUtils.isNull(dialog)) {
			dialog.dismiss();
		}
	}

	private Window showLayout(final int resourceId) {
		// A new AlertDialog is built on every show; the previous one is only dismissed.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(cancelable);
		dialog.show();

		final Window window = dialog.getWindow();
		// The layout is set after show(), because the dialog installs its own content the first
		// time it is shown, which would replace a layout set earlier.
		window.setContentView(resourceId);

		return window;
	}

	private void setupRemember(final Window window) {
		final LinearLayout rememberLinear;

		// Layouts without ll_using_remember skip this. With remember disabled, the row is hidden.
		rememberLinear = window.findViewById(R.id.ll_using_remember);
		if (rememberLinear != null) {
			if (rememberEnabled) {
				rememberLinear.setVisibility(View.VISIBLE);
				final ImageView rememberCheck = window.findViewById(R.id.iv_using_remember_check_box);
				rememberLinear.setOnClickListener(new RememberToggleListener(this, rememberCheck));
			} else {
				rememberLinear.setVisibility(View.GONE);
			}
		}
	}

	private void resetDefaults() {
		rememberEnabled = false;
		cancelable = true;
		submitText = context.getResources().getString(R.string.dialog_btn_submit);
		clearText = context.getResources().getString(R.string.dialog_clear);
	}

	/**
	 * Applies to the next show only; resetDefaults makes dialogs cancelable again.
	 */
	public final void setCancelable(final boolean cancelable) {
		this.cancelable = cancelable;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}

	public final void setSubmitText(final String submitText) {
		this.submitText = submitText;
	}

	public final void setClearText(final String clearText) {
		this.clearText = clearText;
	}

	public final String getMessage() {
		if (AppUtils.isEmpty(message)) {
			// An empty message is replaced with this fixed text and stored, so later calls return
			// it too.
			message = "the is dialog hint message info";
		}

		return message;
	}

	public final void setListener(final DialogListener listener) {
		this.listener = listener;
	}

	public final void setRemember(final boolean value) {
		rememberEnabled = value;
	}

	public final int getCheckedId() {
		return checkedId;
	}

	public final void showRadioDialog() {
		final Button submitBtn;
		final RadioGroup contentRadioGroup;
		final RadioButton standardRadio;
		final RadioButton compactRadio;

		dismissDialogs();

		final Window window = showLayout(R.layout.dialog_hint_radio_btn);

		submitBtn = window.findViewById(R.id.btn_ok);
		if (submitText.length() != 0) {
			submitBtn.setText(Html.fromHtml(submitText));
		}

		contentRadioGroup = window.findViewById(R.id.rg_dialog_msg);
		standardRadio = window.findViewById(R.id.rbtn_dialog_radio_1);
		compactRadio = window.findViewById(R.id.rbtn_dialog_radio_2);

		// The stored read mode is compared to the two radio ids. Any other value leaves both
		// buttons unchecked and keeps checkedId from earlier.
		switch (AppConfig.getArticleReadMode(context)) {
		case R.id.rbtn_dialog_radio_1:
			standardRadio.setChecked(true);
			checkedId = R.id.rbtn_dialog_radio_1;

			break;
		case R.id.rbtn_dialog_radio_2:
			compactRadio.setChecked(true);
			checkedId = R.id.rbtn_dialog_radio_2;

			break;
		default:
			break;
		}

		setupRemember(window);
		submitBtn.setOnClickListener(new SubmitClickListener(this));
		contentRadioGroup.setOnCheckedChangeListener(new RadioChangeListener(this));
		resetDefaults();
	}

	public final void showProgress() {
		// title is used only here. The last argument passes false for indeterminate. This dialog
		// is tracked separately and closed only by dismissDialogs.
		progressDialog = ProgressDialog.show(context, title, getMessage(), false);
	}

	public final void setRememberKey(final String rememberKey) {
		this.rememberKey = rememberKey;
	}
}
