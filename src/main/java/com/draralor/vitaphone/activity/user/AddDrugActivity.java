/*
 * Lets the user pick or create a commonly used drug name and returns it to the calling screen as
 * the "DRUG" string extra. On start it reads the drugs already added, passed in as "DRUGS", and
 * loads the local drug table. It fetches the full list from the server only when that table is
 * empty or the last sync is a day old. Each edit of the search box refills filteredDrugs, the list
 * behind the adapter: by full name when the keyword contains Chinese, by findItemByFirstname
 * otherwise. An empty result shows a layout whose button opens a dialog for uploading a new name.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.MedicineListAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.AddDrugsBean;
import com.draralor.vitaphone.bean.TotalMedicineTable;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.JsonListParser;
import com.draralor.vitaphone.util.MedicineNameUtils;
import com.draralor.vitaphone.views.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as its own click listener for the add text, the empty-layout button and the dialog
 * button, and as the adapter's selection callback.
 */
public class AddDrugActivity extends BaseTitleActivity implements View.OnClickListener,
        MedicineListAdapter.DrugSelectListener {
    private MyEditText searchInput;
    private TextView addTextView;
    private ListView drugListView;
    private List<TotalMedicineTable> allDrugs;// 全部药品
    /**
     * Null when the caller sends no "DRUGS" extra; confirmSelection checks for null before the
     * duplicate scan.
     */
    private List<AddDrugsBean> existingDrugs;// 用户已经添加的常用药品
    private MedicineListAdapter drugAdapter;
    /**
     * This same instance is handed to the adapter in initViews, so it is always cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<TotalMedicineTable> filteredDrugs = new ArrayList<TotalMedicineTable>();
    private BigDialog addDrugDialog;
    private MyEditText dialogInput;
    private LinearLayout emptyLayout;
    private Button dialogAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initTitleBar and initViews look up their views in
        // it.
        setContentView(R.layout.activity_add_drug);
        initTitleBar();
        initViews();
        loadIntentDrugs();
    }

    /**
     * 从上一页的意图页面中抓取数据
     */
    private void loadIntentDrugs() {
        // Unchecked cast of whatever the caller serialized; the result is null if the extra is
        // absent.
        existingDrugs = (List<AddDrugsBean>) getIntent().getSerializableExtra("DRUGS");
        loadDrugLibrary();
    }

    /**
     * 1，查询药品库中药品数量，
     * 2，药品库不为空且距上次更新不到一天时，不需要更新
     */
    private void loadDrugLibrary() {
        // The threshold is 1000*60*60*24 = 86,400,000 ms; with a non-empty table and a last sync
        // 10 hours ago (36,000,000 ms), the check passes and no request is made. An empty or null
        // table always falls through to syncDrugLibrary.
        allDrugs = TotalMedicineTable.findAllItem();
        long updateTime = System.currentTimeMillis();

        if (allDrugs != null && allDrugs.size() > 0) {
            if (updateTime - DevicePrefs.getDrugTime() < (1000 * 60 * 60 * 24)) {
                //不到一天，不需要更新
                return;
            }
        }
        syncDrugLibrary();
    }

    private void syncDrugLibrary() {
        // Captured before the request, so the stored sync time is when the request started, not
        // when the reply arrived.
        final long startTime = System.currentTimeMillis();
        ApiClient apiRequest = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object data, int urlId, int connectionId) {
                DialogHelper.dismissLoadingDialog();
                // The loading dialog is dismissed first, whatever the result code.
                if (code == 0) {//成功
                    // The time is stored only on success, so a failed sync is retried the next
                    // time this screen opens.
                    DevicePrefs.setDrugTime(startTime);
                    List<TotalMedicineTable> drugsList = JsonListParser.parseTotalMedicineList(((JSONArray) data).toString());
                    TotalMedicineTable.updateAndDelete(drugsList);
                    // allDrugs is refilled in place, but filteredDrugs is not touched, so the
                    // visible list changes only at the next search-text change.
                    allDrugs.clear();
                    allDrugs.addAll(drugsList);
                } else {
                    DialogHelper.showToast(AddDrugActivity.this, getString(R.string.load_drug_library_failed));
                }
            }
        });
        // The dialog is shown before the request goes out and closed in the callback above.
        DialogHelper.showLoadingDialog(this, getString(R.string.loading_drug_library));
        apiRequest.getMedicine();

    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        searchInput = (MyEditText) findViewById(R.id.et_input_drugs_name_please);
        addTextView = (TextView) findViewById(R.id.tv_add);
        drugListView = (ListView) findViewById(R.id.lv_drug);

        addTextView.setOnClickListener(this);//点击右下角的添加，将数据传递并销毁页面

        drugAdapter = new MedicineListAdapter(this, filteredDrugs, this);
        drugListView.setAdapter(drugAdapter);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_drug);
        // Hidden at first; afterTextChanged shows it when a search finds nothing.
        emptyLayout.setVisibility(View.GONE);//默认不显示

        //点击空布局，显示调出dialog
        findViewById(R.id.btn_add).setOnClickListener(this);

        searchInput.addTextChangedListener(searchWatcher);//根据关键字，遍历药品列表

        //设置点击搜索框，和输入框失去焦点和获取焦点的相应方法
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 此处为失去焦点时的处理内容
                    drugListView.setVisibility(View.GONE);
                } else {
                    drugListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        // Built once and reused; each time it opens, its input is refilled from the search box in
        // onClick.
        addDrugDialog = new BigDialog(this);
        addDrugDialog.setContentView(R.layout.dialog_add_drug);
        ((ImageView) addDrugDialog.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addDrugDialog != null && addDrugDialog.isShowing()) {
                    addDrugDialog.dismiss();
                }
                AppUtils.hideSoftInput(AddDrugActivity.this);
            }
        });
        dialogAddButton = (Button) addDrugDialog.findViewById(R.id.btn_dialog_add);
        dialogInput = (MyEditText) addDrugDialog.findViewById(R.id.et_input_drugs_name_please);
        dialogAddButton.setOnClickListener(this);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(getString(R.string.add_commonly_used_drugs));
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add://添加药品，回传数据，销毁页面
                hideKeyboard();
                // Add needs the current filter to hold at least one library entry; with an empty
                // keyword that means a non-empty library.
                if (filteredDrugs.size() == 0) {
                    DialogHelper.showToast(AddDrugActivity.this, getString(R.string.please_add_to_drug_library_first));
                } else {
                    confirmSelection();
                }
                break;
            case R.id.btn_add://调出dialog
                addDrugDialog.show();
                // Copies the search text into the dialog and puts the cursor at its end.
                dialogInput.setText(searchInput.getText().toString());
                dialogInput.setSelection(searchInput.getText().toString().length());
                break;
            case R.id.btn_dialog_add:
                final String drugName = dialogInput.getText().toString();
                if (!drugName.matches("[a-zA-Z0-9\\u4e00-\\u9fa5,]+") && !TextUtils.isEmpty(drugName)) {
                    DialogHelper.showToast(AddDrugActivity.this, getString(R.string.the_drug_name_contains_illegal_characters));
                    return;
                } else if (TextUtils.isEmpty(drugName)) {
                    return;
                }

                // Disabled until the reply arrives, so a second tap cannot start a second upload
                // while one is pending.
                dialogAddButton.setEnabled(false);
                DialogHelper.showLoadingDialog(AddDrugActivity.this, getString(R.string.public_wait));
                ApiClient apiRequest = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object data, int urlId, int connectionId) {
                        DialogHelper.dismissLoadingDialog();
                        if (code == 0) {//成功
                            List<TotalMedicineTable> drugsList = JsonListParser.parseTotalMedicineList(((JSONArray) data).toString());
                            // The returned list is written to the local table; allDrugs is not
                            // updated here.
                            TotalMedicineTable.updateAndDelete(drugsList);
                        } else {
                            DialogHelper.showToast(AddDrugActivity.this, getString(R.string.add_drug_failed));
                        }
                        dialogAddButton.setEnabled(true);
                        addDrugDialog.dismiss();
                        // setText runs searchWatcher, which queries the table that was just
                        // updated, so the new name can be found. clearFocus then hides the list
                        // through the focus listener, and the empty layout is hidden last, after
                        // the watcher may have shown it.
                        searchInput.setText(drugName);
                        searchInput.clearFocus();
                        emptyLayout.setVisibility(View.GONE);
                    }
                });
                // The name is sent together with its pinyin from MedicineNameUtils.
                String pinyin = MedicineNameUtils.toPinyin(drugName);
                apiRequest.uploadMedicine(drugName, pinyin);
                break;
        }
    }

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // All filtering happens here; the other two callbacks are empty.
        @Override
        public void afterTextChanged(Editable s) {
            //根据关键字，遍历药品列表，和缓存在数据库里的数据,如果有，显示
            filteredDrugs.clear();
            String keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                // 如果关键字为空，则遍历全部药品向下追加显示
                filteredDrugs.addAll(allDrugs);
                drugAdapter.notifyDataSetChanged();
            } else {
                MedicineNameUtils.getInstance();
                //有中英文匹配
                if (MedicineNameUtils.containsChinese(keyword)) {
                    List<TotalMedicineTable> list = TotalMedicineTable.findItemByFullname(keyword);
                    filteredDrugs.addAll(list);
                } else {
                    List<TotalMedicineTable> list = TotalMedicineTable.findItemByFirstname(keyword);
                    filteredDrugs.addAll(list);
                }
                drugAdapter.notifyDataSetChanged();
                drugListView.setVisibility(View.VISIBLE);
            }
            // No matches: the list is swapped for the empty layout, whose button opens the upload
            // dialog.
            if (filteredDrugs.size() == 0) {
                drugListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    //回传数据，销毁当前页面
    private void confirmSelection() {
        // The result is the search box text, not a list row. Whitespace-only text is rejected, and
        // a name is a duplicate only on an exact, case-sensitive match, so "aspirin" passes when
        // "Aspirin" is already added.
        String drug = searchInput.getText().toString();
        if (TextUtils.isEmpty(drug.trim())) {
            DialogHelper.showToast(AddDrugActivity.this, getString(R.string.please_input_the_medicine));
            return;
        }
        if (existingDrugs != null) {
            for (int i = 0; i < existingDrugs.size(); i++) {
                if (drug.equals(existingDrugs.get(i).getDrugName())) {
                    DialogHelper.showToast(AddDrugActivity.this, getString(R.string.this_drug_has_been_added_please_replace_it));
                    return;
                }
            }
        }
        Intent resultIntent = new Intent();//定义intent传递数据
        resultIntent.putExtra("DRUG", drug);
        // The caller receives RESULT_OK with the chosen name under "DRUG".
        setResult(RESULT_OK, resultIntent);//传递数据并销毁页面
        finish();
    }

    /**
     * 隐藏输入资源
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the search box's window
        // token.
        if (imm.isActive()) { // 表示软键盘打开
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adapter callback for a tapped row. setText triggers searchWatcher, which makes the list
     * visible again for a non-empty name; clearFocus afterwards fires the focus listener, which
     * hides it when the box had focus.
     */
    @Override
    public void onDrugSelected(String name) {
        //名字确定后，隐藏列表显示按钮并去除焦点
        drugListView.setVisibility(View.GONE);
        searchInput.setText(name);
        searchInput.clearFocus();
    }
}
