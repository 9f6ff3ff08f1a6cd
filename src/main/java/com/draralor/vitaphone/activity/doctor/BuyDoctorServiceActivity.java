/*
 * Lets the user choose one of four prices and one of four payment types for a doctor's service,
 * then opens the add-friend permission screen for that doctor. onCreate reads the DoctorAttrBean
 * passed in the intent, looks up the views, and preselects the first price and the first payment
 * type. onClick keeps exactly one icon selected within each group. onTouch dims the touched button
 * on press, and pressing the buy button copies the doctor's contact fields into an
 * InviteFriendBean that is passed on to the next screen.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.AddFriendPermissionActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.InviteFriendBean;

public class BuyDoctorServiceActivity extends BaseTitleActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Read from the "DoctorAttrBean" intent extra. fillData and the buy action dereference it
     * without a null check.
     */
    private DoctorAttrBean doctor;
    private TextView doctorNameText;
    private ImageView priceIcon1;
    private ImageView priceIcon2;
    private ImageView priceIcon3;
    private ImageView priceIcon4;
    private ImageView payTypeIcon1;
    private ImageView payTypeIcon2;
    private ImageView payTypeIcon3;
    private ImageView payTypeIcon4;
    private Button buyButton;

    /**
     * The icon clicked last in each group. Each is set in onClick just before it is marked
     * selected.
     */
    private ImageView selectedPriceIcon;
    private ImageView selectedPayTypeIcon;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.doctor_pay_money);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_buy_doctor_service);

        readDoctor();
        initViews();
        fillData();
    }

    protected void readDoctor() {
        doctor = (DoctorAttrBean) getIntent().getSerializableExtra("DoctorAttrBean");
    }

    private void initViews() {
        doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
        buyButton = (Button) findViewById(R.id.btn_now_buy);
        buyButton.setOnTouchListener(this);
        priceIcon1 = (ImageView) findViewById(R.id.iv_price_1);
        priceIcon2 = (ImageView) findViewById(R.id.iv_price_2);
        priceIcon3 = (ImageView) findViewById(R.id.iv_price_3);
        priceIcon4 = (ImageView) findViewById(R.id.iv_price_4);
        payTypeIcon1 = (ImageView) findViewById(R.id.iv_pay_type1);
        payTypeIcon2 = (ImageView) findViewById(R.id.iv_pay_type2);
        payTypeIcon3 = (ImageView) findViewById(R.id.iv_pay_type3);
        payTypeIcon4 = (ImageView) findViewById(R.id.iv_pay_type4);

        priceIcon1.setOnClickListener(this);
        priceIcon2.setOnClickListener(this);
        priceIcon3.setOnClickListener(this);
        priceIcon4.setOnClickListener(this);
        payTypeIcon1.setOnClickListener(this);
        payTypeIcon2.setOnClickListener(this);
        payTypeIcon3.setOnClickListener(this);
        payTypeIcon4.setOnClickListener(this);
    }

    /**
     * Builds the name line from surname plus first name and the practice title. Starting with the
     * first price and payment type selected means each group has a choice before any click.
     */
    private void fillData() {
        doctorNameText.setText(getString(R.string.doctor_buy_server_name_practitle, doctor.getSurname() + doctor.getFirstname(), doctor.getPractitle()));
        priceIcon1.setSelected(true);
        payTypeIcon1.setSelected(true);
    }

    /**
     * The switch records which icon was clicked. The branch below then clears every icon in that
     * group and selects only the clicked one. For example, clicking iv_price_3 deselects price
     * icons 1 to 4 and then selects priceIcon3, and the payment icons stay as they are.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_type1:
                selectedPayTypeIcon = payTypeIcon1;
                break;
            case R.id.iv_pay_type2:
                selectedPayTypeIcon = payTypeIcon2;
                break;
            case R.id.iv_pay_type3:
                selectedPayTypeIcon = payTypeIcon3;
                break;
            case R.id.iv_pay_type4:
                selectedPayTypeIcon = payTypeIcon4;
                break;
            case R.id.iv_price_1:
                selectedPriceIcon = priceIcon1;
                break;
            case R.id.iv_price_2:
                selectedPriceIcon = priceIcon2;
                break;
            case R.id.iv_price_3:
                selectedPriceIcon = priceIcon3;
                break;
            case R.id.iv_price_4:
                selectedPriceIcon = priceIcon4;
                break;
            default:
                break;
        }
        // Any id other than the four price icons falls into the payment branch. Only the eight
        // icons are registered with this listener, so that branch always has selectedPayTypeIcon
        // set.
        if (v.getId() == R.id.iv_price_1 || v.getId() == R.id.iv_price_2 || v.getId() == R.id.iv_price_3 || v.getId() == R.id.iv_price_4) {
            priceIcon1.setSelected(false);
            priceIcon2.setSelected(false);
            priceIcon3.setSelected(false);
            priceIcon4.setSelected(false);
            selectedPriceIcon.setSelected(true);
        } else {
            payTypeIcon1.setSelected(false);
            payTypeIcon2.setSelected(false);
            payTypeIcon3.setSelected(false);
            payTypeIcon4.setSelected(false);
            selectedPayTypeIcon.setSelected(true);
        }

    }

    /**
     * Gives press feedback by setting the view's alpha to 0.3 on ACTION_DOWN and back to 1 on
     * ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (MotionEvent.ACTION_UP == e.getAction()) {
            findViewById(v.getId()).setAlpha((float) 1);
        } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            findViewById(v.getId()).setAlpha((float) 0.3);

            // The purchase path starts on the press itself, not on release. The doctor's account,
            // full name, phone and email go into an InviteFriendBean stored under the
            // "InviteFriendBean" extra.
            if (v.getId() ==  R.id.btn_now_buy) {

                InviteFriendBean friend = new InviteFriendBean();
                friend.setAccount(doctor.getAccount());
                friend.setName(doctor.getSurname()+doctor.getFirstname());
                friend.setPhone(doctor.getPhone());
                friend.setEmail(doctor.getEmail());

                Intent intent = new Intent();
                intent.setClass(this, AddFriendPermissionActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("InviteFriendBean", friend);
                intent.putExtras(bundle);

                startActivity(intent);
            }

        }
        // Returning false leaves the event unconsumed, so the button's normal touch handling still
        // runs after this.
        return false;
    }
}
