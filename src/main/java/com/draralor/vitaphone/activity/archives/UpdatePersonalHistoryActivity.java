/*
 * Lets the user edit a personal health history of smoking, drinking, drug allergies, food
 * allergies and family diseases, then sends it to the server. onCreate binds the views, and
 * fillHistory loads a HealthHistory from the launching intent into spinners, text fields and one
 * row per list entry, while keeping a snapshot of the loaded values. On Complete, collectInput
 * copies the screen into smokeRecord and drinkRecord, validateInput checks the fields each status
 * needs, and hasChanges compares them with the snapshot. Only a changed history is posted as JSON;
 * a success reply in response stores buildRecord's result in PersonalHistoryManager and closes the
 * screen.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.HealthHistory;
import com.draralor.vitaphone.activity.archives.casebook.HealthHistory.AlcoholRecord;
import com.draralor.vitaphone.activity.archives.casebook.HealthHistory.SmokeRecord;
import com.draralor.vitaphone.activity.archives.casebook.PersonalHistoryManager;
import com.draralor.vitaphone.activity.archives.casebook.PersonalHistoryManager.PersonalHistoryRecord;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.HealthProfile;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status numbers start at 1 and map to spinner positions as status minus one, both when loading
 * and when collecting; smoking uses statuses 1 to 3 and drinking 1 to 5. The three HistoryItem
 * lists stay in step with the rows in their layouts: a row is added together with its item, and
 * the item leaves its list when the row's cancel icon is tapped.
 */
public class UpdatePersonalHistoryActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes {

    /**
     * Network client created in initData; submitHealthProfile posts the JSON through it.
     */
    private ApiClient presenter;

    /**
     * Containers that get one inflated row per drug allergy, food allergy and family disease
     * entry, in that order, as fillHistory and onAddItemClick use them.
     */
    private LinearLayout mYwgmsLayout;
    private LinearLayout mSwgmsLayout;
    private LinearLayout mJzsLayout;

    /**
     * Rows for the daily smoking amount, start month and stop month; updateSmokingVisibility shows
     * or hides them by spinner position.
     */
    private LinearLayout mSmokingCountLayout;
    private LinearLayout mSmokingStartLayout;
    private LinearLayout mSmokingEndLayout;

    /**
     * Rows for the drinking amount, start month and stop month; updateDrinkVisibility shows or
     * hides them by spinner position.
     */
    private LinearLayout mDrinkWineCountLayout;
    private LinearLayout mDrinkWineStartLayout;
    private LinearLayout mDrinkWineEndLayout;


    /**
     * Inputs that collectInput reads; the date texts hold a year number, the year label, a month
     * number and the month label.
     */
    private EditText mSmokingNumberEdit;
    private TextView mSmokingStartText;
    private TextView mSmokingEndText;
    private TextView mDrinkStartText;
    private TextView mDrinkEndText;

    /**
     * Complete button, bound to a Button in bindViews and handled by onClick.
     */
    private TextView mCompleteButton;
    /**
     * Icons that are hidden and shown together with their rows.
     */
    private ImageView mSmokingNumberImage;
    private ImageView mSmokingStartImage;
    private ImageView mSmokingEndImage;

    private ImageView mDrinkWineNumberImage;
    private ImageView mDrinkWineStartImage;
    private ImageView mDrinkWineEndImage;

    /**
     * Selected position is the status minus one.
     */
    private Spinner mSmokingSpinner;
    private Spinner mDrinkSpinner;

    /**
     * One popup reused for every month pick; its layout is set once in bindViews, and
     * showDatePicker rebinds its buttons each time it opens it.
     */
    private ContentPopupDialog dateDialog;
    /**
     * Text view that the next confirmed date is written into; showDatePicker sets it before the
     * dialog opens.
     */
    private View selectedTimeView;

    /**
     * Null until fillHistory copies them from the loaded bean or collectInput creates them; after
     * collectInput they hold the screen values that validateInput, hasChanges, submitHealthProfile
     * and buildRecord read.
     */
    private AlcoholRecord drinkRecord;
    private SmokeRecord smokeRecord;

    private EditText mDrinkWineNumberEdit;

    /**
     * Instant whose year and month the date wheel starts from.
     */
    private long baseTimeMillis;

    /**
     * Snapshot of the loaded drinking record for hasChanges; status -1 means no record was loaded,
     * so any collected status, which is 1 or more, counts as a change.
     */
    private int initialDrinkStatus = -1;
    private int initialDrinkAmount = -1;
    private String initialDrinkStart = "";
    private String initialDrinkStop = "";

    /**
     * Same snapshot for smoking; start and stop keep the raw yyyyMM strings from the bean.
     */
    private int initialSmokeStatus = -1;
    private int initialSmokeAmount = -1;
    private String initialSmokeStart = "";
    private String initialSmokeStop = "";

    /**
     * Backing lists for the dynamic rows; each HistoryItem is the same object its row's watcher
     * and cancel icon write to, so edits and removals land here directly.
     */
    private List<HistoryItem> drugAllergies = new ArrayList<HistoryItem>();// 药物过敏史
    private List<HistoryItem> foodAllergies = new ArrayList<HistoryItem>();// 食物过敏史

    private List<HistoryItem> familyDiseases = new ArrayList<HistoryItem>();// 疾病

