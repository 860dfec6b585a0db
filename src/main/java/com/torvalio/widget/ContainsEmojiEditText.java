/*
 * Text field whose input filter rejects the characters that isEmoji matches, including any
 * surrogate pair.
 */
package com.torvalio.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// If any character of the inserted range matches, the whole insertion is dropped,
				// so pasting ok followed by an emoji inserts nothing. Returning null keeps the
				// input unchanged.
				for (int i = start; i < end; i++) {
					if (isEmoji(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		} });
	}

	/** 代理对（表情多在辅助平面）、杂项符号与丁巴特、变体选择符都算表情 */
	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0xFE00 && c <= 0xFE0F);
	}
}
