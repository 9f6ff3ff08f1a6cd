/*
 * Formats a millisecond timestamp with PhoneUtils.formatTimeShort. A zero or negative value is
 * replaced by the current time, so 0 shows the moment of the call.
 */
package com.draralor.vitaphone.chat;

import com.draralor.vitaphone.util.PhoneUtils;

/**
 * 时间格式化
 *
 */
public class TimeFormatter
{
    public static String formatTime(long timestamp)
    {
        if (timestamp <= 0)
        {
            timestamp = System.currentTimeMillis();
        }
        return PhoneUtils.formatTimeShort(timestamp);
    }
}
