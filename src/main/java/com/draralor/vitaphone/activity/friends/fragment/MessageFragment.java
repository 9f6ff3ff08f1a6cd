/*
 * Lists the signed-in user's conversations and opens a chat when one is tapped. onCreate wires the
 * list and the empty-state tip, loads conversations for the user's aid, and registers with
 * FriendManager and for a refresh broadcast; onDestroy removes both. The tip starts visible and is
 * afterwards only ever hidden, once a load or refresh finds at least one conversation. A tap
 * resolves the conversation's account to a friend, or else to a doctor converted into a friend
 * bean, and opens the chat with the vid stored for that aid.
 */
package com.draralor.vitaphone.activity.friends.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.adapter.MessageAdapter;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.activity.view.callback.FriendSelectListener;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, MessageDispatcher.MessageListener, FriendSelectListener, FriendManager.FriendListListener{
    public static final String TAG = "MessageFragment";
    private ListView listView;
    private MessageAdapter adapter;
    /**
     * loadConversations replaces this empty list with the stored one; the receiver and onItemClick
     * both use this field, so rows map to entries by position.
     */
    private List<ConversionTable> conversations = new ArrayList<ConversionTable>();
    /**
     * Static, so one value is shared by every instance of this fragment; set from the signed-in
     * user in loadConversations.
     */
    private static String account;

    private VitaPhoneApplication application;

    private TextView tipView;

    /**
     * On a refresh broadcast it clears the list in place, refills it from storage for the user's
     * aid, hides the tip when there is at least one entry and redraws. It does not show the tip
     * again if the list comes back empty.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshConversion")) {
                MessageFragment.this.conversations.clear();
                List<ConversionTable> conversionList = ConversionTable.findAllConversion(""
                        + application.getUserInfo().getAid());
                conversations.addAll(conversionList);
                if (conversations != null && conversations.size() > 0) {
                    tipView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        // initViews must run first because loadConversations attaches the adapter to listView and
        // may hide tipView.
        initViews();
        loadConversations();
        registerListeners();
    }

    /**
     * Finishes the host activity and returns early when no user is signed in; then no adapter is
     * set on the list, and onCreate still goes on to registerListeners.
     */
    private void loadConversations() {
        application = (VitaPhoneApplication) getActivity().getApplication();
        if (application.getUserInfo() == null) {
            getActivity().finish();
            return;
        }
        account = application.getUserInfo().getAccount();
        conversations = ConversionTable.findAllConversion("" + application.getUserInfo().getAid());
        adapter = new MessageAdapter(getActivity(), conversations);
        listView.setAdapter(adapter);
        if (conversations != null && conversations.size() > 0) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * FriendManager delivers the onResult callbacks and the broadcast drives reloads; both are
     * undone in unregisterListeners from onDestroy.
     */
    private void registerListeners() {
        FriendManager.getInstance().addListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshConversion");
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterListeners() {
        FriendManager.getInstance().removeListener(this);
        getActivity().unregisterReceiver(receiver);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_user_message);
        listView.setOnItemClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes conversations directly, matching the list given to the adapter.
        ConversionTable conversion = conversations.get(position);
        // The conversation's account is looked up first as a friend and then as a doctor of the
        // signed-in user; a doctor is converted to a friend bean so the chat always gets one type.
        // When neither is found the tap does nothing.
        FriendsInfoBean friend = FriendsInfoBean.findBeanByAid(conversion.getAccount(), "" + application.getUserInfo().getAid());
        if (friend == null) {
            DoctorsInfoBean doctor = DoctorsInfoBean.findBeanByAid(conversion.getAccount(), ""
                    + application.getUserInfo().getAid());
            if (doctor != null) {
                friend = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctor);
            }
        }
        if (friend != null) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("data", friend);
            intent.putExtra("vid", UserPrefs.getVid("" + friend.getAid()));
            startActivity(intent);
        }

    }

    @Override
    public void onMessage(Message message) {
        int what = message.what;
    }

    @Override
    public void onResult(int code, String message) {

        // On code 0 it hides the tip and redraws only when conversations already has entries;
        // nothing is reloaded from storage, and other codes are ignored.
        if (code == 0) {
            if (conversations != null && conversations.size() > 0) {
                tipView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Returns fixed display text for known system message types and the passed message unchanged
	 * for any other type; for example type 2 yields the voice-message string, while type 1 returns
	 * message as given.
	 */
	public static String getSystemMessageText(Context context, int messageType, String message) {
		if (11 == messageType) {
			message = context.getString(R.string.your_are_friend);
		} else if (25 == messageType) {
            message = context.getString(R.string.measure_data);
		} else if (2 == messageType) {
		    message = context.getString(R.string.voice_message);
		} else if (4 == messageType) {
            message = context.getString(R.string.pic_message);
        } else if (30 == messageType) {
            message = context.getString(R.string.doctor_advice);
		} else if (31 == messageType) {
            message = context.getString(R.string.you_need_to_be_graded);
		} else if (32 == messageType) {
            message = context.getString(R.string.scoring_results);
		} else if (10 == messageType) {
            message = context.getString(R.string.add_friend_request);
		} else if (20 == messageType) {
            message = context.getString(R.string.ecg_measure_data);
		} else if (21 == messageType) {
            message = context.getString(R.string.hrv_measure_data);
		} else if (22 == messageType) {
            message = context.getString(R.string.nibp_measure_data);
		}

		return message;
	}

    /**
     * Opens the chat with the picked friend and vid directly, storing no vid and writing no
     * message.
     */
    @Override
    public void onFriendSelected(long vid, FriendsInfoBean friendsInfoBean) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("data", friendsInfoBean);
        intent.putExtra("vid", vid);
        startActivity(intent);
    }

    @Override
    public void onPositionSelected(int msgCode) {
        // Shows the error text mapped from msgCode as a toast.
        DialogHelper.showToast(getActivity(),  ErrorMessageHelper.getErrorMessage(msgCode, null));
    }
}
