// Stand-in for the e-mail validator (obfuscated com.andreabaccega.b.g): the text must be an e-mail address.
package com.andreabaccega.b;

import android.util.Patterns;
import android.widget.EditText;

public class g extends Validator {

	public g(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(EditText field) {
		return Patterns.EMAIL_ADDRESS.matcher(field.getText()).matches();
	}
}
