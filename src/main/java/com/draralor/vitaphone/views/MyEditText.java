/*
 * EditText that removes disallowed characters as soon as they are typed or pasted. A watcher
 * checks only the newly inserted span in onTextChanged. If that span holds a disallowed character,
 * the whole text is replaced with its filtered form and the cursor is placed after what survived
 * of the insertion. Kept are NUL, tab, line feed, carriage return and the Basic Multilingual Plane
 * from 0x20 up, except the surrogate range and three symbol code points.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

  private Context context;

  public MyEditText(Context context) {
    super(context);
    this.context = context;

    initWatcher();
  }

  public MyEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initWatcher();
  }

  public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    initWatcher();
  }


  private void initWatcher() {
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // start and count describe the inserted text; deletions have count 0 and are left alone.
        CharSequence subText = s.subSequence(start, start + count);
        if (count == 0) {
          return;
        }

        // Example: with "ab" and a pasted "xDy" where D is disallowed, start is 2 and count 3; the
        // filtered prefix "abxy" gives a cursor of 4.
        if (containsInvalidChar(subText)) {
          // setText calls this listener again. The new text has nothing left to strip, so the
          // nested call changes nothing and the recursion stops.
          int cursor = removeInvalidChars(s.subSequence(0, start + count)).length();
          MyEditText.this.setText(removeInvalidChars(s));

          // After stripping, the cursor goes just after the kept part of the insertion.
          MyEditText.this.setSelection(cursor);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }


  private String removeInvalidChars(CharSequence appChangedText) {
    String resultText = "";
    // Builds the filtered copy one kept char at a time, keeping the original order.
    for (int i = 0; i < appChangedText.length(); i++) {
      char aChar = appChangedText.charAt(i);
      if (!isInvalidChar(aChar)) {
        resultText += aChar;
      }

    }

    return resultText;
  }


  private boolean containsInvalidChar(CharSequence appChangedText) {
    for (int i = 0; i < appChangedText.length(); i++) {
      char aChar = appChangedText.charAt(i);
      if (isInvalidChar(aChar)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isInvalidChar(char charToCheck) {
    // Characters outside the Basic Multilingual Plane arrive as surrogate pairs, and 0xD800 to
    // 0xDFFF lies outside every kept range, so both halves are removed.
    return !(charToCheck == 0x0 ||
        charToCheck == 0x9 ||
        charToCheck == 0xA ||
        charToCheck == 0xD ||
        ((charToCheck >= 0x20 && charToCheck <= 0xD7FF) &&
        charToCheck != '\u263a' &&
        charToCheck != '\u270c' &&
        charToCheck != '\u270a') ||
        (charToCheck >= 0xE000 && charToCheck <= 0xFFFD) ||
        (charToCheck >= 0x10000 && charToCheck <= 0x10FFFF));
  }

}
