/*
 * Turns a click on the dialog's positive button into a call to the builder's positiveListener with
 * the dialog, reading that field only at click time.
 */
package com.xs.common;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener
  implements View.OnClickListener
{
  private UpdateDialogBuilder builder;
  private final ThemedDialog dialog;

  PositiveClickListener(UpdateDialogBuilder builder, ThemedDialog dialog)
  {
    this.builder = builder;
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
