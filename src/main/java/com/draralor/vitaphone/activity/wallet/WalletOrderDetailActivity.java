/*
 * Shows the receiver details and price of a chosen service good. On the confirm button it submits
 * an order, then uploads the delivery address before opening WalletPayActivity for payment. init
 * reads the good and receiver fields from intent extras and closes the screen if any is missing,
 * and initView fills the four text views from those fields. onClick builds an order map and an
 * address map. With no stored order number it posts the order, keeps the returned number in
 * outTradeNo and chains the address upload through flatMap; otherwise it posts only the address
 * under the stored number. A RESULT_OK from the pay screen is passed on to this screen's caller,
 * and this screen then closes.
 */
package com.draralor.vitaphone.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ServiceMainGood;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import java.util.HashMap;
import java.util.Map;

public class WalletOrderDetailActivity extends BaseTitleActivity {

    /**
     * Request code for the pay screen; onActivityResult compares against it to know a result came
     * from WalletPayActivity.
     */
    private static final int REQUEST_WALLET_PAY = 0x2329;

    @BindView(R.id.tv_wallet_order_detail_name)
    TextView mNameTv;
    @BindView(R.id.tv_wallet_order_detail_phone)
    TextView mPhoneTv;
    @BindView(R.id.tv_wallet_order_detail_address)
    TextView mAddressTv;
    @BindView(R.id.tv_price)
    TextView mPriceTv;

