/*
 * Hosts three report tabs (composite, dynamic and single reports) inside the tab framework of
 * BaseTabFragmentActivity. When the intent carries a FriendsInfoBean under "data", each fragment
 * gets that friend's pid and the title shows the friend's name; otherwise the fragments keep their
 * own defaults and the title is my_report. The code relies on init running before getFragments and
 * initView, because both read friendInfo or displayName that init sets.
 */
package com.draralor.vitaphone.activity.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.composite.CompositeReportFragment;
import com.draralor.vitaphone.activity.report.fragment.dynamic.DynamicContinuousReportFragment;
import com.draralor.vitaphone.activity.report.nibp.SingleNibpReportFragment;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyReportActivity extends BaseTabFragmentActivity {
    static final String TAG = "MyReportActivity";
    /**
     * Null when the screen shows the user's own reports.
     */
    private FriendsInfoBean friendInfo;

    private String displayName = "";

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        updateTitle();
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        friendInfo =  (FriendsInfoBean) getIntent().getSerializableExtra("data");
        if (friendInfo != null) {
            // Null, empty or the literal text "null" counts as no name. Surname "null" with first
            // name "Li" gives the display name "Li".
            String surname = !TextUtils.isEmpty(friendInfo.getSurname()) && !"null".equals(friendInfo.getSurname()) ? friendInfo.getSurname() : "";
            String firstname = !TextUtils.isEmpty(friendInfo.getFirstname()) && !"null".equals(friendInfo.getFirstname()) ? friendInfo.getFirstname() : "";
            displayName = surname + firstname;
            LogUtils.info(TAG,displayName);
        }
    }

    @Override
    protected String[] getTitles() {
        // Tab titles are in the same order as the fragments built in getFragments.
        String fatteOneMore = getString(R.string.my_watch_composte_nibp);
        String fatteTwo = getString(R.string.my_watch_dynamic_nibp);
        String fatteThree = getString(R.string.single_nibp);
        return new String[]{fatteOneMore, fatteTwo ,fatteThree};
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList();
        CompositeReportFragment compositeReportFragment = new CompositeReportFragment();
        fragmentList.add(compositeReportFragment);
        DynamicContinuousReportFragment dynamicContinuousReportFragment = new DynamicContinuousReportFragment();
        fragmentList.add(dynamicContinuousReportFragment);
        SingleNibpReportFragment singleNibpReportFragment = new SingleNibpReportFragment();
        fragmentList.add(singleNibpReportFragment);

        // Without a friend, the fragments are left with whatever pid they choose for themselves.
        if (friendInfo != null) {
            compositeReportFragment.setUserPid(friendInfo.getPid());
           dynamicContinuousReportFragment.setPid(friendInfo.getPid());
           dynamicContinuousReportFragment.setFriendsInfo(friendInfo);
           singleNibpReportFragment.setTime(friendInfo.getPid());
        }
        return fragmentList;
    }

    private void updateTitle() {
        //根据不同身份设置不同的title
        String title = getString(R.string.my_report);

        // An empty display name, meaning no friend or a friend with no usable name, keeps the
        // plain my_report title.
        if (!displayName.equals("")) {
            title = displayName + getString(R.string.who_is_report);
        }
        setTitle(title);
        boolean isOpenfromMenu = getIntent().getBooleanExtra("isLeftMyHome",false);
        if (isOpenfromMenu) {
            setTitleLeftImageResource(R.drawable.ic_main_meun);
        }
    }


    @Override
    protected int getPageNumber() {
        // Matches the three titles and three fragments above.
        return 3;
    }
}
