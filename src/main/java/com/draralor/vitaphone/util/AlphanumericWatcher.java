/*
 * Keeps an EditText's content to ASCII letters, digits and CJK ideographs in the range U+4E00 to
 * U+9FA5. On every change, onTextChanged passes the text through stripSpecialChars, and if
 * anything was removed it writes the cleaned text back and moves the cursor to the end.
 */
package com.draralor.vitaphone.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Description: 只能输入数字、字母或汉字
 */

public class AlphanumericWatcher implements TextWatcher {
    /**
     * The watcher reads and rewrites this field directly instead of using the CharSequence passed
     * to the callbacks.
     */
    private EditText editText;

    public AlphanumericWatcher(EditText editText){
        this.editText = editText;
    }
    /**
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String valueBSt = editText.getText().toString();
        String StringRegex = stripSpecialChars(valueBSt.toString());
        // setText calls this callback again; the second pass finds nothing to strip, so this
        // equality check ends the recursion.
        if (!valueBSt.equals(StringRegex)) {
            editText.setText(StringRegex);
            // The caret always goes to the end, even when the removed character was in the middle:
            // typing "#" between "ab" and "cd" leaves "abcd" with the cursor after "d".
            editText.setSelection(StringRegex.length());
        }
    }

    public String stripSpecialChars(String StringRegex) throws PatternSyntaxException {
        // Example: "a b-1中" becomes "ab1中".
        Pattern StringPattern = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]"); // 输入内容只包含字母、数字、汉字.
        return StringPattern.matcher(StringRegex).replaceAll("").trim();
    }
}
