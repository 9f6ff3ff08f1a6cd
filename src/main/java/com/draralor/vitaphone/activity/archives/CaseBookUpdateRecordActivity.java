/*
 * Lists copies of the cases waiting in CaseUploadManager.pendingCases and lets the user resubmit
 * or drop them. loadPendingRecords registers with CaseUpdateNotifier and copies each pending case
 * into records and into recordsById, keyed by getIndex, so both hold the same copy objects.
 * onCaseUpdated finds the row by index, copies its id and state, and drops it at state 0. The
 * title button and the row dialog both remove the old pendingCases entry before submitting through
 * a new CaseUploadManager.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.UpdateCaseRecordAdapter;
import com.draralor.vitaphone.activity.archives.casebook.CaseUpdateNotifier;
import com.draralor.vitaphone.activity.archives.casebook.CaseUploadManager;
import com.draralor.vitaphone.activity.archives.casebook.UpdateCaseBean;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.PhotoUploadDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CaseBookUpdateRecordActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener,
		CaseUpdateNotifier.CaseUpdateListener {
	private ListView listView;
	private LinkedList<UpdateCaseBean> records;
	private UpdateCaseRecordAdapter adapter;
	private CaseUpdateNotifier manager;

	/**
	 * Same objects as records, keyed by getIndex, so a change made through the map shows in the
	 * list row.
	 */
	private Map<Long, UpdateCaseBean> recordsById;

	private String account;

	/**
	 * Row last tapped in a state other than 1; the dialog's buttons act on it.
	 */
	private UpdateCaseBean selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_casebook_update_record);
		initTitleBar();
		VitaPhoneApplication app = (VitaPhoneApplication) getApplication();
		account = app.getUserInfo().getAccount();
		initViews();
		loadPendingRecords();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_list_view);
		listView.setOnItemClickListener(this);

		records = new LinkedList<UpdateCaseBean>();
		recordsById = new HashMap<Long, UpdateCaseBean>();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		setTitle("");
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);

		setRightTextViewTextId(R.string.all_start_update_case_book);
		setRightTextButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resubmits every row whose state is neither 0 nor 1 and marks it 1, so a second
				// press skips it; for states 0, 1 and 2, only the third row is sent. An empty list
				// returns before the adapter is used, which also covers a screen where no adapter
				// was created.
				if (records.isEmpty()) {
					return;
				}
				for (UpdateCaseBean bean : records) {
					int state = bean.getState();
					if (state == 0 || state == 1) {
						continue;
					}

					long oldIndex = bean.getIndex();

					CaseUploadManager.pendingCases.remove(oldIndex);

					new CaseUploadManager(CaseBookUpdateRecordActivity.this, bean.getTag(), account)
							.submitCase(bean);

					bean.setState(1);

				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	protected void loadPendingRecords() {
		manager = CaseUpdateNotifier.getInstance();
		manager.addListener(CaseBookUpdateRecordActivity.class.getSimpleName(), this);

		// Copies are made while holding the map's lock and are separate objects, so later state
		// changes here leave pendingCases entries alone. addFirst reverses the iteration order,
		// and an empty map returns before any adapter is set.
		synchronized (CaseUploadManager.pendingCases) {

			if (CaseUploadManager.pendingCases.isEmpty()) {
				return;
			}


			for (UpdateCaseBean bean : CaseUploadManager.pendingCases.values()) {
				UpdateCaseBean record = new UpdateCaseBean();
				record.setFilePath(bean.getFilePath());
				record.setId(bean.getId());
				record.setState(bean.getState());
				record.setIndex(bean.getIndex());
				record.setTag(bean.getTag());
				record.setTime(bean.getTime());

				records.addFirst(record);
				Long id = record.getIndex();
				recordsById.put(id, record);
			}
		}

		adapter = new UpdateCaseRecordAdapter(this, records);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCaseUpdated(final UpdateCaseBean bean) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Rows are matched by index, since the id is set from the notice; an unknown index
				// is ignored, which also covers a screen with no adapter.
				Long id = bean.getIndex();
				UpdateCaseBean real = recordsById.get(id);
				if (real == null) {
					return;
				}

				real.setId(bean.getId());
				real.setState(bean.getState());

				if (bean.getState() == 0) {
					recordsById.remove(id);
					records.remove(real);
				}

				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Tapping the dialog's parent area, or cancel, closes it. Reupload does for selected what the
	 * title button does for each row; delete drops the row from recordsById, records and
	 * pendingCases using the same index.
	 */
	private void showOperationDialog() {
		final PhotoUploadDialog dialog = new PhotoUploadDialog(this);
		dialog.setContentView(R.layout.dialog_case_update_record);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.getContentLayout().findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.parent) {
					dialog.dismiss();
				}
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel_opera);
		Button deleteButton = (Button) dialog.findViewById(R.id.btn_delete_pic);
		Button reuploadButton = (Button) dialog.findViewById(R.id.btn_reupdate);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		reuploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				long oldIndex = selected.getIndex();


				CaseUploadManager.pendingCases.remove(oldIndex);


				new CaseUploadManager(CaseBookUpdateRecordActivity.this, selected.getTag(), account).submitCase(selected);

				selected.setState(1);

				adapter.notifyDataSetChanged();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				long newIndex = selected.getIndex();


				UpdateCaseBean real = recordsById.get(newIndex);


				recordsById.remove(newIndex);
				records.remove(real);


				adapter.notifyDataSetChanged();
				CaseUploadManager.pendingCases.remove(newIndex);

			}
		});

		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		selected = records.get(position);
		int state = selected.getState();

		// Rows in state 1 open no dialog.
		if (state == 1) {
			return;
		}
		showOperationDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Uses the same key as addListener in loadPendingRecords.
		manager.removeListener(CaseBookUpdateRecordActivity.class.getSimpleName());
	}
}
