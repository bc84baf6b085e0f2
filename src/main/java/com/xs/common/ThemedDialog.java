/*
 * Dialog whose constructor applies the R.style.Dialog theme.
 */
package com.xs.common;

import android.app.Dialog;
import android.content.Context;

import com.solveza.kkb.view.R;

public final class ThemedDialog extends Dialog
{
	public ThemedDialog(Context context, int dialogResId)
	{
		super(context, R.style.Dialog);
	}
}
