/*
 * Hosts a two-tab screen (message list and contacts). While it is in the foreground, it receives
 * incoming chat messages by registering itself with ImClient in place of ImManager's handler. Each
 * received message is recorded as an unread conversation entry, and type 3 (voice) messages are
 * first downloaded to local storage. Two refresh broadcasts follow each saved message. On first
 * resume the tab named by the FLAG_PAGE extra is selected through the base class's handler, and a
 * permission request runs on create and after every activity result.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.fragment.ContactsFragment;
import com.draralor.vitaphone.activity.friends.fragment.MessageFragment;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.ImManager;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.ImageDownloadThread;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.PressButton;
import com.bravitec.frame.permission.PermissionUtil;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.message.MessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友页面
 */
public class FriendsActivity extends BaseTabFragmentActivity implements BaseTabFragmentActivity.FragmentSelectedListener,
												PermissionUtil.PermissionCallback, MessageListener {

	private static final String TAG = FriendsActivity.class.getSimpleName();

	/**
	 * Sent by saveConversation after each received message is stored.
	 */
	public static final String ACTION_REFRESH_CONVERSION = "action.refreshConversion";
	/**
	 * Broadcast by the new-friend adapter after an invitation is accepted and the IM contact is
	 * added.
	 */
	public static final String ACTION_REFRESH_ADD_FRIEND = "action.refreshAddFriend";
	/**
	 * Matched by NewFriendActivity's receiver, which then reloads its invite list from the table.
	 */
	public static final String ACTION_REFRESH_NEW_FRIEND = "action.refreshNewFriend";
	/**
	 * Handled in handlerMessage; arg1 carries the tab index to select.
	 */
	private static final int MSG_SELECT_TAB = 10001;
	private VitaPhoneApplication app;

	@Override
	protected int getPageNumber() {
		// Must equal the number of entries returned by getTitles and getFragments.
		return 2;
	}

	@Override
	protected void handlerMessage(Message message) {
		switch (message.what) {
			case MSG_SELECT_TAB:
				selectTab(message.arg1);
				break;

		}
		// The base class still receives every message, MSG_SELECT_TAB included.
		super.handlerMessage(message);
	}

	/**
	 * Intent extra holding the tab index to open first: 0 for messages, 1 for contacts, following
	 * the getFragments order.
	 */
	public static final String FLAG_PAGE = "flag_page";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (VitaPhoneApplication) getApplication();
		initTitleBar();
		addFragmentSelectedListener(this);
		// Request code 209 is reused in onActivityResult; onGranted and onDenied take no action
		// for it.
		PermissionUtil.requestPermissionAndPrompt(this, 209, this);
		llTabContainer.setBackgroundResource(R.drawable.bg_base_login);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initTitleBar() {

		setTitle(R.string.circle_of_friends_and_relatives);
		setTitleLeftImageResource(R.drawable.selector_title_close);
		setBtnRightVisibile();
		setRightTextId(R.string.public_add);
		setRightBackgroundId(R.drawable.bg_title_button);
		setRightTextColorId(R.color.text_color_base_middle);
		setRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsActivity.this, AddFriendActivity.class);
				startActivity(intent);
			}

		});
	}

	@Override
	protected String[] getTitles() {
		// Order must line up with getFragments: index 0 is the message tab, index 1 the contacts
		// tab.
		return new String[] { getString(R.string.public_message), getString(R.string.phone_list) };
	}

	@Override
	protected List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MessageFragment());
		fragments.add(new ContactsFragment());
		return fragments;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes this activity's listener and re-registers ImManager's handler; onResume does the
		// reverse.
		ImClient.getInstance().removeMessageListener(TAG);
		ImManager.getInstance().registerMessageHandler();
	}

	/**
	 * Makes the FLAG_PAGE tab selection run only on the first resume, so returning from another
	 * screen keeps the current tab.
	 */
	boolean firstResume = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			Message msg = new Message();
			msg.what = MSG_SELECT_TAB;
			msg.arg1 = 0;
			if (getIntent() != null) {
				msg.arg1 = getIntent().getIntExtra(FLAG_PAGE, 0);
			}
			// Posted with a 500 ms delay through the base handler instead of calling selectTab
			// directly; e.g. an intent with FLAG_PAGE 1 leads to selectTab(1) after the first
			// resume.
			mHandler.sendMessageDelayed(msg, 500);
			firstResume = false;
		}
		// ImManager's handler is removed before this listener is added, so incoming messages go to
		// onMessagesReceived only while this activity is resumed.
		ImManager.getInstance().unregisterMessageHandler();
		ImClient.getInstance().addMessageListener(TAG, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMessagesReceived(List<MessageBean> messages) {
		for (final MessageBean message : messages) {
			Log.i(TAG, "vita1");
			// Type 3 messages carry a remote audio path, and the file is fetched before the
			// conversation is saved; other types are saved at once.
			if (message.getMessageType() == 3) {
				String fileName = voiceFileName(message.getFilePath());
				// An unusable path sets status 1 on the message and still saves the conversation,
				// so the unread count is not skipped.
				if (fileName == null) {
					MessageBean.updateMessageStatus(1, message.getMessageId());
					saveConversation(message);
					continue;
				}
				// The message is saved in the callback whatever the download result, so each
				// message still leads to one saveConversation call.
				String localPath = PressButton.audioRecvPath + File.separator + fileName;
				ImageDownloadThread downloadThread = new ImageDownloadThread("gromit" + File.separator + message.getFilePath(), localPath, new ImageDownloadThread.ResultListener() {

					@Override
					public void onResult(int result) {
						// Result 0 stores the local file path on the message; any other result
						// sets status 1 instead.
						if (result == 0) {
							MessageBean.updateVoicePath(localPath, message.getMessageId());
							saveConversation(message);
						} else {
							MessageBean.updateMessageStatus(1, message.getMessageId());
							saveConversation(message);
						}
					}
				});
				downloadThread.start();
			} else {
				saveConversation(message);
			}
		}

	}

	/**
	 * Returns the third '/'-separated segment of the remote path. For example, 'a/b/c.amr' gives
	 * 'c.amr', and '/x/y' gives 'y' because the leading slash yields an empty first segment. A
	 * path with fewer than three segments gives null, as does a segment that is empty, '.' or '..'
	 * or contains a path separator. This keeps the joined local path a single file name inside
	 * audioRecvPath.
	 */
	private static String voiceFileName(String filePath) {
		if (filePath == null) {
			return null;
		}
		String[] paths = filePath.split("/");
		if (paths.length < 3) {
			return null;
		}
		String name = paths[2];
		if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)
				|| name.indexOf('\\') >= 0 || name.indexOf(File.separatorChar) >= 0) {
			return null;
		}
		return name;
	}

	// new unread message ,refresh db and send broadcast
	private void saveConversation(MessageBean message) {
		// check this message whether is service user
		String ext = message.getExt();
		// A non-empty service_id in the ext map routes the message to the counseling conversation
		// table instead of the ordinary one.
		boolean isService = false;
		if (!TextUtils.isEmpty(ext)) {
			String serviceId = (String) AppUtils.stringToMap(ext).get("service_id");
			if (!TextUtils.isEmpty(serviceId)) {
				isService = true;
			}
		}
		long userid = app.getUserInfo().getAid();
		String friendId = message.getMessageFrom();
		// The unread count is raised even when the sender is not in the local friend table; only
		// the preview update below needs the friend record.
		if (isService) {
			CounselingConversionTable.addUnRead(friendId, userid + "");
		} else {
			ConversionTable.addUnRead(friendId, userid + "");
		}
		FriendsInfoBean bean = FriendsInfoBean.findBeanByAid(friendId, userid + "");
		// Without a friend record no preview or name is written, but the refresh broadcasts still
		// go out.
		if (bean != null) {
			// update conversion table

			String messageBody = message.getMessageBody();

			// Types 6, 12 and 15 show a fixed string in place of the body; type 5 also opens
			// PatientGradeToDoctorActivity with the friend record.
			if (message.getMessageType() == 6) {
				messageBody = getString(R.string.nibp_report);
			} else if (message.getMessageType() == 5) {
				messageBody = getString(R.string.over_interrogation);
				// 开启评分页面
				Intent intent = new Intent(this, PatientGradeToDoctorActivity.class);
				intent.putExtra("messageBean",bean);
				intent.putExtra("", UserPrefs.getVid("" + bean.getAid()));
				startActivity(intent);
			} else if (message.getMessageType() == 12) {
				messageBody = getString(R.string.chat_report);
			}else if(message.getMessageType() == 15){
				messageBody = getString(R.string.single_measure);
			}

			if (isService) {
				CounselingConversionTable.saveOrUpdate(friendId, userid + "", messageBody, message.getMessageTime(), NameUtils.joinNonEmpty(bean.getSurname(), bean.getFirstname()));
			} else {
				ConversionTable.saveOrUpdate(friendId, userid + "", messageBody, message.getMessageTime(), NameUtils.joinNonEmpty(bean.getSurname(), bean.getFirstname()));
			}
		}
		// Both broadcasts are sent for every saved message, whether or not a friend record was
		// found.
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESH_CONVERSION);
		Intent intent1 =  new Intent();
		intent1.setAction("action.mainconversion");
		sendBroadcast(intent);
		sendBroadcast(intent1);
	}

	@Override
	public void onGranted(int requestCode) {

	}

	@Override
	public void onDenied(int requestCode) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Repeats the onCreate permission request after any returning activity, whatever its
		// request code.
		PermissionUtil.requestPermissionAndPrompt(this, 209, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMessagesRead(List<MessageBean> messages) {

	}

	@Override
	public void onMessagesDelivered(List<MessageBean> messages) {

	}

	@Override
	public void onFragmentSelected(int position) {
	}

	@Override
	public void onMessagesRecalled(List<MessageBean> messages) {

	}

	@Override
	public void onMessageUpdated(MessageBean message, Object extra) {

	}

}
