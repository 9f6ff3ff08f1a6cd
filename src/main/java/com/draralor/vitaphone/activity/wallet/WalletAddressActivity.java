/*
 * Collects a shipping address for the service package passed in as serviceMainGood and hands it to
 * the order detail screen. The country code and the city come from two picker screens started for
 * a result. The finish button checks name, phone, city and street in that order, formats and
 * validates the phone with the chosen country code, then starts WalletOrderDetailActivity with all
 * fields. When that screen returns RESULT_OK, this one also returns RESULT_OK and closes, so the
 * outcome reaches its own caller.
 */
package com.draralor.vitaphone.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.ChooseCityActivity;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.bean.ServiceMainGood;
import com.draralor.vitaphone.common.account.InputValidator;
import com.draralor.vitaphone.util.PhoneFormatter;

/**
 * desc   : 收货地址
 */
public class WalletAddressActivity extends BaseTitleActivity {

    @BindView(R.id.tv_wallet_address_area_code)
    TextView mAreaCodeTv;
    @BindView(R.id.et_wallet_address_name)
    EditText mNameEt;
    @BindView(R.id.et_wallet_address_phone)
    EditText mPhoneEt;
    @BindView(R.id.et_wallet_address_city)
    TextView mCityTv;
    @BindView(R.id.et_wallet_address_street)
    EditText mStreetEt;
    /**
     * Required. init closes the screen when the intent does not carry it.
     */
    ServiceMainGood serviceGood;
    /**
     * Starts as CountryAreaBean.getDefault() and is replaced by a copy of the bean picked in the
     * country screen.
     */
    private CountryAreaBean countryArea;


    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_address);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        serviceGood = (ServiceMainGood) getIntent().getSerializableExtra("serviceMainGood");
        if(null == serviceGood){
            showMsg(R.string.data_exception);
            finish();
            return;
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.wallet_address_title);
        countryArea = CountryAreaBean.getDefault();
        // The code is shown with a leading plus, so phone code 44 appears as +44.
        mAreaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
    }

    @OnClick({R.id.tv_wallet_address_area_code, R.id.rl_wallet_address_city, R.id.tv_wallet_address_finish})
    void doClick(View view){
        switch (view.getId()) {
            // 选择国家区号
            case R.id.tv_wallet_address_area_code:
                // Request codes are matched in onActivityResult: 9003 for the country reply, 9002
                // for the city reply and 9001 for the order detail reply.
                startActivityForResult(new Intent(this, SelectCountryAreaActivity.class), 9003);
                break;
            case R.id.rl_wallet_address_city:
                Intent intent2 = new Intent(this, ChooseCityActivity.class);
                startActivityForResult(intent2, 9002);
                break;
            case R.id.tv_wallet_address_finish:
                // Checking stops at the first empty field, showing its hint and focusing it. The
                // city field gets no focus because the picker fills it.
                if(TextUtils.isEmpty(mNameEt.getText().toString().trim())){
                    showMsg(R.string.wallet_address_name_hint);
                    mNameEt.requestFocus();
                    return;
                }

                if(TextUtils.isEmpty(mPhoneEt.getText().toString().trim())){
                    showMsg(R.string.wallet_address_phone_hint);
                    mPhoneEt.requestFocus();
                    return;
                }

                if(TextUtils.isEmpty(mCityTv.getText().toString().trim())){
                    showMsg(R.string.wallet_address_city_hint);
                    return;
                }

                if(TextUtils.isEmpty(mStreetEt.getText().toString().trim())){
                    showMsg(R.string.wallet_address_detail_hint);
                    mStreetEt.requestFocus();
                    return;
                }

                // The typed number is combined with the selected country code before the check,
                // and this formatted value is the one sent on.
                String phoneNum = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), mPhoneEt.getText().toString());
                //验证手机号码
                int err = InputValidator.checkPhone(
                        phoneNum,
                        R.string.user_info_number_form_error,
                        R.string.user_info_number_null
                );

                // checkPhone returns -1 when the number passes. Any other value is a string
                // resource shown as the error.
                if (-1 != err) {
                    showMsg(err);
                    return;
                }
                //弹出套餐订单详情
                Intent orderDetail = new Intent(this, WalletOrderDetailActivity.class);
                orderDetail.putExtra("serviceMainGood", serviceGood);
                orderDetail.putExtra("city", mCityTv.getText().toString().trim());
                orderDetail.putExtra("street", mStreetEt.getText().toString().trim());
                orderDetail.putExtra("name", mNameEt.getText().toString().trim());
                orderDetail.putExtra("phone", phoneNum);
                orderDetail.putExtra("areaCode", countryArea.getPhoneCode());
                // Started for a result so that a completed order can close this screen as well.
                startActivityForResult(orderDetail, 9001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty result intent passes success on to this screen's caller.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        // 城市选择
        if (requestCode == 9002 && resultCode == RESULT_OK) {
            String city = data.getStringExtra("city_info");
            String street = data.getStringExtra("street_info");

            // The reply counts as bad only when both city and street are empty. Otherwise both
            // fields are overwritten, even if one of them is empty.
            if (TextUtils.isEmpty(city) && TextUtils.isEmpty(street)) {
                showMsg(R.string.data_exception);
            } else {
                mCityTv.setText(city);
                mStreetEt.setText(street);
            }
        }
        // 国家区域选择
        if (requestCode == 9003 && resultCode == RESULT_OK) {
            CountryAreaBean bean = ((CountryAreaBean) data.getSerializableExtra("BEAN"));
            if (bean != null) {
                // Storing the new country here changes the +code label and the code used by the
                // next phone check.
                countryArea = bean.clone();
                mAreaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
