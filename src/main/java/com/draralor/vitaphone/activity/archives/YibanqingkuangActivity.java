/*
 * Lets the user view and edit four lifestyle answers (high-salt diet, regular exercise, drinking
 * and smoking) and save them as a GeneralTable. onCreate builds the title bar, views and give-up
 * dialog, then initData asks ApiClient for the stored table. response keeps the first loaded copy
 * in originalTable, and showTable maps it onto the yes/no toggles and amount fields. The right
 * title button runs submit, which builds editedTable and either closes at once when nothing
 * changed or uploads it, after which response hands it back to the caller. Back goes through the
 * give-up dialog, which closes without a result.
 */
package com.draralor.vitaphone.activity.archives;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.GeneralTable;
import com.draralor.vitaphone.dialog.RatioDialog;
import com.draralor.vitaphone.util.DecimalInputFilter;
import com.draralor.vitaphone.views.TwoBtnMixedView;
import com.bravitec.frame.net.request.NetConfig;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONObject;

/**
 * 一般情况界面
 */
public class YibanqingkuangActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes {
    
    private static final String TAG= "YibanqingkuangActivity";
    
    private TwoBtnMixedView highSaltView;
    
    private TwoBtnMixedView exerciseView;
    
    private TwoBtnMixedView drinkView;
    
    private TwoBtnMixedView smokeView;
    
    private EditText drinkInput;
    
    private TextView drinkUnit;
    
    private EditText smokeInput;
    
    private TextView smokeUnit;
    
    private RatioDialog infoDialog;
    
    private RatioDialog hintDialog;
    
    private LinearLayout drinkLayout;
    
    private LinearLayout smokeLayout;
    
    private VitaPhoneApplication application;
    
    private final int totalItems= 15;
    
    private ApiClient archivesApi;
    
    private GeneralTable originalTable;
    
    private GeneralTable editedTable;
    
    private RatioDialog giveUpDialog;
    
    private Button yesButton;
    
    private Button noButton;
    
