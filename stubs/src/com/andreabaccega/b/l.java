// Stand-in for the card-number validator (obfuscated com.andreabaccega.b.l): the text must be a number of digits.
package com.andreabaccega.b;

import android.widget.EditText;

public class l extends Validator {

	public l(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(EditText field) {
		return field.getText().toString().matches("[0-9]+");
	}
}
