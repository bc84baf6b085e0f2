/*
 * Progress dialog with its own layout that accepts a message, maximum and progress either before
 * or after it is created. Before onCreate the setters only keep the values in fields. onCreate
 * inflates the views, builds the handler and replays the kept values. After that, setMax and
 * setProgress write straight to the bar and send an empty message to the handler built from this
 * dialog, while setMessage sets the label text. The cancel button runs the supplied callback and
 * then dismisses the dialog.
 */
package com.xs.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveza.kkb.view.R;

import java.text.NumberFormat;

public final class DownloadProgressDialog extends AlertDialog implements View.OnClickListener 
{
	NumberFormat percentFormat;
	ProgressBar progressBar;
	TextView percentText;
	private TextView messageText;
	private Button cancelButton;
	private CharSequence message;

	private int max;
	private int progress;
	private boolean started;
	private Handler handler;
	private CancelCallback cancelCallback;
	
	public DownloadProgressDialog(Context context) 
	{
		super(context);
		
		// A percent format with no fraction digits turns 0.456 into 46% in an English locale; it
		// is left package-private with the bar and the percent label, so code in this package can
		// reach them.
		this.percentFormat = NumberFormat.getPercentInstance();
		this.percentFormat.setMaximumFractionDigits(0);
	}
	
	public static void init()
	{
	}

	private void notifyUpdate()
	{
		// The handler exists whenever this runs: setMax and setProgress reach it only once
		// progressBar is set, and onCreate assigns the handler before its own first call.
		this.handler.sendEmptyMessage(0);
	}

	public final void setMax(int max) 
	{
		if (this.progressBar != null) 
		{
			this.progressBar.setMax(max);
			notifyUpdate();
			return;
		}
		// Until onCreate has run, the value is only kept here and is applied to the bar there.
		this.max = max;
	}
	
	public final void setCancelCallback(CancelCallback callback)
	{
		this.cancelCallback = callback;
	}

	public final void setProgress(int progress) 
	{
		if (this.progressBar != null) 
		{
			this.progressBar.setProgress(progress);
			notifyUpdate();
			return;
		}
		this.progress = progress;
	}
	
	public final void onClick(View v) 
	{
		// Runs the callback given through setCancelCallback, then closes the dialog.
		this.cancelCallback.cancel();
		dismiss();
	}
	
	@SuppressLint("HandlerLeak") protected final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_progress_dialog);
		
		this.progressBar = findViewById(R.id.pb_progress);
		this.percentText = findViewById(R.id.progress_percent);
		this.messageText = findViewById(R.id.tv_progress_dialog_title);
		this.cancelButton = findViewById(R.id.btn_progress_cancel);
		this.cancelButton.setOnClickListener(this);
		
		// The handler must exist before notifyUpdate and the replayed setters below, because each
		// of them sends a message to it.
		this.handler = new ProgressHandler(this);
		
		notifyUpdate();
		
		// Replays values set before the views existed. A kept max or progress of 0 is not
		// replayed, so the bar keeps its own value.
		if (this.message != null) 
		{
			setMessage(this.message);
		}
		if (this.max > 0) 
		{
			setMax(this.max);
		}
		if (this.progress > 0) 
		{
			setProgress(this.progress);
		}
	}
	
	protected final void onStart() 
	{
		super.onStart();
		this.started = true;
	}

	protected final void onStop() 
	{
		super.onStop();
		this.started = false;
	}

	public final void setMessage(CharSequence message) 
	{
		if (this.messageText != null) 
		{
			this.messageText.setText(message);
			return;
		}
		this.message = message;
	}
}
