/*
 * Manages a friend's permission settings. requestAuthority asks for the current authority and
 * passes the parsed AuthorityBean to the selection view. sendRequest submits a change and
 * remembers the requested value, so the authorize view can be given that value when the change
 * succeeds. Values are held per base code in three fields, and response() picks one by the
 * callBack it receives. Every view call is null-checked, so detach() silences later results.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.AuthorizeListener;
import com.draralor.vitaphone.activity.view.callback.SelectionListener;
import com.draralor.vitaphone.bean.AuthorityBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import org.json.JSONObject;

public class FriendsAuthorityPresenter implements ResponseCodes {

    private ApiClient requestSender;

    private SelectionListener authorityView;
    private AuthorizeListener dynamicView;

    public FriendsAuthorityPresenter(SelectionListener authorityView, AuthorizeListener dynamicView) {
        this.authorityView = authorityView;
        this.dynamicView = dynamicView;
        requestSender = new ApiClient(this);

    }

    public void requestAuthority(FriendsInfoBean friendsInfoBean) {
        requestSender.getAuthority(friendsInfoBean.getSelfaid(), friendsInfoBean.getConversation_id(), "account");
    }

    /**
     * Pending values: base CODE_SECOND stores into firstValue, CODE_THIRD into secondValue, and
     * any other base, CODE_BASE included, into defaultValue.
     */
    private int defaultValue;
    public static final int CODE_BASE = 1000;
    public static final int CODE_SECOND = 1001 ;
    public static final int CODE_THIRD = 1002 ;
    private int firstValue = 0;
    private int secondValue = 0;


    /**
     * Each slot holds one pending value, so two changes with the same base before a response leave
     * the later value reported for both successes.
     */
    public void sendRequest(String account, int authority, String imAccount, int base, FriendsInfoBean friendsInfoBean) {
        switch (base){
            case CODE_SECOND:
                firstValue = authority ;
                break;
            case CODE_THIRD:
                secondValue = authority ;
                break;
                default:
                    defaultValue = authority ;
        }
        requestSender.changeAuthority(account, authority, imAccount, base, friendsInfoBean.getSelfaid(), friendsInfoBean.getConversation_id());
    }

    public void detach() {
        this.authorityView = null;
        this.dynamicView = null;
    }

    @Override
    public void response(int errorCode, Object result, int requestCode, int callBack) {

        if (requestCode == R.string.get_authority) {
            if (errorCode == 0) {
                // A result equal to the string null is treated as no result, and nobody is
                // notified.
                if (result != null && !"null".equals(result)) {
                    AuthorityBean authorityBean = AuthorityBean.createFromJSONObject((JSONObject) result);
                    if (authorityView != null) {
                        authorityView.onItemSelected(authorityBean);
                    }
                }

            } else {
                if (authorityView != null) {
                    authorityView.onIndexSelected(errorCode);
                }

            }
        } else {
            // Every request code other than get_authority is handled as the result of an authority
            // change.
            if (errorCode == 0) {
                if (dynamicView != null) {
                    // callBack 1002 (CODE_THIRD) reports secondValue, the value last sent with
                    // base CODE_THIRD; unknown codes report defaultValue.
                    switch (callBack){
                        case CODE_SECOND:
                            dynamicView.onAuthorityChanged(firstValue, callBack);
                            break;
                        case CODE_THIRD:
                            dynamicView.onAuthorityChanged(secondValue, callBack);
                            break;
                            default:
                                dynamicView.onAuthorityChanged(defaultValue, callBack);
                    }

                }

            } else {
                if (dynamicView != null) {
                    dynamicView.onAuthorityChangeFailed(errorCode, callBack);
                }
            }


        }
    }
}
