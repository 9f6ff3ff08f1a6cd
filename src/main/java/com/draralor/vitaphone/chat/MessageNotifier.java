/*
 * Turns incoming chat and friend-invitation messages into one system notification, unless the
 * screen that already shows that kind of message is active. handleMessage filters each
 * BroadcastMessage by its numeric type and activeScreen. It then adds the sender to senderIds,
 * increments messageCount, and builds the title, text, ticker and launch PendingIntent from those
 * totals and the FriendManager record. The totals build up across calls until setActiveScreen(...,
 * true) or ClearReceiver clears them. getInstance returns null until the constructor has run, and
 * the newest instance after that.
 */
package com.draralor.vitaphone.chat;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.activity.friends.NewFriendActivity;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.activity.friends.fragment.MessageFragment;
import com.draralor.vitaphone.receiver.NotificationHelper;
import com.draralor.vitaphone.sync.FriendManager;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class MessageNotifier implements Handler.Callback {
	
	public static final String LOG_TAG = "MessageNotifier";
	
	/**
	 * The receiver filter in the constructor and the clear PendingIntent both use this action, so
	 * they stay matched only while both read this constant.
	 */
	private static final String NOTIFY_ACTION = "com.draralor.vitaphone.xmpp.XmppMessageNotifiationManager";
	
	/**
	 * The field starts as null, which matches none of the checks in handleMessage, so every
	 * accepted type notifies until setActiveScreen is called.
	 */
	public enum ActiveScreen{
		NoneID,ChatID,FriendStartID,NewFriendID
	}
	
	public enum NotifyType{
		MESSAGE_TYPE,INVITATION
	}
	
	private NotificationHelper notifier;

	// 多个联系人发送消息
	private Set<String> senderIds = new HashSet();

	/**
	 * Counts every accepted message since the last clear, across all senders. For senders A, A, B
	 * it is 3 while senderIds has size 2.
	 */
	private int messageCount = 0;
	
	/**
	 * 活动屏幕
	 */
	private ActiveScreen activeScreen;
	
	private Context context;
	
	private static MessageNotifier instance;

	public MessageNotifier(Context context) {
		this.context = context;
		notifier = new NotificationHelper(context);
		IntentFilter filter = new IntentFilter(MessageNotifier.NOTIFY_ACTION);
		context.registerReceiver(new ClearReceiver(), filter);
		instance = this;
	}
	
	public static MessageNotifier getInstance() {
		return instance;
	}

	/**
	 * Calls handleMessage directly on the caller's thread instead of queueing through a Handler.
	 */
	public void postMessage(BroadcastMessage obj) {
		
		Message msg = new Message();
		msg.obj = obj;
		
		handleMessage(msg);
	}
	
	/**
	 * Every path returns false. msg.obj is cast to BroadcastMessage, so a Message carrying any
	 * other object throws ClassCastException.
	 */
	public boolean handleMessage(Message msg) {
		
		if(msg == null) {
			return false;
		}
		
		BroadcastMessage info = (BroadcastMessage)msg.obj;
		String from = info.getFrom();
		String to = info.getTo();
	    String content = info.getContent();
        // For a sender "1001@server", fromName is "1001". It keys both senderIds and the friend
        // lookup.
        String fromName = from.split("@")[0];
        to.split("@");
		int type = info.getType();
		
		NotifyType notifyType =NotifyType.MESSAGE_TYPE;
		// 根据消息类型，确定是否面板变化
		switch(type) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 11:
		case 20:
		case 21:
		case 22:
		case 30:
		case 31:{
			// 1.聊天面板 2.消息面板
			if(activeScreen == ActiveScreen.ChatID || activeScreen == ActiveScreen.FriendStartID) {
				return false;
			}
			notifyType = NotifyType.MESSAGE_TYPE;
		}
		break;
		case 10: {
			// 3.新的朋友
			if(activeScreen == ActiveScreen.NewFriendID) {
				return false;
			}
			notifyType = NotifyType.INVITATION;
		}
		break;
		default:
		    return false;
		}
		
		if(!senderIds.contains(fromName)) {
			senderIds.add(fromName);
		}
		// The counters are raised before the friend lookup, so a message that returns early below
		// still counts toward the next notification.
		messageCount++;
		
		// With no matching friend, both display names fall back to the full from address, "@" part
		// included.
		FriendInfobean infobean = FriendManager.getInstance().getFriendByName(fromName);
		
		String userName = from;
		String userFrom = from;
		if(infobean != null) {
			userFrom = infobean.getSurName() + infobean.getFirstName();
			userName =  (infobean.getSurName() + infobean.getFirstName());
		}
		
		int personNum = senderIds.size();
		
		String messsageText = MessageFragment.getSystemMessageText(context,type,content);
		
		StringBuffer contentTitle = new StringBuffer("");
		StringBuffer contentText = new StringBuffer("");
		
		// Two or more distinct senders get a combined summary with both counts. A single sender
		// gets its name and the count in the title, with the message text below.
		if(personNum > 1) {
			contentTitle.append("亲友圈");
			contentText.append("有");
			contentText.append(personNum);
			contentText.append("个联系人给你发过来");
			contentText.append(messageCount);
			contentText.append("条新消息");
		}
		else {
			contentTitle.append(userFrom);
			contentTitle.append("(");
			contentTitle.append(messageCount);
			contentTitle.append("条新消息");
			contentTitle.append(")");
			contentText.append(messsageText);
		}
		String ticker = userName + ":" + messsageText;
		
		if(personNum  == 0) {
			return false;
		}
		
		PendingIntent startIntent = null;
		if(personNum > 1) {
			startIntent = createActivityIntent(FriendsActivity.class,null);
		}
		else if(personNum == 1){
			if(notifyType ==NotifyType.MESSAGE_TYPE) {
				// A chat notification for one sender needs the friend record to build the
				// ChatActivity extra; without it nothing is shown.
				if(infobean == null) {
					LogUtils.info(LOG_TAG,"好友列表映射为 null");
					return false;
				}
				startIntent = createActivityIntent(ChatActivity.class,infobean);
			}
			else if(notifyType == NotifyType.INVITATION) {
				// An invitation opens NewFriendActivity even when infobean is null, and the intent
				// then carries no "data" extra.
				startIntent = createActivityIntent(NewFriendActivity.class,infobean);
			}
			else {
				return false;
			}
		}
	    PendingIntent clearIntent = createBroadcastIntent();
		notifier.show(ticker,contentTitle.toString(),contentText.toString(),startIntent,clearIntent);
		return false;
	}
	
	/**
	 * One fixed request code with FLAG_CANCEL_CURRENT means each new launch intent replaces the
	 * previous one. The "data" extra is the FriendsInfoBean found by the friend's AID and the
	 * user's AID, both passed as strings.
	 */
	private PendingIntent createActivityIntent(Class<?> cls,FriendInfobean infoBean) {
		Intent target = new Intent(context,cls);
		if(infoBean != null) {
			target.putExtra("data", FriendsInfoBean.findBeanByAid(infoBean.getAID() + "", UserPrefs.getAid() + ""));
		}
		
		return PendingIntent.getActivity(context, 99, target, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Request code 100 differs from the activity intent's 99, so the two PendingIntents do not
	 * replace each other.
	 */
	private PendingIntent createBroadcastIntent() {
		Intent target = new Intent();
		target.setAction(NOTIFY_ACTION);
		
		return PendingIntent.getBroadcast(context, 100, target, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Unlike ClearReceiver, this also cancels the shown notification.
	 */
	private void reset() {
		notifier.cancel();
		senderIds.clear();
		messageCount = 0;	
	}

	public void setActiveScreen(ActiveScreen activeScreen, boolean clear) {
		this.activeScreen = activeScreen;
		if(clear) {
			reset();
		}
	}
	
	/**
	 * Resets only the counters and does not cancel the notification.
	 */
	private class ClearReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			senderIds.clear();
			messageCount = 0;	
		}
	}
	
	/**
	 * Broadcast message
	 */
	public static class BroadcastMessage implements Serializable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Matched against the type codes in handleMessage's switch.
		 */
		private int type;
		private String content;
		private String from;
		private String to;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getFrom() {
			return from;
		}
		public void setFrom(String from) {
			this.from = from;
		}
		public String getTo() {
			return to;
		}
		public void setTo(String to) {
			this.to = to;
		}
		public String toString() {
			return "BroadcastMessage [from=" + from + ", to=" + to + "]";
		}
	}
}
