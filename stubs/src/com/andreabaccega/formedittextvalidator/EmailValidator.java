// Stand-in for the e-mail validator (com.andreabaccega.formedittextvalidator.EmailValidator): the text must be an e-mail address.
package com.andreabaccega.formedittextvalidator;

import android.util.Patterns;
import android.widget.EditText;

public class EmailValidator extends Validator {

	public EmailValidator(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(EditText field) {
		return Patterns.EMAIL_ADDRESS.matcher(field.getText()).matches();
	}
}
