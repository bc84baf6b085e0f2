/*
 * An AutoCompleteTextView that shows a clear icon in the right compound-drawable slot, but only
 * while the field is focused and non-empty. Tapping that icon empties the text. Text and focus
 * events are forwarded to an optional ClearEditListener.
 */
package com.xs.common.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.solveza.kkb.view.R;

public class ClearEditText extends AutoCompleteTextView implements TextWatcher,
		View.OnFocusChangeListener {
	/**
	 * 删除图标
	 */
	private Drawable clearIcon;
	/**
	 * 是否获取焦点
	 */
	private boolean focused;
	
	private ClearEditListener listener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);

		// An icon given in XML as the right drawable is used first, with the bundled selector as
		// the fallback.
		clearIcon = getCompoundDrawables()[2];

		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.delete_selector);
		}

		// Bounds are required because setCompoundDrawables uses the drawable's own bounds rather
		// than its intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Hidden until the field gains focus with text.
		updateClearIcon(false);

		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void updateClearIcon(boolean visible) {
		Drawable clear = visible ? clearIcon : null;

		// Only the right slot changes. The left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clear,
				getCompoundDrawables()[3]);
	}

	/**
	 * 设置事件监听器
	 * @param listener
	 */
	public final void setListener(ClearEditListener listener) {
		this.listener = listener;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null) {
			// Called after every change, not only when the user stops typing.
			listener.onTextEditFinished();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;

		if (hasFocus) {
			// On focus the icon appears only if text exists. Losing focus always hides it.
			updateClearIcon(getText().length() > 0);
		} else {
			updateClearIcon(false);
		}
		
		if (listener != null) {
			listener.onFocusChange(hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Changes made while unfocused, such as setText from code, do not show the icon.
		if (focused) {
			updateClearIcon(s.length() > 0);
		}
		
		if (listener != null) {
			listener.onTextEdited();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that is not ACTION_UP, or any touch while the icon is hidden, goes straight to
		// the normal handling.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点击位置落在右侧删除图标上时清空文本
			boolean touched = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			// The hit area runs from the start of the right drawable to the inner edge of the
			// right padding. Clearing the text fires onTextChanged, which hides the icon again.
			if (touched) {
				setText("");
			}
		}
		// The event is still passed to the superclass, even after clearing.
		return super.onTouchEvent(event);
	}

}
