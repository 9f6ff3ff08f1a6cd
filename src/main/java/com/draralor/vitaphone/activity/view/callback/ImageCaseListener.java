/*
 * Generic over T, the type of the listed cases passed to onItemSelected; a single uploaded case
 * always arrives as ImageCaseInfo.
 */
package com.draralor.vitaphone.activity.view.callback;

import com.draralor.vitaphone.bean.ImageCaseInfo;

/**
 * Image case requests: refresh started, response arrived (clear), one uploaded case, the listed
 * cases, or an error code.
 */
public interface ImageCaseListener<T> {
    void onRefresh();

    void onClear();

    void onImageCaseSelected(ImageCaseInfo caseInfo);

    void onPageSelected(int code);

    void onItemSelected(T items);
}
