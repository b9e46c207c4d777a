/*
 * Empty beforeTextChanged and onTextChanged mean a subclass reacts only once per edit, after the
 * text has already changed.
 */
package com.solvarex.tdx;

import android.text.TextWatcher;

/**
 * TextWatcher 适配器：子类只需实现 afterTextChanged
 */
public abstract class CustomTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
