/*
 * Builds the version-update dialog: chained setters store the title, message, button labels and
 * listeners, and create() inflates dialog_version_updating and fills it in. A button whose label
 * is null is hidden; a labelled button gets a click adapter only when its listener is non-null.
 * The adapters keep this builder and read its listener fields when clicked. Setters must run
 * before create(), since labels and visibility are fixed when the views are filled.
 */
package com.xs.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solveza.kkb.view.R;

public final class UpdateDialogBuilder 
{
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Package-private so PositiveClickListener and NegativeClickListener can read them at click
     * time.
     */
    DialogInterface.OnClickListener positiveListener;  
    DialogInterface.OnClickListener negativeListener;  

    public UpdateDialogBuilder(Context context)
    {
    	this.context = context;
    }

    public final ThemedDialog create()
    {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        ThemedDialog dialog = new ThemedDialog(this.context, R.style.Dialog);
        View layout = inflater.inflate(R.layout.dialog_version_updating, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView)layout.findViewById(R.id.tv_version_updating_dialog_title)).setText(this.title);
        
        // Nothing here dismisses the dialog, so a listener must do that itself if the dialog
        // should close.
        if (this.positiveText != null) 
        {
			((Button)layout.findViewById(R.id.btn_version_updating_ok)).setText(this.positiveText);
			if (this.positiveListener != null)
				layout.findViewById(R.id.btn_version_updating_ok).setOnClickListener(new PositiveClickListener(this, dialog));
		}
        else
        	layout.findViewById(R.id.btn_version_updating_ok).setVisibility(View.GONE);
			
		if (this.negativeText != null) 
		{
			((Button)layout.findViewById(R.id.btn_version_updating_clear)).setText(this.negativeText);
			if (this.negativeListener != null)
				layout.findViewById(R.id.btn_version_updating_clear).setOnClickListener(new NegativeClickListener(this, dialog));
		} 
		else
			layout.findViewById(R.id.btn_version_updating_clear).setVisibility(View.GONE);
        
        // With no message, the layout's own text stays in place.
        if (this.message != null) 
        {
			((TextView)layout.findViewById(R.id.tv_version_updating_dialog_msg)).setText(this.message);
		}

        dialog.setContentView(layout);
        return dialog;
    }

    public final UpdateDialogBuilder setMessage(String value)
    {
		this.message = value;
		return this;
	}

	public final UpdateDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener)
	{
		this.positiveText = positiveText;
		this.positiveListener = listener;
		return this;
	}

    public final UpdateDialogBuilder setTitle(String title)
    {
      this.title = title;
      return this;
    }

	public final UpdateDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener)
	{
		this.negativeText = negativeText;
		this.negativeListener = listener;
		return this;
	}

}
