/*
 * Defines the callback that delivers request results; RequestObservable compares codes only
 * against CODE_SUCCESS.
 */
package com.bravitec.frame.request;

/**
 * <p>数据请求响应接口
 *
 */
public interface ResponseCallback {
    int CODE_SUCCESS = 0;

    int CODE_4 = 4;

    int CODE_1001 = 1001;

    int  CODE_1002 = 1002;

    int  CODE_1003 = 1003;
    int  CODE_1004 = 1004;

    int  CODE_1005 = 1005;


    int  CODE_1006 = 1006;
    int  CODE_1007 = 1007;
    int  CODE_1008 = 1008;

    int  CODE_1009 = 1009;
    int  CODE_1010 = 1010;
    int  CODE_1011 = 1011;

    int  CODE_1012 = 1012;

    /**
     * RequestObservable expects data to be a BaseResponse when code is CODE_SUCCESS and an
     * ApiException otherwise.
     */
    void response(int code, Object data, int urlId, int connectionId);

}
