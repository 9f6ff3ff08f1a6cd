/*
 * Shows the current user's friends in a ListView through PrivacyAdapter, with this screen as the
 * adapter's PrivacyChangeListener. initData loads all friends stored for the user's aid and
 * removes later entries whose pid repeats. It then logs the list and hands it to the adapter.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.adapter.PrivacyAdapter;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PowerPrivacyActivity extends BaseTitleActivity implements PrivacyAdapter.PrivacyChangeListener {

    private static final String TAG = "PowerPrivacyActivity";

    private PrivacyAdapter adapter;
    private VitaPhoneApplication app;
    private List<FriendInfobean> friends;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setContentView(R.layout.activity_powerprivacy);
        initData();
    }

    private void initTitleBar() {
        setTitle(getString(R.string.power_privacy_title));
        //设置标题颜色
        setTitleColor(R.color.three_level_title_color);
        //设置标题栏左边显示的图片
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        //设置标题栏背景
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void initData() {
        // The application object is cast to VitaPhoneApplication, which supplies the logged-in
        // user's aid.
        app = (VitaPhoneApplication) getApplication();
        listView = (ListView) findViewById(R.id.power_privacy_listview);
        List<FriendsInfoBean> listdata = FriendsInfoBean.findAllFriend(app.getUserInfo().getAid());
        // Duplicates are removed in place, before the list reaches the adapter.
        removeDuplicateFriends(listdata);
        LogUtils.info(TAG, "好友权限：" + listdata.toString());
        adapter = new PrivacyAdapter(this, 0, listdata);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPrivacyChange(int position, int flag) {
    }

    @Override
    protected boolean onBack() {
        return false;
    }

    /**
     * 去除重复好友
     */
    private void removeDuplicateFriends(List<FriendsInfoBean> friends) {
        // Keeps the first friend for each pid. For example, pids 5, 7, 5, 9 become 5, 7, 9: at i =
        // 2 the repeat is removed, i drops to 1, and the loop then checks 9 at index 2.
        List<Long> pidTag = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            // Each pid is boxed to Long, whose equals compares values, so contains matches equal
            // pids held by different objects.
            if (pidTag.contains(friends.get(i).getPid())) {
                friends.remove(friends.get(i));
                // the next element has moved into index i
                i--;
            } else {
                pidTag.add(friends.get(i).getPid());
            }
        }
    }
}