    /**
     * 已填写项计数
     */
    private int filledCount= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yibanqingkuang);
        application= (VitaPhoneApplication)getApplication();
        
        initTitle();
        initViews();
        initData();
    }

    private void initTitle() {
        setTitleLeftImageResource(R.drawable.iv_close);
        setTitleBarBackgroundResId(R.color.main_background_color_grey);
        setTitleBelowShadeGone();
        setBtnRightVisibile();
        // The right title button is the only caller of submit; the class's own onClick handles no
        // view ids.
        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        originalTable= null;
        archivesApi= null;
        if (infoDialog != null) {
            infoDialog= null;
        }
        if (hintDialog != null) {
            hintDialog= null;
        }
    }

    private void initViews() {
        highSaltView= (TwoBtnMixedView)findViewById(R.id.ll_gaoyanyinshi);
        exerciseView= (TwoBtnMixedView)findViewById(R.id.ll_jingchangyundong);
        drinkView= (TwoBtnMixedView)findViewById(R.id.ll_shifouyinjiu);
        smokeView= (TwoBtnMixedView)findViewById(R.id.ll_shifouxiyan);
        
        drinkInput= (EditText)findViewById(R.id.et_yinjiu_input);
        drinkUnit= (TextView)findViewById(R.id.tv_yinjiu_unit);
        // Only the drink amount gets a decimal filter; the smoke amount is later read with
        // Integer.parseInt.
        drinkInput.setFilters(new InputFilter[] { new DecimalInputFilter(3, 1) });
        smokeInput= (EditText)findViewById(R.id.et_xiyan_input);
        smokeUnit= (TextView)findViewById(R.id.tv_xiyan_unit);
        
        drinkLayout= (LinearLayout)findViewById(R.id.ll_drink);
        smokeLayout= (LinearLayout)findViewById(R.id.ll_smoke);
        initGiveUpDialog();
        
        // Both yes/no views get the shared onSelectListener together with the row and field it
        // must show, hide or clear, so each toggle drives its own amount row.
        drinkView.setOnSelectListener(onSelectListener, drinkLayout, drinkInput);
        smokeView.setOnSelectListener(onSelectListener, smokeLayout, smokeInput);
    }

    private void initGiveUpDialog() {
        giveUpDialog= new RatioDialog(this, 0.9f, 0.5f);
        giveUpDialog.setContentView(R.layout.dialog_cancel_measure_valure);
        yesButton= (Button)giveUpDialog.findViewById(R.id.btn_yes);
        noButton= (Button)giveUpDialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                
                giveUpDialog.dismiss();
            }
        });
        TextView infoText= (TextView)giveUpDialog.findViewById(R.id.tv_info);
        infoText.setText(getString(R.string.do_you_give_up));
        // "Yes" abandons the edit by calling finish() without setResult, so the caller receives no
        // table.
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                
                giveUpDialog.dismiss();
                finish();
            }
        });
    }

    protected void initData() {
        highSaltView.setTv_head(getString(R.string.high_salt_diet));
        exerciseView.setTv_head(getString(R.string.regular_exercise));
        drinkView.setTv_head(getString(R.string.is_drink_alcohol));
        smokeView.setTv_head(getString(R.string.is_smoking));
        archivesApi= new ApiClient(this);
        // originalTable is set only in response, so on first creation this branch does nothing and
        // the form is filled once the load returns.
        if (originalTable != null) {
            showTable();
        }
        LogUtils.info(TAG, NetConfig.getInfo());
        // The answer arrives in response() with urlId general_check and is turned into
        // originalTable there.
        archivesApi.getGeneralCheck(application.getUserInfo().getPid() + "");
    }

    /**
     * 提交数据
     */
    private void submit() {
        // A fresh table is built on every tap, stamped with the current time and the user's pid,
        // so no half-filled object from an earlier tap is reused.
        editedTable= new GeneralTable();
        editedTable.setTs(System.currentTimeMillis());
        editedTable.setPid(application.getUserInfo().getPid());
        
        // A flag of 0 means the toggle was never chosen; both branches store the flag as is, so an
        // unanswered item is sent as 0.
        if (highSaltView.getFlag() != 0) {
            editedTable.setHighsalt(highSaltView.getFlag());
            filledCount+= 1;
        } else {
            editedTable.setHighsalt(0);
            filledCount+= 1;
        }
        if (exerciseView.getFlag() != 0) {
            editedTable.setExercise(exerciseView.getFlag());
            filledCount+= 1;
        } else {
            editedTable.setExercise(0);
            filledCount+= 1;
        }
        // The drink flag itself is not stored; whether the user drinks is encoded in the alcohol
        // string below.
        if (drinkView.getFlag() != 0) {
            filledCount+= 1;
        } else {
            filledCount+= 1;
        }
        String drinkText= drinkInput.getText().toString();
        // Alcohol encoding shared with showTable: "0.0" means no drinking, "-1.0" means drinking
        // with no amount given, and any other text is the amount. A typed "0" or "0.0" becomes
        // "-1.0", so a yes answer never reads back as no.
        if (!TextUtils.isEmpty(drinkText)) {
            filledCount+= 1;
            if (drinkText.equals("0") || drinkText.equals("0.0")) {
                editedTable.setAlcohol("-1.0");
            } else {
                editedTable.setAlcohol(drinkText);
            }
            LogUtils.info(TAG, "饮酒量：" + drinkText);
        } else {
            filledCount+= 1;
            // Empty field: flag 1 (yes, amount left blank) gives "-1.0", while flag 2 or an
            // unanswered toggle gives "0.0". Choosing no has already cleared the field through
            // onSelectListener.
            if (drinkView.getFlag() == 1) {
                editedTable.setAlcohol("-1.0");
            } else {
                editedTable.setAlcohol("0.0");
            }
        }
        if (smokeView.getFlag() != 0) {
            filledCount+= 1;
        } else {
            filledCount+= 1;
        }
        String smokeText= smokeInput.getText().toString();
        smokeUnit.getText().toString();
        // Smoke uses the same scheme as an int: 0 is no, -1 is yes without a count, and any other
        // number is the count. A typed "0" becomes -1, and the text must parse as an int.
        if (!TextUtils.isEmpty(smokeText)) {
            filledCount+= 1;
            if (smokeText.equals("0")) {
                editedTable.setSmoke(-1);
            } else {
                editedTable.setSmoke(Integer.parseInt(smokeText));
            }
            LogUtils.info(TAG, "吸烟量：" + smokeText);
        } else {
            
            if (smokeView.getFlag() == 1) {
                editedTable.setSmoke(-1);
            } else {
                editedTable.setSmoke(0);
            }
        }
        
        // When a loaded table exists and all four stored values match it, the activity closes with
        // no upload and no setResult. Example: a loaded alcohol "-1.0" shows as yes with an empty
        // field, submit rebuilds "-1.0", and the string comparison matches.
        if (originalTable != null && editedTable.getSmoke() == originalTable.getSmoke()
            && editedTable.getAlcohol().equals(originalTable.getAlcohol()) && editedTable.getExercise() == originalTable.getExercise()
            && editedTable.getHighsalt() == originalTable.getHighsalt()) {
            finish();
        }
        else {
            // The loading indicator is hidden in response once the upload answers.
            showLoading(getString(R.string.public_wait), true);
            archivesApi.uploadGeneralTable(editedTable);
        }
        
    }

    private void showTable() {
        highSaltView.setFlag(originalTable.getHighsalt());
        exerciseView.setFlag(originalTable.getExercise());
        
        // Both "0.0" and "0" read as not drinking (flag 2, row hidden). Any other value selects
        // yes and shows the row, filling the field unless the value is the "-1.0" no-amount
        // marker.
        if (!originalTable.getAlcohol().equals("0.0") && !originalTable.getAlcohol().equals("0")) {
            if (originalTable.getAlcohol().equals("-1.0")) {
                drinkView.setFlag(1);
                drinkLayout.setVisibility(View.VISIBLE);
            }
            else {
                drinkView.setFlag(1);
                drinkInput.setText(originalTable.getAlcohol() + "" + "");
                drinkLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            drinkView.setFlag(2);
            drinkLayout.setVisibility(View.GONE);
        }
        // Mirrors the alcohol mapping: 0 gives flag 2 with the row hidden, -1 gives flag 1 with an
        // empty field, and for example 10 gives flag 1 with "10" in the field.
        if (originalTable.getSmoke() == 0) {
            smokeView.setFlag(2);
            smokeLayout.setVisibility(View.GONE);
        }
        else {
            
            if (originalTable.getSmoke() == -1) {
                smokeView.setFlag(1);
                smokeLayout.setVisibility(View.VISIBLE);
            }
            else {
                smokeView.setFlag(1);
                smokeInput.setText(originalTable.getSmoke() + "" + "");
                smokeLayout.setVisibility(View.VISIBLE);
            }
            
        }
    }

    TwoBtnMixedView.OnSelectListener onSelectListener= new TwoBtnMixedView.OnSelectListener()
    {
        @Override
        public void onSelected(LinearLayout ll, EditText et, int which) {
            if (which == 1) {
                ll.setVisibility(View.VISIBLE);
            }
            else {
                ll.setVisibility(View.GONE);
                et.setText("");
            }
        }
        
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
        default:
            break;
        }
    }

    @Override
    protected boolean onBack() {
        // Both the title-bar back handler and the system back key open the give-up dialog instead
        // of closing directly.
        giveUpDialog.show();
        return true;
    }

    @Override
    public void onBackPressed() {
        giveUpDialog.show();
    }

    @Override
    public void response(int result, Object returnObj, int urlId, int connectionId) {
        // Only the general_check answer on connection 1 is treated as the initial load; any other
        // urlId is taken as the upload's answer.
        if (urlId == R.string.general_check) {
            if (connectionId == 1) {
                if (result == 0) {
                    if (returnObj == null || returnObj.equals(null)) {
                        return;
                    }
                    GeneralTable loadedTable= GeneralTable.getTableFromJson((JSONObject)returnObj);
                    // Only the first successful load is kept, so a later reply cannot replace the
                    // baseline that submit compares against.
                    if (originalTable == null) {
                        originalTable= loadedTable;
                    }
                    if (originalTable != null) {
                        showTable();
                    }
                }
            }
        }
        else {
            hideLoading();
            // Result 0 hands the uploaded editedTable back and closes the activity; otherwise the
            // activity stays open with an error message so the user can submit again.
            if (result == 0) {
                Intent intent= new Intent(); // Itent就是我们要发送的内容
                intent.putExtra("GENERAL", editedTable);
                // The caller receives the saved table under "GENERAL".
                setResult(RESULT_OK, intent); // 设置返回数据
                finish();
            }
            else {
                showMsg(getString(R.string.failed_to_modify_data));
            }
        }
    }
    
}
