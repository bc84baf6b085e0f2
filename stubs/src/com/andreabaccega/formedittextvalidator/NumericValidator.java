// Stand-in for the digits-only validator (com.andreabaccega.formedittextvalidator.NumericValidator), used for card
// numbers: the text must be a number of digits.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class NumericValidator extends Validator {

	public NumericValidator(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(EditText field) {
		return field.getText().toString().matches("[0-9]+");
	}
}
