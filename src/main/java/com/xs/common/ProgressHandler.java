/*
 * Handler that, on any message, refreshes the download dialog's percent label from its progress
 * bar; the message content itself is not read.
 */
package com.xs.common;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

final class ProgressHandler extends Handler
{
  private DownloadProgressDialog dialog = null;

  ProgressHandler(DownloadProgressDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    int progress = this.dialog.progressBar.getProgress();
    int max = this.dialog.progressBar.getMax();
    if (this.dialog.percentFormat != null) {
      // Progress 30 of max 120 gives 0.25 for percentFormat; a max of 0 gives NaN or Infinity
      // rather than throwing, since the division is in double.
      double percent = (double) progress / max;
      String percentString = this.dialog.percentFormat.format(percent);
      SpannableString boldPercent = new SpannableString(percentString);
      boldPercent.setSpan(new StyleSpan(Typeface.BOLD), 0, boldPercent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.dialog.percentText.setText(boldPercent + "/" + "100");
    } else {
      this.dialog.percentText.setText("");
    }
  }
}
