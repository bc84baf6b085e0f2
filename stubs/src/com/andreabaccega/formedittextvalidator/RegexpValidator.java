// Stand-in for the regular-expression validator (com.andreabaccega.formedittextvalidator.RegexpValidator): the whole text must match
// the expression given (java.util.regex).
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

import java.util.regex.Pattern;

public class RegexpValidator extends Validator {

	private final Pattern pattern;

	public RegexpValidator(String errorMessage, String regex) {
		super(errorMessage);
		pattern = Pattern.compile(regex);
	}

	@Override
	public boolean isValid(EditText field) {
		return pattern.matcher(field.getText()).matches();
	}
}
