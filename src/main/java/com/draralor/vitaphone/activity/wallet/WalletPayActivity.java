/*
 * Shows the order being paid and starts payment through one of three pay managers chosen by radio
 * buttons, keyed by the outTradeNo received from the caller. Pay results reach onPayResult as
 * PayResultEvent over EventBus, and this class posts them from onActivityResult and from onResume
 * when a WxPayManager payment is still pending. Code 0 shows the success page at once. Any other
 * code asks ApiClient for the order's pay state and shows success or failure from the reply.
 * Leaving through back or the "PaySuccessFinish" action returns RESULT_OK to
 * WalletOrderDetailActivity only after a success.
 */
package com.draralor.vitaphone.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitah1.wxapi.pay.AliPayManager;
import com.draralor.vitah1.wxapi.pay.NoOpPayManager;
import com.draralor.vitah1.wxapi.pay.WxPayManager;
import com.draralor.vitah1.wxapi.pay.bean.PayResultEvent;
import com.draralor.vitaphone.activity.wallet.bean.OrderInfo;
import com.draralor.vitaphone.activity.wallet.callback.PayFailCallback;
import com.draralor.vitaphone.activity.wallet.callback.PaySuccessCallback;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ServiceMainGood;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付页面
 */
public class WalletPayActivity extends BaseTitleActivity implements PermissionUtil.PermissionCallback {
    /**
     * Container that LoadSir wraps in initView; the success and fail pages are shown in its place.
     */
    @BindView(R.id.ll_wallet_pay_content)
    LinearLayout mContentLl;

    @BindView(R.id.tv_name)
    TextView mGoodNameTv;

    @BindView(R.id.tv_price)
    TextView mPriceTv;

    @BindView(R.id.tv_health_beans)
    TextView mHealthBeansTv;

    @BindView(R.id.tv_real_pay)
    TextView mPayTv;

    private ServiceMainGood serviceGood;
    private String outTradeNo;
    /**
     * The default of 2 selects the WxPayManager branch in onClick until a radio button changes it.
     */
    private int payType = 2; // 支付方式（1-支付宝  2-微信  3-银联）

    /**
     * Set only when a result confirms payment; onBackOrCancelPressed reads it to decide whether to
     * return RESULT_OK.
     */
    private boolean paySucceeded = false;

    /**
     * 网络请求对象
     */
    ApiClient payHandler;

