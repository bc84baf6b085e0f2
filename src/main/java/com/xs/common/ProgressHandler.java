package com.xs.common;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;

final class ProgressHandler extends Handler
{
  private ProgressDialog2 dialog = null;

  ProgressHandler(ProgressDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    int progress = this.dialog.progressBar.getProgress();
    int max = this.dialog.progressBar.getMax();
    if (this.dialog.percentFormat != null) {
      double percent = (double) progress / max;
      String tmpStr = this.dialog.percentFormat.format(percent);
      SpannableString tmp = new SpannableString(tmpStr);
      tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 33);
      this.dialog.percentText.setText(tmp + "/" + "100");
    } else {
      this.dialog.percentText.setText("");
    }
  }
}
