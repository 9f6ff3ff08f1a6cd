/*
 * Limits numeric input to a maximum number of integer digits and decimal places. The framework
 * passes the inserted text as dest and the current field content as dest_spanned. Returning null
 * accepts the insertion, while returning the slice of dest_spanned being replaced leaves the field
 * unchanged, and that is how this filter rejects input.
 */
package com.draralor.vitaphone.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.bravitec.frame.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 小数点位数限制
 */

public class DecimalInputFilter implements InputFilter {
    int decimalDigits;
    int integerDigits;
    public DecimalInputFilter(int integerMax, int decimalMax) {
        this.decimalDigits = decimalMax;
        this.integerDigits=integerMax;
    }

    /**
     * Example with integerMax 3 and decimalMax 2: "12.3" accepts a "4" at the end, "12.34" refuses
     * a further decimal digit, and "123" refuses a fourth integer digit.
     */
    @Override
    public CharSequence filter(CharSequence dest, int start, int end, Spanned dest_spanned, int newStart, int newEnd) {
        Pattern pattern = Pattern.compile("[0-9]*");
        String sourceText = dest_spanned.toString();
        System.out.println(sourceText);
        System.out.println(dest.toString()+"src");
        // Empty inserted text is a deletion and always passes.
        if("".equals(dest.toString())){
            return null;
        }
        Matcher matcher = pattern.matcher(dest);
        if(sourceText.contains(".")) {
            if (!matcher.matches()) {
                int index = sourceText.indexOf(".");
                // When a dot is already present, non-digit text is refused unless its range covers
                // the existing dot.
                return index < newStart || index >= newEnd ? "" : null;
            }
        } else {
            if (!matcher.matches()&&!dest.equals(".")) {
                return null;
            }

        }
        if(dest.toString().equals(".")){
            return null;
        }
        LogUtils.info("feng",start+"+++++++"+end);
        LogUtils.info("feng1",newStart+"++++++"+newEnd);
        //返回null表示接收输入的字符,返回空字符串表示不接受输入的字符
        if(sourceText.contains(".")){//已输入小数点
            int index = sourceText.indexOf(".");
            // count includes the dot itself, so it exceeds decimalDigits only once decimalDigits
            // places are already typed.
            int count = sourceText.length()-index;
            LogUtils.info("feng21321",""+count);
            if(count > decimalDigits && newStart > index){
                return dest_spanned.subSequence(newStart, newEnd);
            }
            // Before the dot, the integer part is full once the dot's index reaches integerDigits.
            if(index >= integerDigits && newStart <= index){
                return dest_spanned.subSequence(newStart, newEnd);
            }

        }else{
            if(sourceText.length() >= integerDigits){
                return dest_spanned.subSequence(newStart, newEnd);
            }
        }
        return null;
    }
}
