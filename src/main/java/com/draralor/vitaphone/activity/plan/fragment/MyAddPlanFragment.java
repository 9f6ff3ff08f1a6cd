/*
 * Shows the fragment_my_add layout when the fragment is created, with no other behaviour of its
 * own.
 */
package com.draralor.vitaphone.activity.plan.fragment;

import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseFragment;

public class MyAddPlanFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_add);
	}

}
