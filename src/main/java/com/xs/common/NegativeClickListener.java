/*
 * Turns a click on the dialog's negative button into a call to the builder's negativeListener with
 * the dialog, reading that field only at click time.
 */
package com.xs.common;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener
  implements View.OnClickListener
{
  private UpdateDialogBuilder builder;
  private final ThemedDialog dialog;

  NegativeClickListener(UpdateDialogBuilder builder, ThemedDialog dialog)
  {
    this.builder = builder;
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
  }
}
