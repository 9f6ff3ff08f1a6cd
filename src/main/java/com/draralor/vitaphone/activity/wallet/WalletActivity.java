/*
 * Shows the user's wallet balance and opens related wallet screens from tappable rows. The balance
 * is requested on every onResume through one ApiClient whose callback is this activity's response
 * method, so it refreshes each time the screen comes back to the front. The loading indicator is
 * shown only for the first of those requests. response shows the parsed bean count, or 0 for an
 * empty body, and any other outcome shows a failure message.
 */
package com.draralor.vitaphone.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.WalletAccountInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.JsonUtils;
import com.google.gson.JsonNull;

public class WalletActivity extends BaseTitleActivity implements ResponseCodes {
    @BindView(R.id.tv_wallet_balance)
    TextView  mHealthBeansBlanceTv;

    /**
     * Cleared on the first onResume so later balance refreshes run without the loading indicator.
     */
    boolean firstLoad = true;
    ApiClient walletApi;
    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.setting_wallet);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This activity is passed as the callback, so replies arrive in response below. onResume
        // calls walletApi, so it relies on this having run first.
        walletApi = new ApiClient(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstLoad){
            showLoading(getString(R.string.public_wait));
            firstLoad = false;
        }
        // Reads the pid from the application's user info each time, so the balance follows the
        // current user.
        walletApi.getUserBalance(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
    }

    @OnClick({R.id.tv_wallet_service_package, R.id.tv_wallet_buy_service_record, R.id.tv_wallet_bill, R.id.tv_wallet_rule, R.id.tv_wallet_refund})
    public void onClick(View view) {
        // Rows start their screens with plain intents and expect no result. The rule row currently
        // does nothing.
        switch (view.getId()) {
            case R.id.tv_wallet_service_package:    //服务套餐
                Intent service = new Intent(this, WalletServicePackageActivity.class);
                startActivity(service);
                break;
            case R.id.tv_wallet_buy_service_record:    //购买服务记录
                Intent buyServiceRecord = new Intent(this, WalletBuyServiceRecordActivity.class);
                startActivity(buyServiceRecord);
                break;
            case R.id.tv_wallet_bill:    //账单
                Intent bill = new Intent(this, WalletBillActivity.class);
                startActivity(bill);
                break;
            case R.id.tv_wallet_rule:    //健康豆规则
                break;
            case R.id.tv_wallet_refund:    //退款记录
                Intent refund = new Intent(this, RefundRecordActivity.class);
                startActivity(refund);
                break;
        }
    }



    @Override
    public void response(int code, Object object, int urlId, int requestId) {
        try {
            // The loading indicator is hidden for every reply, whether it succeeds or fails.
            hideLoading();
            // For code 0, a body that is null, of type JsonNull or empty shows a balance of 0.
            if(code == 0){
                if(null != object && !(object instanceof JsonNull) && !TextUtils.isEmpty(object.toString())){
                    WalletAccountInfo temp = JsonUtils.fromJson(object.toString(), WalletAccountInfo.class);
                    // A parse that yields null also shows 0 rather than the failure message.
                    if(null != temp){
                        mHealthBeansBlanceTv.setText(""+ temp.getBean());
                    }else {
                        mHealthBeansBlanceTv.setText("0");
                    }
                }else {
                    mHealthBeansBlanceTv.setText("0");
                }
                // Returning here skips the failure message. A non-zero code, or an exception while
                // parsing, falls through to it.
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        showMsg(R.string.get_user_account_fail);
    }
}
