/*
 * Shows the general report as a RecyclerView whose GeneralReportAdapter gets a PdfDataBean from
 * the host activity. updatePdfData later hands a new bean to the same adapter. The string helpers
 * prepare report values for display: empty, zero or unparseable text becomes "--", and a whole
 * number loses its fractional part.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.activity.report.fragment.dynamic.GeneralReportAdapter;
import com.draralor.vitaphone.base.BaseFragment;
import com.pelveno.PdfDataBean;

public class GeneralReportFragment extends BaseFragment {
	RecyclerView mRv;
	GeneralReportAdapter mAdapter;
	PdfDataBean pdfDataBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment_general_new layout's root must be a RecyclerView, because it is cast and
		// returned as the whole view.
		mRv = (RecyclerView) getLayoutInflater().inflate(R.layout.fragment_general_new, container, false);
		return mRv;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// As with the other report fragments, any host that is not a PrintReportActivity is cast
		// to CompositeReportActivity.
		if(getActivity() instanceof PrintReportActivity){
			PrintReportActivity activity = (PrintReportActivity) getActivity();
			pdfDataBean= activity.getPdfDataBean();
		}else{
			CompositeReportActivity activity = (CompositeReportActivity) getActivity();
			pdfDataBean = activity.getPdfData();
		}

		mAdapter = new GeneralReportAdapter(getContext(), pdfDataBean);
		mRv.setLayoutManager(new LinearLayoutManager(getContext()));
		// Keeps up to eight off-screen item views for reuse without rebinding.
		mRv.setItemViewCacheSize(8);
		mRv.setAdapter(mAdapter);
	}

	/**
	 * When the text contains a percent sign, its last character is dropped before correctZero. For
	 * example, "12.50%" becomes "12.5" and "0%" becomes "--".
	 */
	public String correctPercent(String percent){
		if(percent.contains("%")){
			return correctZero(percent.substring(0, percent.length()-1));
		}else{
			return correctZero(percent);
		}
	}

	public void updatePdfData(PdfDataBean pdfData) {
		// mAdapter is null until onViewCreated runs, so updates arriving earlier are dropped.
		if (mAdapter != null) {
			mAdapter.setData(pdfData);
		}
	}

	public String correctZero(String manyValue) {
		if (TextUtils.isEmpty(manyValue)) {
			return "--";
		}
		// If parsing fails, value stays 0, so text such as "abc" also yields "--".
		float value = 0;
		try {
			value = Float.parseFloat(manyValue);
		} catch (Exception e) {
		}
		if (value == 0) {
			return "--";
		}
		// Whole values are printed without a fraction ("5.0" becomes "5"), while "5.25" stays
		// "5.25".
		if (value % 1 == 0) {
			return String.valueOf((int) value);
		} else {
			return String.valueOf(value);
		}
	}

	public String correctEmpty(String value) {
		if (TextUtils.isEmpty(value)) return "--";
		// Only the literal "0" is mapped; "0.0" or "00" pass through unchanged.
		if (TextUtils.equals("0", value)) return "--";
		return value;
	}
}
