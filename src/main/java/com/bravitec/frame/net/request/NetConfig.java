/*
 * Builds a one-line summary of the six base URLs and the request mode by joining HttpUtils and
 * HttpRequester getters, read again on each call.
 */
package com.bravitec.frame.net.request;

/**
 * 当前网络配置
 */
public class NetConfig {

    /**
     * 各服务地址与请求模式的说明文字
     */
    public static String getInfo() {
        return "baseUrl=" + HttpUtils.getBaseUrl()
                + ", baseUrlOne=" + HttpUtils.getBaseUrlOne()
                + ", baseUrlTwo=" + HttpUtils.getBaseUrlTwo()
                + ", baseUrlThree=" + HttpUtils.getBaseUrlThree()
                + ", baseUrlFour=" + HttpUtils.getBaseUrlFour()
                + ", baseUrlFive=" + HttpUtils.getBaseUrlFive()
                + ", mode=" + HttpRequester.getMode();
    }
}
