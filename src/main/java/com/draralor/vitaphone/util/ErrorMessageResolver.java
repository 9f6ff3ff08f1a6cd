/*
 * Maps the network error codes 1001 to 1007 to localized messages from the app's string resources.
 * Any other code gives an empty string.
 */
package com.draralor.vitaphone.util;

import android.content.Context;

import com.draralor.vitah1.R;

public class ErrorMessageResolver {

    public static String getErrorMessage(Context mContext, int errorCode) {
        // The empty string is returned unchanged when no branch matches, so callers get "" rather
        // than null for an unknown code such as 0 or 2000.
        String result ="";
        if(errorCode == 1001){
            result = mContext.getString(R.string.response_net_malformed_url);
        } else if(errorCode == 1002){
            result = mContext.getResources().getString(R.string.response_net_connect_error);
        } else if(errorCode == 1003){
            result = mContext.getString(R.string.response_net_not_fund_404);
        } else if(errorCode == 1004){
            result = mContext.getString(R.string.response_net_server_error_500);
        } else if(errorCode == 1005){
            result = mContext.getString(R.string.response_net_server_response_not_200);
        } else if(errorCode == 1006){
            result = mContext.getString(R.string.response_net_data_parser_error);
        } else if(errorCode == 1007){
            result = mContext.getString(R.string.public_unknown_error);
        }
        return result;
    }
}
