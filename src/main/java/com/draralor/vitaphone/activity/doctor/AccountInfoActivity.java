/*
 * Shows the current user's account balance. onCreate sets up the title bar and layout, and
 * initCounter stores the application object and a new CounterHelper. showAccountMoney then uses
 * both to look up a count for the user's account and write it into the balance text view.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync.CounterHelper;

/**
 * Title: AccountInfoActivity
 * Description:  我的账户
 */
@SuppressLint("ResourceAsColor")
public class AccountInfoActivity  extends BaseTitleActivity {
    private TextView moneyText;
    private VitaPhoneApplication   VitaPhoneApplication;
    private CounterHelper moneyCalculator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_info);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_account_info);
        // initCounter must run before showAccountMoney, which reads the application and
        // moneyCalculator set here.
        initCounter();
        showAccountMoney();
    }

    protected void initCounter() {
        VitaPhoneApplication = (VitaPhoneApplication) getApplication();
        moneyCalculator = new CounterHelper();
    }

    /**
     * Takes the account from the application's user info and hands it to CounterHelper.getCount.
     * The returned int is shown as plain text, so a count of 0 shows "0". It needs initCounter to
     * have run first, or both fields are still null.
     */
    private void showAccountMoney() {
        moneyText = (TextView) findViewById(R.id.tv_account_money);
        int count = moneyCalculator.getCount(VitaPhoneApplication.getUserInfo().getAccount());

        moneyText.setText(count+"");

    }
}
