/*
 * Shows the signed-in user's contact list, with the user's own entry first and the stored friends
 * after it, deduplicated by pid. onCreate reads the user from the application object, wires the
 * views, loads the list and registers a receiver for two refresh actions; onDestroy unregisters
 * that receiver. friendsList is the one list handed to the adapter, so a reload clears and refills
 * it in place and then notifies the adapter. A per-account preference flag drives the
 * new-invitation icon: the receiver sets it, opening the new-friend screen clears it, and onResume
 * and refreshInvitationTip read it.
 */
package com.draralor.vitaphone.activity.friends.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.NewFriendActivity;
import com.draralor.vitaphone.activity.friends.SelfDetailActivity;
import com.draralor.vitaphone.activity.friends.VitaDoctorListActivity;
import com.draralor.vitaphone.activity.friends.adapter.FriendsAdapter;
import com.draralor.vitaphone.activity.view.callback.FriendSelectListener;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 联系人
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FriendSelectListener {
    final static private String TAG = "ContactsFragment";
    /**
     * Application object that holds the signed-in user; set in initUserInfo, which must run before
     * loadFriends and the receiver use it.
     */
    private VitaPhoneApplication application;
    // 联系列表
    private ListView listView;

    private FriendsAdapter adapter;

    /**
     * Backing list shared with the adapter; it is created once in initViews and afterwards only
     * mutated, never reassigned, so the adapter keeps seeing the current contents.
     */
    private LinkedList<FriendsInfoBean> friendsList;

    private View newFriendView;

    private View vitaDoctorView;

    // 有没有新的邀请
    private ImageView newFriendInvitationIcon;

    /**
     * Key for the per-account new-invitation flag; stays null when initUserInfo finds no signed-in
     * user.
     */
    private String account;

    /**
     * Handles the two refresh broadcasts registered in onCreate. The list is redrawn first in
     * either case; a new-friend broadcast then sets the invitation flag for the current account
     * and updates the icon, while an add-friend broadcast reloads the whole list from storage.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            adapter.notifyDataSetChanged();
            if (action.equals("action.refreshNewFriend")) {
                DevicePrefs.setNewFriendInvitation(application.getUserInfo().getAccount(), true);
                refreshInvitationTip();
            } else if (action.equals("action.refreshAddFriend")) {
                loadFriends();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacts);
        // initUserInfo runs before the views and the load so application is set; finishing the
        // activity there does not stop the rest of onCreate, so the user check below is what keeps
        // loadFriends from running without a user.
        initUserInfo();
        initViews();

        if (application.getUserInfo() != null) {
            this.loadFriends();
        }

        // The receiver is registered on the host activity and unregistered from it in onDestroy,
        // so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshNewFriend");
        filter.addAction("action.refreshAddFriend");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * Rebuilds the list in a fixed order: the user's own entry at position 0, then the stored
     * friends for the user's aid with repeated pids removed. Clearing first keeps repeated
     * broadcasts from piling up entries.
     */
    private void loadFriends() {
        friendsList.clear();
        friendsList.add(buildSelfFriendInfo());
        List<FriendsInfoBean> friendsInfoBeans = FriendsInfoBean.findAllFriend(application.getUserInfo().getAid());

        removeDuplicateFriends(friendsInfoBeans);

        friendsList.addAll(friendsInfoBeans);
        adapter.notifyDataSetChanged();
    }


    /**
     * Drops, in place, entries whose pid was already seen, keeping the first occurrence. After a
     * removal the index steps back one so the element that shifts down into that slot is still
     * checked; for pids [5, 7, 5, 9] the entry at index 2 goes, fi returns to 2 and then reads 9.
     */
    private void removeDuplicateFriends(List<FriendsInfoBean> friendsInfoBeans) {
        List tempList = new ArrayList();
        for (int fi = 0; fi < friendsInfoBeans.size(); fi++) {
            if (tempList.contains(friendsInfoBeans.get(fi).getPid())) {
                friendsInfoBeans.remove(friendsInfoBeans.get(fi));
                fi--;
            } else {
                tempList.add(friendsInfoBeans.get(fi).getPid());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list and re-reads the invitation flag each time the screen returns, since
        // another screen may have set or cleared the flag meanwhile.
        adapter.notifyDataSetChanged();
        if (DevicePrefs.getNewFriendInvitation(account)) {
            newFriendInvitationIcon.setVisibility(View.VISIBLE);
        } else {
            newFriendInvitationIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Caches the application and the account. With no signed-in user it finishes the host activity
     * and returns, leaving account null.
     */
    private void initUserInfo() {
        application = (VitaPhoneApplication) getActivity().getApplication();
        if(application.getUserInfo() == null){
            getActivity().finish();
            return;
        }
        account = application.getUserInfo().getAccount();
    }

    private void initViews() {
        newFriendInvitationIcon = (ImageView) findViewById(R.id.iv_new_friend_invitation);
        newFriendView = findViewById(R.id.ll_my_new_friend);
        newFriendView.setOnClickListener(this);

        vitaDoctorView = findViewById(R.id.ll_vita_docotr);
        vitaDoctorView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_friends);
        friendsList = new LinkedList<>();

        adapter = new FriendsAdapter(getActivity(), 0, friendsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds the row that stands for the signed-in user: relation "1", the account as username,
     * surname and first name joined as full name, and the user's pid, which onItemClick compares
     * to recognise this row.
     */
    private FriendsInfoBean buildSelfFriendInfo() {
        UserInfo userInfo = ((VitaPhoneApplication) getActivity().getApplication()).getUserInfo();
        if(userInfo == null){
            getActivity().finish();
        }
        LogUtils.info(TAG, userInfo.toString());
        String name  = NameUtils.joinNonEmpty(userInfo.getSurname(), userInfo.getFirstname());
        String account = userInfo.getAccount();

        FriendsInfoBean leader = new FriendsInfoBean();
        leader.setRelation("1");
        leader.setUsername(account);
        leader.setFullname(name);
        leader.setSurname(userInfo.getSurname());
        leader.setFirstname(userInfo.getFirstname());

        leader.setPid(userInfo.getPid());

        // The sex code is copied only when the user's value is exactly "107" or "108"; any other
        // value leaves the bean's default untouched.
        if(TextUtils.equals("107", userInfo.getSex())){
            leader.setSex(107);
        }else
            if(TextUtils.equals("108", userInfo.getSex())){
            leader.setSex(108);
        }
        return leader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pid equal to the signed-in user's opens the self-detail screen; relation "0" opens
        // chat with the vid stored for that friend; any other relation opens chat without a vid.
        FriendsInfoBean friendsInfoBean = (FriendsInfoBean) parent.getItemAtPosition(position);
        if(friendsInfoBean.getPid() == application.getUserInfo().getPid()){
            Intent intent = new Intent(getActivity(), SelfDetailActivity.class);
            startActivity(intent);

        } else if ("0".equals(friendsInfoBean.getRelation())) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("data", friendsInfoBean);
            // The vid is looked up by the friend's aid as a string key, the same key
            // onFriendSelected saves it under.
            intent.putExtra("vid", UserPrefs.getVid("" + friendsInfoBean.getAid()));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("data", friendsInfoBean);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_new_friend:
                // Opening the new-friend screen clears the invitation flag for this account, so
                // the icon hides on the next onResume.
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                startActivity(intent);
                DevicePrefs.setNewFriendInvitation(account, false);
                break;

            case R.id.ll_vita_docotr:
                Intent intent2 = new Intent(getActivity(), VitaDoctorListActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }

    }

    /**
     * Shows the icon when the stored flag for the current account is set and hides it otherwise;
     * the receiver calls this right after setting the flag.
     */
    public void refreshInvitationTip() {
        if (DevicePrefs.getNewFriendInvitation(account)) {
            newFriendInvitationIcon.setVisibility(View.VISIBLE);
        } else {
            newFriendInvitationIcon.setVisibility(View.GONE);
        }
    }



    /**
     * Runs when a friend is picked for a consultation. It saves a type-7 message from selfaid to
     * aid at the current time, upserts the conversation with that same timestamp and the
     * start-consultation text, stores the vid under the friend's aid so later taps on that contact
     * find it, and then opens the chat with the friend and the vid.
     */
    @Override
    public void onFriendSelected(long vid, FriendsInfoBean selectedFriend) {
        // 跳转到聊天界面，且生成在线问诊记录
        DialogHelper.dismissLoadingDialog();
        MessageBean msg = new MessageBean();
        long time = System.currentTimeMillis();
        msg.setMessageFrom("" + selectedFriend.getSelfaid());
        msg.setMessageTo("" + selectedFriend.getAid());

        msg.setMessageTime(time);
        msg.setConversation_id(selectedFriend.getConversation_id());
        msg.setMessageStatus(0); //接收发送状态
        msg.setMessageType(7); //开启聊天问诊消息类型(在线问诊信息)
        msg.save();

        // The conversation's display name is surname followed directly by first name, with no
        // separator.
        ConversionTable.saveOrUpdate("" + selectedFriend.getAid(), "" + selectedFriend.getSelfaid(),
                getString(R.string.start_interrogation), time, selectedFriend.getSurname()+selectedFriend.getFirstname(), 0);

        UserPrefs.saveVid(vid, "" + selectedFriend.getAid());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("data", selectedFriend);
        intent.putExtra("vid", vid);
        startActivity(intent);
    }


    @Override
    public void onPositionSelected(int msgCode) {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showToast(getActivity(),  ErrorMessageHelper.getErrorMessage(msgCode, null));

    }
}
