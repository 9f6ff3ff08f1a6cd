// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    /**
     * No message carries a Status here, unlike the SDK's EMMessage, which tracks its sending
     * status.
     */
    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private Type type;
    private Direct direct = Direct.SEND;
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, Object> ext = new HashMap<>();

    private static EMMessage create(Type type, String to, EMMessageBody body) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, to, new EMTextMessageBody(content));
    }

    /**
     * sendOriginal is ignored.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        return create(Type.IMAGE, to, new EMImageMessageBody(filePath, null));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return create(Type.VOICE, to, new EMVoiceMessageBody(filePath, null, length));
    }

    /** A received message from one relay event (see EMClient). */
    static EMMessage fromJson(JSONObject json) {
        EMMessage message = new EMMessage();
        message.msgId = json.optString("id", message.msgId);
        message.msgTime = json.optLong("time", message.msgTime);
        message.type = Type.valueOf(json.optString("type", "TXT"));
        message.direct = Direct.RECEIVE;
        message.from = json.optString("from");
        message.to = json.optString("to");
        String url = json.optString("url", null);
        if (message.type == Type.IMAGE) {
            message.body = new EMImageMessageBody(null, url);
        } else if (message.type == Type.VOICE) {
            message.body = new EMVoiceMessageBody(null, url, json.optInt("length"));
        } else {
            message.body = new EMTextMessageBody(json.optString("body"));
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ext.opt(key);
                message.ext.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
            }
        }
        return message;
    }

    /** The relay form of this message, as EMChatManager.sendMessage posts it. */
    Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", msgId);
        params.put("time", String.valueOf(msgTime));
        params.put("type", type.name());
        params.put("from", from);
        params.put("to", to);
        // Only text bodies go out: image and voice files are never uploaded, so their recipients
        // get no url, unlike the SDK, which uploads attachments before sending.
        if (body instanceof EMTextMessageBody) {
            params.put("body", ((EMTextMessageBody) body).getMessage());
        }
        params.put("ext", new JSONObject(ext).toString());
        return params;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public void setAttribute(String name, String value) {
        ext.put(name, value);
    }

    public void setAttribute(String name, long value) {
        ext.put(name, value);
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = ext.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return "EMMessage " + msgId + " " + type + " " + from + "->" + to;
    }
}
