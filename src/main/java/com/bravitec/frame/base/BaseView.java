/*
 * Contract a presenter uses to drive its screen: loading dialogs, short messages and errors given
 * as text or an int, and whole-page loading, content, error and empty states.
 */
package com.bravitec.frame.base;

/**
 * View 基类 包含MVP模式中View接口中的常用方法
 */
public interface BaseView {

    /**
     * @param isNeedDismissWhenBack 返回箭头时是否隐藏并取消网络请求
     */
    void initLoadingDialog(boolean isNeedDismissWhenBack);

    void showLoading(String content);

    void showLoading(String content, boolean isNeedDismissWhenBack);

    void hideLoading();

    void showMsg(String msg);

    void showMsg(int msg);

    void showError(String msg);

    void showError(int msg);

    void showPageLoading();

    void showPageContent();

    void showPageError();

    void showPageEmpty();
}
