// Stand-in for the regular-expression validator (obfuscated com.andreabaccega.b.r): the whole text must match
// the expression given (java.util.regex).
package com.andreabaccega.b;

import android.widget.EditText;

import java.util.regex.Pattern;

public class r extends Validator {

	private final Pattern pattern;

	public r(String errorMessage, String regex) {
		super(errorMessage);
		pattern = Pattern.compile(regex);
	}

	@Override
	public boolean isValid(EditText field) {
		return pattern.matcher(field.getText()).matches();
	}
}