    /**
     * Entry counts as loaded; hasChanges treats any difference in list size as a change. They stay
     * 0 when the bean has no entries for a list.
     */
    private int initialDrugCount = 0;
    private int initialFoodCount = 0;
    private int initialDiseaseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initData: fillHistory writes into the views and calls
        // setSelection on spinners whose adapters bindViews installs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_history);
        setupTitleBar();
        bindViews();
        initData();
    }

    @SuppressLint("ResourceAsColor")
    private void setupTitleBar() {
        setTitle(R.string.personal_history_title);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void bindViews() {
        // Look up every view the rest of the activity uses; later methods dereference these fields
        // without null checks.
        mYwgmsLayout = (LinearLayout) findViewById(R.id.ll_add_ywgms);
        mSwgmsLayout = (LinearLayout) findViewById(R.id.ll_add_swgms);
        mJzsLayout = (LinearLayout) findViewById(R.id.ll_add_jzs);

        mSmokingCountLayout = (LinearLayout) findViewById(R.id.ll_smoking_number);
        mSmokingStartLayout = (LinearLayout) findViewById(R.id.ll_smoking_start_time);
        mSmokingEndLayout = (LinearLayout) findViewById(R.id.ll_smoking_end_time);

        mDrinkWineCountLayout = (LinearLayout) findViewById(R.id.ll_drink_wine_number);
        mDrinkWineStartLayout = (LinearLayout) findViewById(R.id.ll_drink_wine_start_time);
        mDrinkWineEndLayout = (LinearLayout) findViewById(R.id.ll_drink_wine_end_time);

        mSmokingNumberImage = (ImageView) findViewById(R.id.iv_smoking_number);
        mSmokingStartImage = (ImageView) findViewById(R.id.iv_smoking_start_time);
        mSmokingEndImage = (ImageView) findViewById(R.id.iv_smoking_end_time);

        mDrinkWineNumberImage = (ImageView) findViewById(R.id.iv_drink_wine_number);
        mDrinkWineStartImage = (ImageView) findViewById(R.id.iv_drink_wine_start_time);
        mDrinkWineEndImage = (ImageView) findViewById(R.id.iv_drink_wine_end_time);

        mSmokingSpinner = (Spinner) findViewById(R.id.sp_smoking_status);
        mDrinkSpinner = (Spinner) findViewById(R.id.sp_drink_wine_frequency);

        mSmokingStartText = (TextView) findViewById(R.id.tv_smoking_start_time);
        mSmokingEndText = (TextView) findViewById(R.id.tv_smoking_end_time);
        mDrinkStartText = (TextView) findViewById(R.id.tv_drink_wine_start_time);
        mDrinkEndText = (TextView) findViewById(R.id.tv_drink_wine_end_time);

        mDrinkWineNumberEdit = (EditText) findViewById(R.id.et_drink_wine_number);
        mSmokingNumberEdit = (EditText) findViewById(R.id.et_smoking_number);

        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        // One handler, onClick, serves the Complete button, the four date rows, the two amount
        // rows and the three add rows, and dispatches on view id.
        mCompleteButton.setOnClickListener(this);

        // Created once per activity; showDatePicker builds a new wheel on its content layout each
        // time it opens.
        dateDialog = new ContentPopupDialog(this);
        dateDialog.setContentView(R.layout.dialog_past_history_date);

        // 吸烟情况开始和结束时间
        mSmokingStartLayout.setOnClickListener(this);
        mSmokingEndLayout.setOnClickListener(this);
        // 喝酒的开始和结束时间
        mDrinkWineStartLayout.setOnClickListener(this);
        mDrinkWineEndLayout.setOnClickListener(this);

        // 每天吸烟的支数 和每天喝酒的多少杯
        mSmokingCountLayout.setOnClickListener(this);
        mDrinkWineCountLayout.setOnClickListener(this);

        // Add rows for drug allergy, food allergy and family disease; onClick passes their clicks
        // on to onAddItemClick.
        findViewById(R.id.ll_ywgms_add).setOnClickListener(this);
        findViewById(R.id.ll_swgms_add).setOnClickListener(this);
        findViewById(R.id.ll_jzs_add).setOnClickListener(this);

        // 吸烟频率
        mSmokingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires for user picks and for the setSelection calls made in fillHistory, so
                // loaded data also decides which smoking rows show.
                updateSmokingVisibility(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 饮酒频率
        mDrinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same for drinking: the selected position decides which drinking rows show.
                updateDrinkVisibility(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 饮酒频率下拉列表
        String[] drinkMonthString = getResources().getStringArray(R.array.sp_drink_wine_frequency_arry);
        // The code treats position p as drinking status p+1, and updateDrinkVisibility handles
        // positions 0 to 4.
        ArrayAdapter<String> drinkAdapter = new ArrayAdapter<String>(this, R.layout.spinner_string_textview, drinkMonthString);
        mDrinkSpinner.setAdapter(drinkAdapter);

        // 吸烟情况的下拉列表
        String[] smokearry = getResources().getStringArray(R.array.smoking_status_array);
        // Position p is smoking status p+1; updateSmokingVisibility handles positions 0 to 2.
        ArrayAdapter<String> smoKingAdapter = new ArrayAdapter<String>(this, R.layout.spinner_string_textview, smokearry);
        mSmokingSpinner.setAdapter(smoKingAdapter);

    }

    /**
     * 初始化数据
     */
    protected void initData() {
        presenter = new ApiClient(this);

        // A missing extra yields null, which fillHistory ignores; the spinners then keep position
        // 0 and every snapshot keeps its -1, empty or zero value.
        HealthHistory personalBean = (HealthHistory) getIntent().getSerializableExtra("PersonalHistoryBean");
        fillHistory(personalBean);
    }

    /**
     * 填充个人史数据
     */
    private void fillHistory(HealthHistory bean) {
        // Without a bean, smokeRecord and drinkRecord stay null until collectInput creates them.
        if (bean == null) {
            return;
        }

        smokeRecord = bean.getSmokeRecord();
        drinkRecord = bean.getAlcoholRecord();

        List<String> drugAllergy = bean.getDrugAllergies();

        if (drugAllergy != null && !drugAllergy.isEmpty()) {
            for (String tag : drugAllergy) {
                // Loaded entries start with changeFlag 0, so only later edits mark them as
                // changed.
                HistoryItem item = new HistoryItem(tag, 0);

                drugAllergies.add(item);
            }
        }

        List<String> foodAllergy = bean.getFoodAllergies();
        if (foodAllergy != null && !foodAllergy.isEmpty()) {
            for (String tag : foodAllergy) {
                HistoryItem item = new HistoryItem(tag, 0);
                foodAllergies.add(item);
            }
        }

        List<String> familyDiseaseTag = bean.getFamilyDiseases();
        if (familyDiseaseTag != null && !familyDiseaseTag.isEmpty()) {
            for (String tag : familyDiseaseTag) {
                HistoryItem item = new HistoryItem(tag, 0);
                familyDiseases.add(item);
            }
        }

        /**
         * 吸烟信息
         */
        if (smokeRecord != null) {

            int statue = smokeRecord.getStatus();
            int amount = smokeRecord.getAmount();
            String start = smokeRecord.getStart();
            String stop = smokeRecord.getStop();

            // Stored months are yyyyMM strings such as 201803, shown as 2018, the year label, 03
            // and the month label. substring needs at least six characters; a shorter string
            // throws StringIndexOutOfBoundsException.
            String smokingStart = "";
            String smokingStop = "";
            //时间信息需要加“年，月”
            if (!TextUtils.isEmpty(start)) {
                smokingStart = start.substring(0, 4) + getString(R.string.public_year) + start.substring(4, 6)
                        + getString(R.string.public_month);
            }

            if (!TextUtils.isEmpty(stop)) {
                smokingStop = stop.substring(0, 4) + getString(R.string.public_year) + stop.substring(4, 6)
                        + getString(R.string.public_month);
            }

            // Status 1 selects position 0; status 2 fills amount, start and stop, status 3 only
            // amount and start. Any other status leaves the spinner where it is and the fields
            // empty.
            if (statue == 1) {
                mSmokingSpinner.setSelection(0);
            } else if (statue == 2) {
                mSmokingSpinner.setSelection(1);
                // Concatenation with an empty string turns the int into its decimal text for the
                // edit field.
                mSmokingNumberEdit.setText(amount + "");
                mSmokingStartText.setText(smokingStart);
                mSmokingEndText.setText(smokingStop);
            } else if (statue == 3) {
                mSmokingSpinner.setSelection(2);
                mSmokingNumberEdit.setText(amount + "");
                mSmokingStartText.setText(smokingStart);
            }

            // The raw yyyyMM strings are kept, not the labelled display text, because hasChanges
            // compares them with the yyyyMM values collectInput produces.
            initialSmokeStatus = statue;
            initialSmokeAmount = amount;
            initialSmokeStart = start;
            initialSmokeStop = stop;

        } else {
            mSmokingSpinner.setSelection(0);
        }

        /**
         * 饮酒信息
         */
        if (drinkRecord != null) {
            int statue = drinkRecord.getStatus();
            int amount = drinkRecord.getAmount();
            String start = drinkRecord.getStart();
            String stop = drinkRecord.getStop();

            // An empty start gives empty display text through the empty Stop variable.
            String drinkStart;
            String Stop = "";
            String drinkStop = "";
            //时间信息需要加“年，月”
            if (!TextUtils.isEmpty(start)) {
                drinkStart = start.substring(0, 4) + getString(R.string.public_year) + start.substring(4, 6)
                        + getString(R.string.public_month);
            } else {
                drinkStart = Stop;
            }

            if (!TextUtils.isEmpty(stop)) {
                drinkStop = stop.substring(0, 4) + getString(R.string.public_year) + stop.substring(4, 6)
                        + getString(R.string.public_month);
            }

            // Statuses 2 to 4 fill amount and start the same way; only status 5 also fills the
            // stop month.
            if (statue == 1) {
                mDrinkSpinner.setSelection(0);
            } else if (statue == 2) {
                mDrinkSpinner.setSelection(1);
                mDrinkWineNumberEdit.setText(amount + "");
                mDrinkStartText.setText(drinkStart);
            } else if (statue == 3) {
                mDrinkSpinner.setSelection(2);
                mDrinkWineNumberEdit.setText(amount + "");
                mDrinkStartText.setText(drinkStart);
            } else if (statue == 4) {
                mDrinkSpinner.setSelection(3);
                mDrinkWineNumberEdit.setText(amount + "");
                mDrinkStartText.setText(drinkStart);
            } else if (statue == 5) {
                mDrinkSpinner.setSelection(4);
                mDrinkWineNumberEdit.setText(amount + "");
                mDrinkStartText.setText(drinkStart);
                mDrinkEndText.setText(drinkStop);

            }
            // Snapshot taken after the views are filled, again from the raw bean values.
            initialDrinkStatus = statue;
            initialDrinkAmount = amount;
            initialDrinkStart = start;
            initialDrinkStop = stop;

        } else {
            mDrinkSpinner.setSelection(0);
        }

        // Rows are built after the spinners and fields are filled; each addItemView call focuses
        // its row's editor and raises the keyboard, so the last row built takes focus last.
        if (!drugAllergies.isEmpty()) {

            // The count is taken before any edits and covers every loaded entry, while rows are
            // made only for entries with text.
            initialDrugCount = drugAllergies.size();

            for (int i = 0, s = initialDrugCount; i < s; i++) {
                HistoryItem result = drugAllergies.get(i);
                if (!TextUtils.isEmpty(result.getContent())) {
                    addItemView(mYwgmsLayout, getString(R.string.drug_name), result, 1);
                }
            }
        }

        if (!foodAllergies.isEmpty()) {

            initialFoodCount = foodAllergies.size();

            for (int i = 0, s = initialFoodCount; i < s; i++) {
                HistoryItem result = foodAllergies.get(i);
                if (!TextUtils.isEmpty(result.getContent())) {
                    addItemView(mSwgmsLayout, getString(R.string.food_name), result, 2);
                }
            }
        }

        if (!familyDiseases.isEmpty()) {

            initialDiseaseCount = familyDiseases.size();

            for (int i = 0, s = initialDiseaseCount; i < s; i++) {
                HistoryItem result = familyDiseases.get(i);
                if (!TextUtils.isEmpty(result.getContent())) {
                    addItemView(mJzsLayout, getString(R.string.disease_name), result, 3);
                }
            }
        }

    }

    /**
     * 添加每一项 1.药物过敏史 2.食物过敏史 3.家族病史
     */

    private void addItemView(LinearLayout addLayout, String title, HistoryItem result, final int type) {

        // Inflate a row, attach it to addLayout and tie it to item: the cancel icon removes both
        // the row and the item from the list chosen by type (1 drug, 2 food, 3 disease), and every
        // text change writes into item.
        final HistoryItem item = result;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final View itemView = View.inflate(this, R.layout.child_view_gerenshi, null);
        addLayout.addView(itemView, params);
        ImageView cancelImage = (ImageView) itemView.findViewById(R.id.iv_cancel_in);
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title_in);
        final EditText contentEdit = (EditText) itemView.findViewById(R.id.et_title_content_in);

        // 用来获取键盘显示
        contentEdit.requestFocusFromTouch();
        // Focus and keyboard are requested for every row, including rows built while loading.
        KeyboardWatcher.showSoftInput(UpdatePersonalHistoryActivity.this, contentEdit);
        titleText.setText(title);

        // The text is set before the watcher is attached, so filling in a loaded entry does not
        // mark it changed.
        contentEdit.setText(item.getContent());

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据点击删除各自的数据
                addLayout.removeView(itemView);
                // List.remove compares with equals, which HistoryItem does not override, so this
                // drops exactly this row's item even when another row holds the same text.
                switch (type) {
                    case 1://药物史
                        drugAllergies.remove(item);
                        break;
                    case 2:
                        foodAllergies.remove(item);
                        break;
                    case 3:
                        familyDiseases.remove(item);
                        break;
                }

            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even one that restores the original text, sets the flag to 1, which
                // hasChanges treats as a change.
                String inputContent = contentEdit.getText().toString();
                item.setContent(inputContent);
                item.setChangeFlag(1);// 内容被修改

            }
        });

    }

    // 显示时间选择框
    private void showDatePicker(View view) {

        // 将选中的View传入
        switch (view.getId()) {
            // Map the clicked row to the text view it edits; the submit handler below switches on
            // that text view's id.
            case R.id.ll_smoking_start_time:
                // 吸烟开始时间
                selectedTimeView = mSmokingStartText;
                break;
            case R.id.ll_smoking_end_time:
                // 吸烟结束时间
                selectedTimeView = mSmokingEndText;
                break;
            case R.id.ll_drink_wine_start_time:
                // 喝酒开始时间
                selectedTimeView = mDrinkStartText;
                break;
            case R.id.ll_drink_wine_end_time:
                //喝酒结束时间
                selectedTimeView = mDrinkEndText;
                break;
            default:
                // onClick calls this method only for the four date rows; for any other view no
                // submit case would match, so nothing would be written.
                selectedTimeView = view;
                break;
        }

        ScreenInfo screenInfo = new ScreenInfo(this);

        // A new wheel is built on the shared dialog layout at each opening; the button listeners
        // set below replace those from earlier openings and capture this wheel.
        final WheelDatePicker datePicker = new WheelDatePicker(dateDialog.getContentLayout(), true);

        datePicker.screenHeight = screenInfo.getHeight();

        // The wheel starts at the year and month of baseTimeMillis; Calendar.MONTH is zero-based,
        // so March arrives as 2, and it is passed to initDate unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseTimeMillis);
        datePicker.initDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        dateDialog.show();
        /*
         * 取消和确定钮绑定
         */
        Button cancelButton = (Button) dateDialog.getContentLayout().findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dateDialog.cancel();
            }
        });

        Button submitButton = (Button) dateDialog.getContentLayout().findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog closes before the chosen text is written; collectInput later expects
                // that text to carry the year and month labels it strips.
                dateDialog.cancel();
                switch (selectedTimeView.getId()) {
                    case R.id.tv_smoking_start_time:
                        //吸烟开始时间
                        mSmokingStartText.setText(datePicker.getDate());
                        mSmokingStartText.setTextColor(getResources().getColor(R.color.text_color_3));
                        break;
                    case R.id.tv_smoking_end_time:
                        // 吸烟结束时间
                        mSmokingEndText.setText(datePicker.getDate());
                        mSmokingEndText.setTextColor(getResources().getColor(R.color.text_color_3));
                        break;
                    case R.id.tv_drink_wine_start_time:
                        // 喝酒开始时间
                        mDrinkStartText.setText(datePicker.getDate());
                        mDrinkStartText.setTextColor(getResources().getColor(R.color.text_color_3));
                        break;
                    case R.id.tv_drink_wine_end_time:
                        // 喝酒结束时间
                        mDrinkEndText.setText(datePicker.getDate());
                        mDrinkEndText.setTextColor(getResources().getColor(R.color.text_color_3));
                        break;
                }

            }
        });
    }

    /**
     * Position 0 hides amount, start and stop; 1 shows all three; 2 shows amount and start only.
     * Each icon follows its row. Hidden fields keep their text, and collectInput still reads it,
     * but validateInput and submitHealthProfile use only the fields the status needs.
     */
    private void updateSmokingVisibility(int position) {

        if (position == 0) {
            //未抽
            mSmokingCountLayout.setVisibility(View.GONE);
            mSmokingStartLayout.setVisibility(View.GONE);
            mSmokingEndLayout.setVisibility(View.GONE);
            mSmokingNumberImage.setVisibility(View.GONE);
            mSmokingStartImage.setVisibility(View.GONE);
            mSmokingEndImage.setVisibility(View.GONE);
        } else if (position == 1) {
            //曾经抽，现在戒
            mSmokingCountLayout.setVisibility(View.VISIBLE);
            mSmokingStartLayout.setVisibility(View.VISIBLE);
            mSmokingEndLayout.setVisibility(View.VISIBLE);
            mSmokingNumberImage.setVisibility(View.VISIBLE);
            mSmokingStartImage.setVisibility(View.VISIBLE);
            mSmokingEndImage.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            //还在抽
            mSmokingCountLayout.setVisibility(View.VISIBLE);
            mSmokingStartLayout.setVisibility(View.VISIBLE);
            mSmokingEndLayout.setVisibility(View.GONE);
            mSmokingNumberImage.setVisibility(View.VISIBLE);
            mSmokingStartImage.setVisibility(View.VISIBLE);
            mSmokingEndImage.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 hides all drinking rows, positions 1 to 3 show amount and start, and position 4
     * shows amount, start and stop, each with its icon.
     */
    private void updateDrinkVisibility(int position) {
        if (position == 0) {
            //未喝酒
            mDrinkWineCountLayout.setVisibility(View.GONE);
            mDrinkWineStartLayout.setVisibility(View.GONE);
            mDrinkWineEndLayout.setVisibility(View.GONE);
            mDrinkWineNumberImage.setVisibility(View.GONE);
            mDrinkWineStartImage.setVisibility(View.GONE);
            mDrinkWineEndImage.setVisibility(View.GONE);
        } else if (position == 1 || position == 2 || position == 3) {
            mDrinkWineCountLayout.setVisibility(View.VISIBLE);
            mDrinkWineStartLayout.setVisibility(View.VISIBLE);
            mDrinkWineEndLayout.setVisibility(View.GONE);
            mDrinkWineNumberImage.setVisibility(View.VISIBLE);
            mDrinkWineStartImage.setVisibility(View.VISIBLE);
            mDrinkWineEndImage.setVisibility(View.GONE);
        } else if (position == 4) {
            //已经戒酒
            mDrinkWineCountLayout.setVisibility(View.VISIBLE);
            mDrinkWineStartLayout.setVisibility(View.VISIBLE);
            mDrinkWineEndLayout.setVisibility(View.VISIBLE);
            mDrinkWineNumberImage.setVisibility(View.VISIBLE);
            mDrinkWineStartImage.setVisibility(View.VISIBLE);
            mDrinkWineEndImage.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Reads smokeRecord and drinkRecord, not the views, so collectInput must run first; before it
     * these fields can be null. Checks stop at the first missing value, show one message and
     * return false. Amount -1 is the marker collectInput writes for an empty amount field.
     */
    private boolean validateInput() {

        int smokeStatus = smokeRecord.getStatus();
        int smokeAmount = smokeRecord.getAmount();
        String smokeStart = smokeRecord.getStart();
        String smokeStop = smokeRecord.getStop();

        // Smoking status 2 needs amount, start and stop, status 3 needs amount and start, and
        // status 1 needs nothing.
        if (smokeStatus == 2) {
            // 选择了戒烟
            if (smokeAmount == -1) {
                showMsg(getString(R.string.day_smoke_account_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(smokeStart)) {
                showMsg(getString(R.string.start_smoke_time_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(smokeStop)) {
                showMsg(getString(R.string.stop_smoke_time_can_not_null));
                return false;
            }
        } else if (smokeStatus == 3) {

            if (smokeAmount == -1) {
                showMsg(getString(R.string.day_smoke_account_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(smokeStart)) {
                showMsg(getString(R.string.start_smoke_time_can_not_null));
                return false;
            }
        }

        int drinkStatus = drinkRecord.getStatus();
        int drinkAmount = drinkRecord.getAmount();
        String drinkStart = drinkRecord.getStart();
        String drinkStop = drinkRecord.getStop();

        // Drinking statuses 2 to 4 need amount and start; status 5 also needs stop; status 1 needs
        // nothing.
        if (drinkStatus == 2 || drinkStatus == 3 || drinkStatus == 4) {
            if (drinkAmount == -1) {
                showMsg(getString(R.string.day_druk_account_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(drinkStart)) {
                showMsg(getString(R.string.start_druk_time_can_not_null));
                return false;
            }
        } else if (drinkStatus == 5) {
            if (drinkAmount == -1) {
                showMsg(getString(R.string.day_druk_account_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(drinkStart)) {
                showMsg(getString(R.string.start_druk_time_can_not_null));
                return false;
            } else if (TextUtils.isEmpty(drinkStop)) {
                showMsg(getString(R.string.stop_druk_time_can_not_null));
                return false;
            }
        }

        // Every list entry must have text, including rows added but left blank.
        int drugSize = drugAllergies.size();
        for (int i = 0; i < drugSize; i++) {
            HistoryItem item = drugAllergies.get(i);
            if (TextUtils.isEmpty(item.getContent())) {
                showMsg(getString(R.string.medical_name_can_not_null));
                return false;
            }
        }

        int foodSize = foodAllergies.size();
        for (int i = 0; i < foodSize; i++) {
            HistoryItem item = foodAllergies.get(i);
            if (TextUtils.isEmpty(item.getContent())) {
                showMsg(getString(R.string.food_name_can_not_null));
                return false;
            }
        }

        int diseaseSize = familyDiseases.size();
        for (int i = 0; i < diseaseSize; i++) {
            HistoryItem item = familyDiseases.get(i);
            if (TextUtils.isEmpty(item.getContent())) {
                showMsg(getString(R.string.disease_name_can_not_null));
                return false;
            }
        }

        return true;
    }

    /**
     * 获取用户输入的所有信息
     */
    private void collectInput() {

        // Create the records when no bean was loaded, so the later steps can dereference them.
        if (smokeRecord == null) {
            smokeRecord = new SmokeRecord();
        }

        if (drinkRecord == null) {
            drinkRecord = new AlcoholRecord();
        }

        // Spinner position plus one gives the status, e.g. position 2 gives smoking status 3.
        int statue = mSmokingSpinner.getSelectedItemPosition() + 1;
        // 吸烟的
        String smokingEditNum = mSmokingNumberEdit.getText().toString();
        String startSmoke = mSmokingStartText.getText().toString();
        String stopSmoke = mSmokingEndText.getText().toString();

        smokeRecord.setStatus(statue);
        //吸烟数量
        if (TextUtils.isEmpty(smokingEditNum)) {
            // -1 marks an empty amount for validateInput. Text that is not an integer makes
            // parseInt throw NumberFormatException, which nothing here catches.
            smokeRecord.setAmount(-1);
        } else {
            smokeRecord.setAmount(Integer.parseInt(smokingEditNum));
        }
        //吸烟开始时间
        if (TextUtils.isEmpty(startSmoke)) {
            smokeRecord.setStart("");
        } else {
            // Reverse the display format: with the year label replaced by a hyphen and the month
            // label removed, 2018 plus labels plus 03 becomes 2018-03, which is parsed with
            // yyyy-MM and formatted as 201803.
            startSmoke = DateUtils.formatMillisPlain(DateUtils.parseMillis(startSmoke.replace(getString(R.string.public_year), "-")
                    .replace(getString(R.string.public_month), ""), "yyyy-MM"), "yyyyMM");
            smokeRecord.setStart(startSmoke);
        }
       //吸烟结束时间
        if (TextUtils.isEmpty(stopSmoke)) {
            smokeRecord.setStop("");
        } else {
            stopSmoke = DateUtils.formatMillisPlain(DateUtils.parseMillis(stopSmoke.replace(getString(R.string.public_year), "-")
                    .replace(getString(R.string.public_month), ""), "yyyy-MM"), "yyyyMM");
            smokeRecord.setStop(stopSmoke);
        }

        // 喝酒的
        // 获取页面输入信息
        int drinkStatus = mDrinkSpinner.getSelectedItemPosition() + 1;

        // Hidden fields are read as well; the status decides which of them the later steps use.
        String drinkEdit = mDrinkWineNumberEdit.getText().toString();
        String startDrink = mDrinkStartText.getText().toString();
        String stopDrink = mDrinkEndText.getText().toString();
        //喝酒状态
        drinkRecord.setStatus(drinkStatus);

        if (TextUtils.isEmpty(drinkEdit)) {
            drinkRecord.setAmount(-1);
        } else {
            drinkRecord.setAmount(Integer.parseInt(drinkEdit));
        }
        //喝酒开始时间
        if (TextUtils.isEmpty(startDrink)) {
            drinkRecord.setStart("");
        } else {
            startDrink = DateUtils.formatMillisPlain(DateUtils.parseMillis(startDrink.replace(getString(R.string.public_year), "-")
                    .replace(getString(R.string.public_month), ""), "yyyy-MM"), "yyyyMM");
            drinkRecord.setStart(startDrink);
        }
        //喝酒结束时间
        if (TextUtils.isEmpty(stopDrink)) {
            drinkRecord.setStop("");
        } else {
            stopDrink = DateUtils.formatMillisPlain(DateUtils.parseMillis(stopDrink.replace(getString(R.string.public_year), "-")
                    .replace(getString(R.string.public_month), ""), "yyyy-MM"), "yyyyMM");
            drinkRecord.setStop(stopDrink);
        }

    }

    /**
     * 提交健康档案
     */
    private void submitHealthProfile() throws JSONException {

        // Builds both a HealthProfile of maps and a JSONObject with the same content; only the
        // JSON text is passed to addHealthProfile. Each record carries only the keys its status
        // uses.
        HealthProfile profile = new HealthProfile();
        Map<String, Object> drinks = new HashMap<String, Object>();

        JSONObject resultDrinks = new JSONObject();

        int drinkStatus = drinkRecord.getStatus();
        int drinkAmount = drinkRecord.getAmount();
        String drinkStart = drinkRecord.getStart();
        String drinkStop = drinkRecord.getStop();

        drinks.put("status", drinkStatus);

        JSONObject alcoholJson = new JSONObject();
        alcoholJson.put("status", drinkStatus);

        // Drinking status 1 sends only status; 2 to 4 add amount and start; 5 also adds stop.
        // Example: status 5, amount 2, start 201801 and stop 201903 give an alcoholRecord object
        // with exactly those four keys.
        if (drinkStatus == 1) {

        } else if (drinkStatus == 4 || drinkStatus == 2 || drinkStatus == 3) {
            drinks.put("amount", drinkAmount);
            drinks.put("start", drinkStart);
            alcoholJson.put("amount", drinkAmount);
            alcoholJson.put("start", drinkStart);
        } else if (drinkStatus == 5) {
            drinks.put("amount", drinkAmount);
            drinks.put("start", drinkStart);
            drinks.put("stop", drinkStop);
            alcoholJson.put("amount", drinkAmount);
            alcoholJson.put("start", drinkStart);
            alcoholJson.put("stop", drinkStop);
        }

        resultDrinks.put("alcoholRecord", alcoholJson);

        profile.setAlcoholRecord(drinks);

        Map<String, Object> smokes = new HashMap<String, Object>();

        int smokeStatus = smokeRecord.getStatus();
        int smokeAmount = smokeRecord.getAmount();
        String smokeStart = smokeRecord.getStart();
        String smokeStop = smokeRecord.getStop();

        smokes.put("status", smokeStatus);

        JSONObject smokeJson = new JSONObject();
        smokeJson.put("status", smokeStatus);

        // Smoking status 1 sends only status, status 3 adds amount and start, and status 2 also
        // adds stop.
        if (smokeStatus == 1) {

        } else if (smokeStatus == 3) {
            smokes.put("amount", smokeAmount);
            smokes.put("start", smokeStart);

            smokeJson.put("amount", smokeAmount);
            smokeJson.put("start", smokeStart);

        } else if (smokeStatus == 2) {
            smokes.put("amount", smokeAmount);
            smokes.put("start", smokeStart);
            smokes.put("stop", smokeStop);

            smokeJson.put("amount", smokeAmount);
            smokeJson.put("start", smokeStart);
            smokeJson.put("stop", smokeStop);

        }

        resultDrinks.put("smokeRecord", smokeJson);

        profile.setSmokeRecord(smokes);

        // Each list goes out as a JSON array of the entry texts; an empty list adds no key at all.
        if (drugAllergies != null && drugAllergies.size() != 0) {

            List<String> noEmptyObj = new ArrayList<String>();
            for (HistoryItem item : drugAllergies) {
                String value = item.getContent();
                noEmptyObj.add(value);
            }

            resultDrinks.put("drugAllergyRecord", new JSONArray(noEmptyObj));
            profile.setDrugAllergyRecord(noEmptyObj);
        }

        if (foodAllergies != null && foodAllergies.size() != 0) {
            List<String> noEmptyObj = new ArrayList<String>();
            for (HistoryItem item : foodAllergies) {
                String value = item.getContent();
                noEmptyObj.add(value);
            }
            resultDrinks.put("foodAllergyRecord", new JSONArray(noEmptyObj));
            profile.setFoodAllergyRecord(noEmptyObj);
        }

        if (familyDiseases != null && familyDiseases.size() != 0) {
            List<String> noEmptyObj = new ArrayList<String>();
            for (HistoryItem item : familyDiseases) {
                String value = item.getContent();
                noEmptyObj.add(value);
            }
            resultDrinks.put("familyDisease", new JSONArray(noEmptyObj));
            profile.setFamilyDisease(noEmptyObj);
        }

        // The JSON text is printed to standard output and posted; response handles the
        // add_health_profile result.
        String text = resultDrinks.toString();
        System.out.println(text);
        presenter.addHealthProfile(resultDrinks.toString());

    }

    /**
     * Must run after collectInput, because it compares the collected records with the snapshot
     * from fillHistory. Returns true at the first difference: status, then the fields that status
     * uses, then list sizes, then any changeFlag of 1. Example: a loaded drinking status 3, amount
     * 2 and start 201801 left untouched collects the same three values, so the check moves on to
     * smoking.
     */
    private boolean hasChanges() {

        int drinkStatus = drinkRecord.getStatus();
        int drinkAmount = drinkRecord.getAmount();
        String drinkStart = drinkRecord.getStart();
        String drinkStop = drinkRecord.getStop();

        // With no loaded record the snapshot status is -1, so any collected status counts as a
        // change.
        if (drinkStatus != initialDrinkStatus) {
            return true;
        }

        if (drinkStatus == 1) {

        } else if (drinkStatus == 4 || drinkStatus == 2 || drinkStatus == 3) {
            if (drinkAmount != initialDrinkAmount) {
                return true;
            }
            // Both sides are yyyyMM strings, since collectInput converts the display text back to
            // that form.
            if (!(initialDrinkStart).equals(drinkStart)) {
                return true;
            }
        } else if (drinkStatus == 5) {
            if (drinkAmount != initialDrinkAmount) {
                return true;
            }
            if (!(initialDrinkStart).equals(drinkStart)) {
                return true;
            }
            if (!(initialDrinkStop).equals(drinkStop)) {
                return true;
            }
        }

        int smokeStatus = smokeRecord.getStatus();
        int smokeAmount = smokeRecord.getAmount();
        String smokeStart = smokeRecord.getStart();
        String smokeStop = smokeRecord.getStop();

        if (smokeStatus != initialSmokeStatus) {
            return true;
        }

        if (smokeStatus == 1) {

        } else if (smokeStatus == 3) {
            if (smokeAmount != initialSmokeAmount) {
                return true;
            }
            if (!(initialSmokeStart).equals(smokeStart)) {
                return true;
            }
        } else if (smokeStatus == 2) {
            if (smokeAmount != initialSmokeAmount) {
                return true;
            }
            if (!(initialSmokeStart).equals(smokeStart)) {
                return true;
            }
            if (!(initialSmokeStop).equals(smokeStop)) {
                return true;
            }
        }

        // Removing a loaded row or adding a new one changes the size; a new row also carries flag
        // 1.
        if (initialDrugCount != drugAllergies.size()) {
            return true;
        }
        if (initialFoodCount != foodAllergies.size()) {
            return true;
        }
        if (initialDiseaseCount != familyDiseases.size()) {
            return true;
        }

        // Equal sizes can still hide edits, so each item's flag is checked.
        for (HistoryItem item : foodAllergies) {

            if (item.getChangeFlag() == 1) {
                return true;
            }
        }

        for (HistoryItem item : drugAllergies) {

            if (item.getChangeFlag() == 1) {
                return true;
            }
        }

        for (HistoryItem item : familyDiseases) {

            if (item.getChangeFlag() == 1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collect, validate, then compare: an unchanged history just closes the screen, while
            // a changed one shows the wait indicator, which response hides, and is submitted.
            case R.id.btn_complete:
                // 完成按钮
                collectInput();

                if (!validateInput()) {
                    return;
                }

                if (!hasChanges()) {
                    this.finish();
                } else {
                    showLoading(getString(R.string.public_wait), true);
                    try {
                        submitHealthProfile();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.ll_smoking_start_time:
            case R.id.ll_smoking_end_time:
            case R.id.ll_drink_wine_start_time:
            case R.id.ll_drink_wine_end_time:
                // 显示日历
                showDatePicker(v);
                return;

            // The amount rows focus their edit field and raise the keyboard; the onAddItemClick
            // call matches no case for these ids and adds nothing.
            case R.id.ll_smoking_number:
                mSmokingNumberEdit.requestFocus();
                KeyboardWatcher.showSoftInput(this, mSmokingNumberEdit);
                onAddItemClick(v);
                return;
            case R.id.ll_drink_wine_number:
                mDrinkWineNumberEdit.requestFocus();
                KeyboardWatcher.showSoftInput(this, mDrinkWineNumberEdit);
                onAddItemClick(v);
                return;

            // The remaining registered ids are the three add rows, which onAddItemClick turns into
            // new blank entries.
            default:
                onAddItemClick(v);
                return;
        }
    }

    /**
     * 在View上监听添加事件 点击了 tag 的输入项添加按钮
     */
    public boolean onAddItemClick(View v) {

        // Each add id appends a blank item with changeFlag 1, so hasChanges sees it, then builds
        // its row, which takes focus and raises the keyboard. Always returns false.
        HistoryItem item;

        int id = v.getId();

        switch (id) {
            case R.id.ll_ywgms_add:
            case R.id.iv_ywgms_add:
            case R.id.tv_ywgms_content:
                // 药物过敏史
                item = new HistoryItem("", 1);
                drugAllergies.add(item);
                addItemView(mYwgmsLayout, getString(R.string.drug_name), item, 1);
                break;

            case R.id.ll_swgms_add:
            case R.id.iv_swgms_add:
            case R.id.tv_swgms_content:
                item = new HistoryItem("", 1);
                foodAllergies.add(item);
                addItemView(mSwgmsLayout, getString(R.string.food_name), item, 2);
                break;

            case R.id.ll_jzs_add:
            case R.id.iv_jzs_add:
            case R.id.tv_jzs_content:

                item = new HistoryItem("", 1);
                familyDiseases.add(item);
                addItemView(mJzsLayout, getString(R.string.disease_name), item, 3);
                break;
        }
        return false;
    }

    /**
     * One list entry: its text and a change flag. The item object itself, not its text, links it
     * to its row.
     */
    private class HistoryItem {
        private String content; // 内容
        private int changeFlag;//是否有修改  1：有修改  0：没有修改

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getChangeFlag() {
            return changeFlag;
        }

        public void setChangeFlag(int changeFlag) {
            this.changeFlag = changeFlag;
        }

        public HistoryItem(String content, int changeFlag) {
            this.content = content;
            this.changeFlag = changeFlag;
        }
    }

    /**
     * Packages the current records and entry texts with the server code for
     * PersonalHistoryManager; lists that are empty are left unset on the record. It reads the
     * state that collectInput and the row edits left behind.
     */
    public PersonalHistoryRecord buildRecord(int serverResponseCode) {

        PersonalHistoryRecord record = new PersonalHistoryRecord();

        record.setResponseCode(serverResponseCode);

        record.setAlcoholRecord(drinkRecord);
        record.setSmokeRecord(smokeRecord);

        if (drugAllergies != null && !drugAllergies.isEmpty()) {

            List<String> drugAllergyNames = new ArrayList<String>();

            for (HistoryItem item : drugAllergies) {
                drugAllergyNames.add(item.getContent());
            }

            record.setDrugAllergies(drugAllergyNames);
        }

        if (familyDiseases != null && !familyDiseases.isEmpty()) {

            List<String> familyDiseaseNames = new ArrayList<String>();

            for (HistoryItem item : familyDiseases) {
                familyDiseaseNames.add(item.getContent());
            }

            record.setFamilyDiseases(familyDiseaseNames);
        }

        if (foodAllergies != null && !foodAllergies.isEmpty()) {

            List<String> foodAllergyNames = new ArrayList<String>();

            for (HistoryItem item : foodAllergies) {
                foodAllergyNames.add(item.getContent());
            }

            record.setFoodAllergies(foodAllergyNames);
        }

        return record;
    }

    @Override
    public void response(int code, Object data, int urlId, final int connectionId) {
        // Hides the wait indicator shown by onClick before any result is handled.
        hideLoading();
        if (urlId == R.string.add_health_profile) {
            // Code 0 is success: the new record is stored in the shared PersonalHistoryManager
            // instance before the screen closes; any other code only shows an error and keeps the
            // screen open for another try.
            if (code == 0) {
                PersonalHistoryManager.getInstance().setRecord(buildRecord(code));
                showMsg(getString(R.string.modify_success));
                this.finish();
            } else {
                showMsg(getString(R.string.update_error));
            }
        }
    }

}