    /**
     * permissionGranted gates onClick; needsPermission stays true until either permission callback
     * fires, so onResume keeps requesting until the user answers.
     */
    boolean permissionGranted = false;
    boolean needsPermission = true;
    /**
     * 已发起微信支付但尚未收到结果，回到页面时按用户取消处理
     */
    boolean payPending = false;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_pay);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.public_wallet_pay);

        // Registers loading, empty, success and fail pages on mContentLl; onReload does nothing,
        // and showSuccess displays the original content.
        mLoadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new PaySuccessCallback())
                .addCallback(new PayFailCallback())
                .build()
                .register(mContentLl, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                    }
                });
        mLoadService.showSuccess();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both extras come from WalletOrderDetailActivity; if either is missing the screen shows
        // an error and finishes before any view is filled.
        serviceGood = (ServiceMainGood) getIntent().getSerializableExtra("serviceMainGood");
        outTradeNo = getIntent().getStringExtra("outTradeNo");

        if (serviceGood == null || TextUtils.isEmpty(outTradeNo)) {
            showMsg(R.string.unknown_error);
            finish();
            return;
        }

        mGoodNameTv.setText(serviceGood.getName());
        mPriceTv.setText("" + serviceGood.getPrice());
        // The price text and the pay button show the same getPrice value; the button's format
        // string receives it as text.
        mPayTv.setText(String.format(getString(R.string.public_wallet_pay_button), serviceGood.getPrice() + ""));
        String timeCycler = serviceGood.getTimeOrCycler();
        // An empty period falls back to the service_package_forevery text, so the line is built
        // from "name (that text)".
        if(TextUtils.isEmpty(timeCycler)){
            timeCycler = getString(R.string.service_package_forevery);
        }
        mHealthBeansTv.setText(String.format(getString(R.string.service_package_purchase), serviceGood.getName() + " (" + timeCycler + ")"));
    }

    @Override
    public void onGranted(int requestCode) {
        // Either answer sets needsPermission false, which stops onResume from asking again; only
        // onGranted lets onClick start a payment.
        needsPermission = false;
        permissionGranted = true;
    }

    @Override
    public void onDenied(int requestCode) {
        needsPermission = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume, while permission is neither granted nor answered, the request is made
        // again.
        if (!permissionGranted) {
            if(needsPermission){
                PermissionUtil.requestPermission(this, 215, this);
            }
        }

        // payPending is set only in the payType 2 branch. Still being true on return means no
        // result arrived, so a cancel event with code 1007 is posted, which onPayResult treats as
        // non-success and checks with the server.
        if (payPending) {
            payPending = false;
            hideLoading();

            // 模拟用户取消微信支付
            PayResultEvent payResultEvent = new PayResultEvent();
            payResultEvent.setCode(1007);
            payResultEvent.setErrStr("用户取消了支付");
            EventBus.getDefault().post(payResultEvent);
        }
    }

    @OnClick({R.id.tv_real_pay})
    public void onClick(View view) {
        // Without permission a tap only triggers the request; the user has to tap again after
        // granting.
        if (!permissionGranted) {
            PermissionUtil.requestPermission(this, 215, this);
            return;
        }
        if (view.getId() == R.id.tv_real_pay) {
            // The dialog is hidden by onPayResult or by the pending check in onResume.
            showLoading(getString(R.string.public_wait));
            //开始支付
            switch (payType) {
                case 1:
                    AliPayManager.getInstance().pay(this, serviceGood.getName(), serviceGood.getDesc(), serviceGood.getPrice(), outTradeNo);
                    break;
                case 2:
                    // Set before calling pay so that onResume, which runs when the user comes
                    // back, can tell a payment is outstanding.
                    payPending = true;
                    WxPayManager.getInstance().pay(serviceGood.getName(), serviceGood.getDesc(), serviceGood.getPrice(), outTradeNo);
                    break;
                case 3:
                    NoOpPayManager.getInstance().pay(this, serviceGood.getName(), serviceGood.getDesc(), serviceGood.getPrice(), outTradeNo);
                    break;
                default:
            }
        }
    }

    @OnCheckedChanged({R.id.rb_wallet_pay_ali, R.id.rb_wallet_pay_wechat, R.id.rb_wallet_pay_union})
    void doCheckChanageed(RadioButton radioButton, boolean isChecked) {
        switch (radioButton.getId()) {
            case R.id.rb_wallet_pay_ali:
                if (isChecked) {
                    payType = 1;
                }
                break;
            case R.id.rb_wallet_pay_wechat:
                if (isChecked) {
                    payType = 2;
                }
                break;
            case R.id.rb_wallet_pay_union:
                if (isChecked) {
                    payType = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Clearing payPending first means a later onResume will not post a second, cancel event
        // for the same payment.
        hideLoading();
        payPending = false;
        setTitle(R.string.public_wallet_pay);
        if(event == null){
            return;
        }
        // Code 0 shows the success page directly, without querying the order state.
        if (0 == event.getCode()) {
            paySucceeded = true;
            // Fills the success page's price view with the unit text, two spaces and the price.
            mLoadService.setCallBack(PaySuccessCallback.class, new Transport() {
                @Override
                public void order(Context context, View view) {
                    TextView payFeeTv = view
                            .findViewById(R.id.tv_pay_success_price);
                    payFeeTv.setText(getString(R.string.wallet_price_unit) + "  " + serviceGood.getPrice());
                }
            });
            setTitle(R.string.pay_success);
            mLoadService.showCallback(PaySuccessCallback.class);

        } else {
            // 支付未成功时查询订单支付状态
            showLoading(getString(R.string.public_wait));

            // The ApiClient is created once and reused for later queries; the query below always
            // sends the current outTradeNo.
            if (payHandler == null) {
                payHandler = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object data, int urlId, int connectionId) {
                        hideLoading();
                        boolean isSuccess = false;
                        // Success needs code 0, non-null data that parses to OrderInfo, and
                        // consultStatus equal to 1; a parse error or a null consultStatus throws,
                        // is caught, and counts as failure.
                        if (data != null && code == 0) {
                            try {
                                OrderInfo orderInfo = JsonUtils.fromJson(data.toString(), OrderInfo.class);
                                if (orderInfo != null) {
                                    if (1 == orderInfo.getConsultStatus().intValue()) {
                                        isSuccess = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isSuccess) {
                            paySucceeded = true;
                            mLoadService.setCallBack(PaySuccessCallback.class, new Transport() {
                                @Override
                                public void order(Context context, View view) {
                                    TextView payFeeTv = view
                                            .findViewById(R.id.tv_pay_success_price);
                                    payFeeTv.setText(getString(R.string.wallet_price_unit) + "  " + serviceGood.getPrice());
                                }
                            });
                            setTitle(R.string.pay_success);
                            mLoadService.showCallback(PaySuccessCallback.class);
                        } else {
                            paySucceeded = false;
                            setTitle(R.string.pay_fail);
                            // The fail page stays until the "RetryPay" action restores the
                            // original content.
                            mLoadService.showCallback(PayFailCallback.class);
                        }
                    }
                });
            }
            payHandler.getOrderPayState(outTradeNo);
        }

    }

    /**
     * 返回键被按下处理
     *
     * @return true 不再向上级传递 返回键事件
     */
    @Override
    protected boolean onBackOrCancelPressed() {
        // RESULT_OK makes WalletOrderDetailActivity close as well; without a success no result is
        // set, so that screen stays open.
        if (paySucceeded) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
        // Returning true keeps the back event from being passed further.
        return true;
    }

    @Override
    public void onEvent(String action) {
        // "PaySuccessFinish" closes with RESULT_OK just as back does after a success; "RetryPay"
        // restores the pay content and title so the user can pay again under the same outTradeNo.
        switch (action) {
            case "PaySuccessFinish":
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

                break;
            case "RetryPay":
                setTitle(R.string.public_wallet_pay);
                mLoadService.showSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * 处理支付页面返回的 pay_result 结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null intent carries no pay_result, so no event is posted.
        if (data == null) {
            return;
        }
        String msg = "";
        // "success" maps to code 0 and any other value to -1, compared without case; a message is
        // set only for "success", "fail" and "cancel", and other values leave it empty.
        String payResult = data.getExtras().getString("pay_result");
        PayResultEvent payResultEvent = new PayResultEvent();
        if (payResult.equalsIgnoreCase("success")) {
            msg = "支付成功！";

            payResultEvent.setCode(0);
        } else {
            payResultEvent.setCode(-1);

            if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
        }
        try {
            payResultEvent.setErrStr(msg);
        } catch (Exception e) {
            payResultEvent.setCode(1007);
        }
        // The event reaches onPayResult, so code -1 also leads to the server state query.
        EventBus.getDefault().post(payResultEvent);

    }

}