    /**
     * Good read from the "serviceMainGood" extra; its name, description, price, id and ptype feed
     * both requests, and it is handed on to the pay screen.
     */
    ServiceMainGood serviceGood;
    private String receiverName;
    private String receiverPhone;
    /**
     * Region as one comma-separated string; onClick splits it into province, city and district,
     * while initView shows it unsplit.
     */
    private String city;
    private String street;
    /**
     * Read with a default of 0, so a missing extra fails the positive check in init.
     */
    private int areaCode;
    /**
     * 用于订单页面和支付页面切换方式时，不用再重新提交订单
     */
    String outTradeNo;
    /**
     * Request client taken from the application component in init; both branches of onClick send
     * through it.
     */
    private RequestObservable apiClient;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_order_detail);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        apiClient = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
        serviceGood = (ServiceMainGood) getIntent().getSerializableExtra("serviceMainGood");
        receiverName = getIntent().getStringExtra("name");
        receiverPhone = getIntent().getStringExtra("phone");
        city = getIntent().getStringExtra("city");
        street = getIntent().getStringExtra("street");
        areaCode = getIntent().getIntExtra("areaCode", 0);

        // An empty string counts as missing, and areaCode must be above zero; on failure a message
        // is shown, the screen finishes, and return skips the rest of init.
        if (serviceGood == null || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || TextUtils.isEmpty(city) || TextUtils.isEmpty(street) || areaCode <= 0) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.wallet_order_commit);

        // Views are filled only when every field passes the same test used in init, so no field is
        // read while null or empty.
        if (!TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(receiverPhone) && areaCode > 0 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(street) && serviceGood != null) {
            mNameTv.setText(getString(R.string.wallet_address_name) + receiverName);
            // With areaCode 86 and phone "12345", the line reads the label then "+86-12345"; with
            // any other code only "+12345" is shown and the code is left out.
            if (areaCode == 86) {
                mPhoneTv.setText(getString(R.string.wallet_address_phone) + "+" + areaCode + "-" + receiverPhone);
            } else {
                mPhoneTv.setText(getString(R.string.wallet_address_phone) + "+" + receiverPhone);
            }
            // city and street are joined with no separator, so "A,B,C" and "D" display as
            // "A,B,CD".
            mAddressTv.setText(city + street);
            mPriceTv.setText("" + serviceGood.getPrice());
        }

    }

    @OnClick({R.id.tv_wallet_order_finish})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_wallet_order_finish) {
            // The loading dialog stays up until one of the observers below calls hideLoading.
            showLoading(getString(R.string.public_wait));
            // Order fields for add_order; fee_type, order_type and num are sent as the fixed
            // values "1", "2" and "1", and every value is sent as a string.
            final Map<String, String> params = new HashMap<>();
            params.put("aid", "" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
            params.put("body", serviceGood.getName());
            params.put("detail", serviceGood.getDesc());
            params.put("fee_type", "1");
            params.put("total_fee", "" + (serviceGood.getPrice()));
            params.put("order_type", "2");
            params.put("sid", "" + serviceGood.getId());
            params.put("ptype", "" + serviceGood.getPtype());
            params.put("num", "1");
            params.put("pname", VitaPhoneApplication.getVitaInstance().getUserInfo().getFullName());

            // Delivery fields for upload_order_address; its "oid" entry is added only once an
            // order number exists.
            final Map<String, String> paramAddress = new HashMap<>();
            paramAddress.put("aid", "" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
            paramAddress.put("pname", receiverName);
            paramAddress.put("product", serviceGood.getName());
            paramAddress.put("price", "" + serviceGood.getPrice());
            paramAddress.put("phone", receiverPhone);
            if (!TextUtils.isEmpty(city)) {
                try {
                    // A city with fewer than three parts makes the index throw, which the catch
                    // logs; entries put before the failing index stay, so "A,B" sends province and
                    // city but no district, and parts past the third are ignored.
                    String address[] = city.split(",");
                    paramAddress.put("province", address[0]);
                    paramAddress.put("city", address[1]);
                    paramAddress.put("district", address[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            paramAddress.put("address", street);

            // With no number yet, order creation and address upload run in sequence; after a
            // number is stored, a later tap, for example after coming back from the pay screen,
            // only uploads the address again.
            if(TextUtils.isEmpty(outTradeNo)){
                // 先提交订单，拿到订单号后再上传收货地址
                apiClient.execute(
                        new HttpRequest.RequestBuilder()
                                .setRequestType(HttpRequest.REQUEST_POST)
                                .setUrlId(R.string.add_order)
                                .setParams(params)
                                .setHostType(1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<Object, ObservableSource<BaseResponse>>() {
                            @Override
                            public ObservableSource<BaseResponse> apply(Object o) throws Exception {
                                return parseResponse((BaseResponse) o);
                            }

                            // Takes the add_order data's string form as the order number; a null
                            // data object throws in toString, which is caught and rethrown as
                            // ApiException so the subscriber's onError shows the order-failed
                            // text, and an empty string leaves outTradeNo empty so the check below
                            // throws the same way.
                            public ObservableSource<BaseResponse> parseResponse(BaseResponse response) throws Exception {
                                try {
                                    if (!TextUtils.isEmpty(response.getData().toString())) {
                                        outTradeNo = response.getData().toString();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw new ApiException(1007, getString(R.string.wallet_order_fail), "");
                                }
                                if (TextUtils.isEmpty(outTradeNo)) {
                                    throw new ApiException(1007, getString(R.string.wallet_order_fail), "");
                                }

                                // The new number goes into paramAddress before the upload, tying
                                // the address to the order just created.
                                paramAddress.put("oid", outTradeNo);
                                // This observable replaces the add_order result downstream, so
                                // onNext receives only the address upload response.
                                return apiClient.execute(
                                        new HttpRequest.RequestBuilder()
                                                .setRequestType(HttpRequest.REQUEST_POST)
                                                .setUrlId(R.string.upload_order_address)
                                                .setParams(paramAddress)
                                                .setHostType(1));
                            }
                        })
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseResponse) o);
                            }

                            // Opens the pay screen with the good and outTradeNo only when the
                            // upload response data is non-null with a non-empty string form;
                            // otherwise control falls through to the order-failed error.
                            public void handleResponse(BaseResponse response) {
                                hideLoading();
                                try {
                                    Intent intent = new Intent(WalletOrderDetailActivity.this, WalletPayActivity.class);
                                    intent.putExtra("serviceMainGood", serviceGood);
                                    if (!TextUtils.isEmpty(response.getData().toString())) {
                                        intent.putExtra("outTradeNo", outTradeNo);
                                        startActivityForResult(intent, REQUEST_WALLET_PAY);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Calls this observer's own onError directly, which hides loading
                                // again and shows the ApiException message.
                                onError(new ApiException(1007, getString(R.string.wallet_order_fail), ""));
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                // ApiException carries display text, such as the order-failed text
                                // thrown in parseResponse; any other throwable shows the generic
                                // unknown-error text.
                                if (e instanceof ApiException) {
                                    showMsg(((ApiException) e).getMessage());
                                } else {
                                    showMsg(R.string.unknown_error);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

            }else {
                // Reuses the number kept from the earlier add_order response, so no second order
                // is created.
                paramAddress.put("oid", outTradeNo);
                // Unlike the first branch, no subscribeOn or observeOn is applied to this chain.
                apiClient.execute(
                        new HttpRequest.RequestBuilder()
                                .setRequestType(HttpRequest.REQUEST_POST)
                                .setUrlId(R.string.upload_order_address)
                                .setParams(paramAddress)
                                .setHostType(1))
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseResponse) o);
                            }

                            // Same result check as the first branch: the pay screen opens only
                            // when the response data has a non-empty string form.
                            public void handleResponse(BaseResponse response) {
                                hideLoading();
                                try {
                                    Intent intent = new Intent(WalletOrderDetailActivity.this, WalletPayActivity.class);
                                    intent.putExtra("serviceMainGood", serviceGood);
                                    if (!TextUtils.isEmpty(response.getData().toString())) {
                                        intent.putExtra("outTradeNo", outTradeNo);
                                        startActivityForResult(intent, REQUEST_WALLET_PAY);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onError(new ApiException(1007, getString(R.string.wallet_order_fail), ""));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only the loading dialog is hidden here; no message is shown for
                                // this branch, including the order-failed ApiException passed from
                                // handleResponse.
                                hideLoading();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the pay screen closes this one; any other return leaves
        // the details open with outTradeNo still set.
        if (requestCode == REQUEST_WALLET_PAY && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
