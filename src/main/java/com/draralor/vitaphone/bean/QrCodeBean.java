/*
 * Holds the url read from a get_qr_code reply.
 */
package com.draralor.vitaphone.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Reply of get_qr_code: the address the QR image encodes.
 */
public class QrCodeBean implements Serializable {

    private String url;

    public static QrCodeBean creatBeanFromJson(JSONObject json) {
        QrCodeBean bean = new QrCodeBean();
        // optString gives an empty string rather than null when the key is missing; json itself
        // must not be null, since it is dereferenced.
        bean.url = json.optString("url");
        return bean;
    }

    public String getUrl() { return url; }
}
