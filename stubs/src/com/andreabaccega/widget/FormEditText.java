// Stand-in for the form EditText with validators (com.andreabaccega.widget.FormEditText), written from its callers:
// addValidator, testValidity (an empty field, or the first failing validator's message, becomes the field's
// error: callers test fields that have no validator and re-test a field they have just emptied), isEdited.
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;
import java.util.List;

public class FormEditText extends EditText {

	private final List<Validator> validators = new ArrayList<Validator>();

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	public boolean testValidity() {
		if (getText().length() == 0) {
			setError("此项不能为空");
			return false;
		}
		for (Validator validator : validators) {
			if (!validator.isValid(this)) {
				setError(validator.getErrorMessage());
				return false;
			}
		}
		return true;
	}

	/** True when the field holds text. */
	public boolean isEdited() {
		return getText().length() > 0;
	}
}
