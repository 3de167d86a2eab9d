/*
 * Keeps emoji out of an EditText. It attaches a TextWatcher that rebuilds the text after each
 * change, leaving out the chars isEmojiCharacter flags unless they appear in str. Chars are
 * checked one at a time, so both surrogate halves of a supplementary character are dropped.
 */
package com.zenmelia.anquangu.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 禁止输入表情
 */
public class EmojiUtil {

    /**
     * 看起来像表情但允许输入的字符
     */
    public static String[] str = {"★", "☆", "✓", "✔", "♀", "♂"};

    /**
     * 代理字符（表情等补充平面字符）或常见表情符号区的字符返回 true
     */
    public static boolean isEmojiCharacter(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x200D || c == 0x20E3 || c == 0xFE0F;
    }

    /**
     * Compares the single char with each entry of str, looking for an exact match.
     */
    private static boolean isAllowed(char c) {
        String st = String.valueOf(c);
        for (String s : str) {
            if (s.equals(st)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给输入框加上监听，删除输入的表情（不替换输入框的 InputFilter）
     */
    public static void editTextEmoji(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // ★ falls in the 0x2600–0x27BF range and is flagged, but str lets it through;
                    // an ordinary letter is never flagged.
                    if (!isEmojiCharacter(c) || isAllowed(c)) {
                        sb.append(c);
                    }
                }
                if (sb.length() != s.length()) {
                    // Replacing the text calls afterTextChanged again. That pass removes nothing,
                    // so this length check is what ends the recursion.
                    s.replace(0, s.length(), sb);
                }
            }
        });
    }
}
