/*
 * Edits a patient's past medical history in four categories: disease, operation, injury and
 * transfusion, numbered 1 to 4 throughout. A MedicalHistory passed in the intent is copied into
 * four item lists, and one editable row is inflated per item. Row edits write straight back into
 * the shared items and set their modify flag. On completion, unchanged data just closes the
 * screen. Otherwise every item is validated, each list is flattened to a string for
 * ApiClient.updatePastHistory, and a parallel PastHistoryRecord is kept until response() confirms
 * success and hands it to the PastHistoryManager singleton.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.archives.casebook.MedicalHistory;
import com.draralor.vitaphone.activity.archives.casebook.MedicalHistory.DiseaseRecord;
import com.draralor.vitaphone.activity.archives.casebook.PastHistoryManager;
import com.draralor.vitaphone.activity.archives.casebook.PastHistoryManager.PastHistoryRecord;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdatePastMedicalHistoryActivity extends BaseTitleActivity implements OnClickListener, ResponseCodes {

    private ApiClient pastHistoryPresenter;
	/**
	 * Items loaded from the intent start with flag 0. Items created by the add buttons start with
	 * flag 1, so a freshly added row alone already counts as a change.
	 */
	private static class PastHistoryItem extends DiseaseRecord implements
			Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 0,无变化，1修改了年份或名称
		 */
		private int modifyFlag;
		
		public PastHistoryItem(String date, String name,int modifyFlag) {
			super(date, name);
			this.modifyFlag=modifyFlag;
		}

		public int getModifyFlag() {
			return modifyFlag;
		}

		public void setModifyFlag(int modifyFlag) {
			this.modifyFlag = modifyFlag;
		}

	}

	private LinearLayout jibingliebiao_ly, ssliebiao_ly, wsliebiao_ly,
			sxliebiao_ly;

	private Button complete_btn;

	/**
	 * One dialog is shared by every row. Each showDatePicker call builds a new picker on its
	 * content layout and rebinds its buttons to the current row.
	 */
	private ContentPopupDialog dateDialog;

	/**
	 * Holds the last date confirmed in any row and seeds the next picker. It stays 0 until a date
	 * is chosen, so the first picker opens at the epoch's year and month in the device time zone.
	 */
	private long mLongTime;

	/**
	 * Category sizes captured at load time. They stay 0 when no history was passed in. hasChanges
	 * compares the current list sizes against them.
	 */
	private int jb_count;
	private int ss_count;
	private int ws_count;
	private int sx_count;

	private List<PastHistoryItem> jbList;
	private List<PastHistoryItem> ssList;
	private List<PastHistoryItem> wsList;
	private List<PastHistoryItem> sxList;

	private PastHistoryRecord pastHistoryRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_medical_history);
		setupTitleBar();
		initViews();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	private void setupTitleBar() {
		setTitle(R.string.past_medical_history_title);
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
	}

	private void initViews() {
		jibingliebiao_ly = (LinearLayout) findViewById(R.id.ll_add_jb);
		ssliebiao_ly = (LinearLayout) findViewById(R.id.ll_add_ss);
		wsliebiao_ly = (LinearLayout) findViewById(R.id.ll_add_ws);
		sxliebiao_ly = (LinearLayout) findViewById(R.id.ll_add_sx);
		complete_btn = (Button) findViewById(R.id.btn_complete);
		complete_btn.setOnClickListener(this);

		dateDialog = new ContentPopupDialog(this);
		dateDialog.setContentView(R.layout.dialog_past_history_date);

		findViewById(R.id.ll_jb_add).setOnClickListener(this);
		findViewById(R.id.ll_ss_add).setOnClickListener(this);
		findViewById(R.id.ll_ws_add).setOnClickListener(this);
		findViewById(R.id.ll_sx_add).setOnClickListener(this);
	}

	protected void initData() {
        pastHistoryPresenter = new ApiClient(this);
		loadPastHistory();
	}

	private void loadPastHistory() {
		// Lists are created even when no extra is present, so the later size checks, add clicks
		// and validation always have a list to work on.
		jbList = new ArrayList<PastHistoryItem>();
		ssList = new ArrayList<PastHistoryItem>();
		wsList = new ArrayList<PastHistoryItem>();
		sxList = new ArrayList<PastHistoryItem>();
		
		MedicalHistory pastHistoryBean = (MedicalHistory) this.getIntent().getSerializableExtra("PastHistoryBean");

		if(pastHistoryBean != null){
			addItemsFromBeans(jbList, pastHistoryBean.getDiseaseHistory());
			addItemsFromBeans(ssList, pastHistoryBean.getOperationHistory());
            addItemsFromBeans(wsList, pastHistoryBean.getInjuryHistory());
            addItemsFromBeans(sxList, pastHistoryBean.getTransfusionHistory());
			
			jb_count = jbList.size();
			ss_count = ssList.size();
			ws_count = wsList.size();
			sx_count = sxList.size();

			renderItems(jbList, jibingliebiao_ly, 1);
			renderItems(ssList, ssliebiao_ly, 2);
			renderItems(wsList, wsliebiao_ly, 3);
			renderItems(sxList, sxliebiao_ly, 4);
		}
		
	}
	
	/**
	 * Copies date and name into new items with flag 0. A null or empty source list leaves the
	 * target list untouched.
	 */
	private void addItemsFromBeans(List<PastHistoryItem> list,List<DiseaseRecord> beans){
		if(beans == null || beans.isEmpty()){
			return;
		}
		for (DiseaseRecord bean : beans) {
			list.add(new PastHistoryItem(bean.getDate(), bean.getName(), 0));
		}
	}
	
	private void renderItems(List<PastHistoryItem> items,LinearLayout itemsViewGroup,int type){
		if (items == null || items.size() == 0) {
			return;
		}
		for (PastHistoryItem item : items) {
			addItemView(itemsViewGroup, item, type);
			
		}
	}

	/**
	 * Inflates one row, appends it to the container and wires it to the given item, so the row's
	 * views and the list entry stay linked through the listeners below. The type (1 to 4) picks
	 * the list to remove from and the hint to show.
	 */
	private void addItemView(final LinearLayout container,
			final PastHistoryItem item, final int type) {

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final View itemView = LinearLayout.inflate(this,
				R.layout.child_view_jiwangshi, null);

		container.addView(itemView, lp);

		final EditText name_et = (EditText) itemView
				.findViewById(R.id.et_input_name);
		// Every added row, whether loaded or new, asks for focus and the soft keyboard.
		name_et.requestFocusFromTouch();
		KeyboardWatcher.showSoftInput(this, name_et);

		ImageView cancel_iv = (ImageView) itemView
				.findViewById(R.id.iv_cancel);
		final TextView date_tv = (TextView) itemView
				.findViewById(R.id.tv_date);

		LinearLayout date_ly = (LinearLayout) itemView
				.findViewById(R.id.ll_date);

		cancel_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the view and the list entry together keeps the screen and the data in
				// step. The resulting size difference is what hasChanges detects for deleted
				// original items.
				container.removeView(itemView);
				switch (type) {
				case 1:
					jbList.remove(item);
					break;
				case 2:
					ssList.remove(item);
					break;
				case 3:
					wsList.remove(item);
					break;
				case 4:
					sxList.remove(item);
					break;
				default:
					break;
				}
			}
		});
		date_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardWatcher.hideSoftInputFromFocus(UpdatePastMedicalHistoryActivity.this);
				showDatePicker(date_tv, item);

			}
		});
		String name = item.getName();
		String date = item.getDate();
		name_et.setText(name);

		// Stored dates are expected in yyyyMM form with at least six characters. For example,
		// "201805" is shown as "2018", the year label, "05" and the month label.
		if (!TextUtils.isEmpty(date)) {
			date_tv.setText(date.substring(0, 4) + getString(R.string.public_year)
					+ date.substring(4, 6) + getString(R.string.public_month));
		}

		if(TextUtils.isEmpty(name)){
			switch (type) {
			case 1:
				name_et.setHint(R.string.hint_add_disease_name);
				break;
			case 2:
				name_et.setHint(R.string.hint_add_operation_name);
				break;
			case 3:
				name_et.setHint(R.string.hint_add_injury_history);
				break;
			case 4:
				name_et.setHint(R.string.hint_add_blood_transfusion_record);
				break;
			default:
				break;
			}
		}
		// The watcher is attached only after setText, so filling in a loaded name does not flag
		// the item. Every later keystroke stores the text and sets flag 1.
		name_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String newName = name_et.getText().toString();
				item.setName(newName);
				item.setModifyFlag(1);
			}
		});

	}

	private void showDatePicker(final TextView showtime_tv,
			final PastHistoryItem item) {
		ScreenInfo screenInfo = new ScreenInfo(this);

		final WheelDatePicker picker = new WheelDatePicker(
				dateDialog.getContentLayout(), true);

		picker.screenHeight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mLongTime);
		// Calendar.MONTH is zero-based (January is 0), and that value is passed through unchanged.
		picker.initDatePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		dateDialog.show();

		Button cancel_btn = (Button) dateDialog.getContentLayout()
				.findViewById(R.id.btn_cancel);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDialog.cancel();
			}
		});
		Button complete_btn = (Button) dateDialog.getContentLayout()
				.findViewById(R.id.btn_submit);
		// Listeners are set again on each call, so confirming writes only to the row whose date
		// area opened the dialog.
		complete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDialog.cancel();
				mLongTime = picker.getTimeMillis();
				showtime_tv.setText(picker.getDateText());

				CharSequence txt = showtime_tv.getText();
				// An empty picker text clears the date while still marking the item modified.
				if (txt == null || txt.equals("")) {
					item.setDate("");
					item.setModifyFlag(1);
				} else {
					// The displayed text is parsed as yyyy-MM and stored as yyyyMM. For example,
					// "2018-05" becomes "201805", the form addItemView expects.
					long lvalue = DateUtils.parseMillis(txt.toString(),
							"yyyy-MM");
					String date = DateUtils.formatMillis(lvalue, "yyyyMM");
					item.setDate(date);
					item.setModifyFlag(1);
				}

			}
		});
	}

	/**
	 * The record is built before the request is sent, because response() stores pastHistoryRecord
	 * when the update succeeds.
	 */
	private void submitData() {
		String jbStr = serializeList(jbList);
		String ssStr = serializeList(ssList);
		String wsStr = serializeList(wsList);
		String sxStr= serializeList(sxList);
		
		buildRecord();
        pastHistoryPresenter.updatePastHistory(jbStr, ssStr, wsStr, sxStr);
	}
	
	/**
	 * Makes plain DiseaseRecord copies of the edited items. A null or empty category list leaves
	 * that history unset on the record.
	 */
	private void buildRecord(){
		pastHistoryRecord = new PastHistoryManager.PastHistoryRecord();
		List<DiseaseRecord> tempList;
		if (jbList != null && !jbList.isEmpty()) {
			tempList = new ArrayList<MedicalHistory.DiseaseRecord>();
			for (PastHistoryItem item : jbList) {
				tempList.add(new DiseaseRecord(item.getDate(), item.getName()));
			}
			pastHistoryRecord.setDiseaseHistory(tempList);
		}
		if (ssList != null && !ssList.isEmpty()) {
			tempList = new ArrayList<MedicalHistory.DiseaseRecord>();
			for (PastHistoryItem item : ssList) {
				tempList.add(new DiseaseRecord(item.getDate(), item.getName()));
			}
			pastHistoryRecord.setOperationHistory(tempList);
		}
		if (wsList != null && !wsList.isEmpty()) {
			tempList = new ArrayList<MedicalHistory.DiseaseRecord>();
			for (PastHistoryItem item : wsList) {
				tempList.add(new DiseaseRecord(item.getDate(), item.getName()));
			}
			pastHistoryRecord.setInjuryHistory(tempList);
		}
		if (sxList != null && !sxList.isEmpty()) {
			tempList = new ArrayList<MedicalHistory.DiseaseRecord>();
			for (PastHistoryItem item : sxList) {
				tempList.add(new DiseaseRecord(item.getDate(), item.getName()));
			}
			pastHistoryRecord.setTransfusionHistory(tempList);
		}
	}

	/**
	 * Writes each item as name, colon, date, then a semicolon. For example, ("Asthma","201805")
	 * and ("Flu","") give "Asthma:201805;Flu:;". An empty or null list gives "".
	 */
	private String serializeList(List<PastHistoryItem> list) {
		StringBuffer sb = new StringBuffer("");
		if (list == null || list.size() == 0) {
			return sb.toString();
		}
		for (PastHistoryItem item : list) {
			String name = item.getName();
			String date = item.getDate();
			sb.append(name + ":" + date);
			sb.append(";");
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		// With nothing changed the screen closes without a request. Otherwise the first invalid
		// item stops submission, and its message comes from validateList.
		if (view.getId() == R.id.btn_complete) {
			if (!hasChanges()) {
				finish();
			} else {
				if (!validateAll()) {
					return;
				}
				showLoading(getString(R.string.pull_to_refresh_refreshing_label), true);
				submitData();
			}
		}
		// Runs for every click. Ids outside the add cases, such as the complete button, match no
		// case and do nothing.
		handleAddClick(view);
	}

	/**
	 * Size checks catch removed or added rows. The flag checks then catch edited names or dates,
	 * and added rows, which carry flag 1.
	 */
	private boolean hasChanges(){
		if (jbList.size() != jb_count) {
			return true;
		}
		if (ssList.size() != ss_count) {
			return true;
		}
		if (wsList.size() != ws_count) {
			return true;
		}
		if (sxList.size() != sx_count) {
			return true;
		}
		if(hasModifiedItems(jbList)){
			return true;
		}
		if(hasModifiedItems(ssList)){
			return true;
		}
		if(hasModifiedItems(wsList)){
			return true;
		}
		if(hasModifiedItems(sxList)){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true on the first item with flag 1. An empty list gives false.
	 */
	private boolean hasModifiedItems(List<PastHistoryItem> items){
		for (PastHistoryItem item : items) {
			if(item.getModifyFlag() == 1){
				return true;
			}
		}
		return false;
	}
	
	private boolean validateAll(){
		if(!validateList(jbList, 1)){
			return false;
		}
		if(!validateList(ssList, 2)){
			return false;
		}
		if(!validateList(wsList, 3)){
			return false;
		}
		if(!validateList(sxList, 4)){
			return false;
		}
		return true;
	}
	
	/**
	 * Checks items in order, the name before the date. It stops at the first gap with a
	 * category-specific message. An empty or null list passes.
	 */
	private boolean validateList(List<PastHistoryItem> list,int type){
		if (list == null || list.isEmpty()) {
			return true;
		}
		for (PastHistoryItem item : list) {
			String name = item.getName();
			String date = item.getDate();
			if (TextUtils.isEmpty(name)) {
				switch (type) {
				case 1:
					showMsg(getString(R.string.disease_name_can_not_null));
					break;
				case 2:
					showMsg(getString(R.string.operation_name_not_null));
					break;
                case 3:
                    showMsg(getString(R.string.injury_name_not_null));
                    break;
                case 4:
                    showMsg(getString(R.string.transfusion_blood_name_not_nul));
                    break;
				default:
					break;
				}
				return false;

			}
			if (TextUtils.isEmpty(date)) {
				switch (type) {
				case 1:
					showMsg(getString(R.string.disease_date_not_null));
					break;
				case 2:
					showMsg(getString(R.string.operation_date_not_null));
					break;
				case 3:
                    showMsg(getString(R.string.injury_date_not_null));
                    break;
				case 4:
                    showMsg(getString(R.string.transfusion_blood_date_not_null));
                    break;
				default:
					break;
				}
				return false;
			}

		}
		return true;		
	}
	
	/**
	 * Each case appends a blank item with flag 1 to its category list and inflates a matching row.
	 * The method always returns false.
	 */
	public boolean handleAddClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jb_content:
		case R.id.iv_jb_add:
		case R.id.ll_jb_add:
			PastHistoryItem jbItem = new PastHistoryItem("", "",1);
			jbList.add(jbItem);
			addItemView(jibingliebiao_ly, jbItem, 1);

			break;
		case R.id.tv_ss_content:
		case R.id.iv_ss_add:
		case R.id.ll_ss_add:

			PastHistoryItem ssItem = new PastHistoryItem("", "",1);
			ssList.add(ssItem);
			addItemView(ssliebiao_ly, ssItem, 2);

			break;
		case R.id.tv_ws_content:
		case R.id.iv_ws_add:
		case R.id.ll_ws_add:
			PastHistoryItem wsItem = new PastHistoryItem("", "",1);
			wsList.add(wsItem);
			addItemView(wsliebiao_ly, wsItem, 3);

			break;
		case R.id.tv_sx_content:
		case R.id.iv_sx_add:
		case R.id.ll_sx_add:
			PastHistoryItem sxItem = new PastHistoryItem("", "",1);
			sxList.add(sxItem);
			addItemView(sxliebiao_ly, sxItem, 4);

			break;
		}
		return false;
	}

	@Override
	public void response(int status, Object object, int urlId, int connectionId) {
		hideLoading();
        // Only the update call's urlId is handled; status 0 is success, any other status is taken
        // to carry a message string in object.
        if (urlId == R.string.add_disease_history){
            if(status == 0){
            	// pastHistoryRecord here is the one built by buildRecord in the submitData call
            	// that started this request.
            	pastHistoryRecord.setStatus(status);
            	PastHistoryManager.getInstance().setRecord(pastHistoryRecord);
            	showMsg(R.string.modify_success);
            	finish();
            } else {
                showMsg((String)object);
            }

            return;
        }
    }

}
