/*
 * Hides the soft keyboard for the window that holds editText. Flag 0 hides it however it was
 * shown.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputSofterUtil {
	/** 隐藏软键盘 */
	public static void hideInputSofte(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
