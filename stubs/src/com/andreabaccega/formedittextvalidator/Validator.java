// Stand-in for the common supertype of the form validators (com.andreabaccega.formedittextvalidator.Validator): an error message
// and a test of the field's text.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {

	private final String errorMessage;

	protected Validator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public abstract boolean isValid(EditText field);
}
