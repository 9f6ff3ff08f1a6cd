/*
 * Lists friend invitations stored in InviteFriendTable for the current user and lets each pending
 * one be accepted or refused. Opening the screen clears the new-invitation flag, loads the rows
 * and registers a receiver that reloads them when the refresh action arrives. Each resume also
 * asks the server for invite info through ApiClient. Accepting calls changeFriend on the server,
 * then adds the contact on the IM client, writes the friend record and broadcasts an add-friend
 * refresh; refusing only changes local state. The adapter holds its own reference to the list, so
 * a reload must point both at the new list.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.im.data.InviteFriendTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync.InviteFriendManager;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.JsonUtils;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.InviteCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 新的朋友
 */
public class NewFriendActivity extends BaseTitleActivity implements Handler.Callback, ResponseCodes {
    private ApiClient requestHelper;
    private static final String TAG = NewFriendActivity.class.getSimpleName();
    private ListView friendListView;
    private List<InviteFriendTable> inviteList;

    private Context context;
    /**
     * MSG_INVITE_LIST carries the invite-info reply from response to the handler.
     */
    private static final int MSG_INVITE_LIST = 20000;
    private static final int MSG_INVITE_DONE = 20100;

    private Handler handler;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_new_friend));
        setContentView(R.layout.activity_new_friend);
        VitaPhoneApplication app = (VitaPhoneApplication) getApplication();
		// Clears the new-invitation flag for this account while the invitations are on screen; the
		// receiver clears it again on each refresh.
		DevicePrefs.setNewFriendInvitation(app.getUserInfo().getAccount(),false);

        context = this;

        initFields();
        initViews();
		// Registered only after initFields and initViews, because onReceive uses app, adapter and
		// emptyTipView, which those methods set.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshNewFriend");
		registerReceiver(refreshReceiver, filter);
    }

	/**
	 * Reloads the invite list on ACTION_REFRESH_NEW_FRIEND; unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FriendsActivity.ACTION_REFRESH_NEW_FRIEND)) {
				emptyTipView.setVisibility(View.GONE);
				DevicePrefs.setNewFriendInvitation(app.getUserInfo().getAccount(),false);
				// clear() empties the list object the adapter still holds. The fresh list from the
				// table is then given to both the activity and the adapter; without the second
				// assignment the adapter would keep showing the emptied list.
				inviteList.clear();
				inviteList = InviteFriendTable.findAllData(app.getUserInfo().getPid());
				adapter.inviteList = inviteList;
				adapter.notifyDataSetChanged();
				// The empty tip is hidden first and shown again only when the reloaded list has no
				// rows.
				if (inviteList.size() <= 0) {
					emptyTipView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(refreshReceiver);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first; the reply arrives in response.
        requestHelper.getNewFriendInviteInfo();
    }

    protected void initFields() {
        requestHelper = new ApiClient(this);
        handler = new Handler(this);

    	// Field read by the receiver and the adapter; onCreate and initViews read the application
    	// into locals of the same name instead.
    	app = (VitaPhoneApplication) getApplication();
    }
    
    private VitaPhoneApplication app;
    private TextView emptyTipView;
    private NewFriendAdapter adapter;

    private void initViews() {
		VitaPhoneApplication app = (VitaPhoneApplication) getApplication();
        friendListView = (ListView) findViewById(R.id.lv_new_friend);
		// Rows are looked up by the signed-in user's pid.
		inviteList = InviteFriendTable.findAllData(app.getUserInfo().getPid());
        adapter = new NewFriendAdapter(this, inviteList, R.layout.list_new_friend);
        friendListView.setAdapter(adapter);
        emptyTipView = (TextView) findViewById(R.id.tv_no_data_tip);
        emptyTipView.setVisibility(View.GONE);
        if (inviteList.size() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds invite rows and handles accept and refuse. Row state drives the layout: 0 shows both
     * buttons, 1 shows the has-add text, and any other value shows the out-of-time text.
     */
    public class NewFriendAdapter extends BaseAdapter implements ResponseCodes, Handler.Callback {

        /**
         * Position of the last row whose add button was released; handleMessage marks that row as
         * added.
         */
        private int oldPosition;

        private Handler handler;

        class ViewHolder {
            ImageView avatar;
            TextView nameText;
            TextView statusText;
            Button addButton;
            Button refuseButton;
        }

        /**
         * Shared holder field, reassigned on each getView call and only meaningful within that
         * call.
         */
        private ViewHolder holder;
        /**
         * Same list object as the activity's until the receiver assigns a new one.
         */
        private List<InviteFriendTable> inviteList;
        private LayoutInflater inflater;
        private int layoutRes;
        private Context context;
        private InviteFriendManager avatarLoader;
        private ApiClient requestHelper;

        public NewFriendAdapter(Context context, List<InviteFriendTable> inviteList, int layoutRes) {
            this.context = context;
            this.inviteList = inviteList;
            this.layoutRes = layoutRes;
            inflater = LayoutInflater.from(context);
            requestHelper = new ApiClient(this);
            handler = new Handler(this);
            avatarLoader = new InviteFriendManager();
        }

        @Override
        public int getCount() {
            return inviteList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_has_add);
                holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
                holder.refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set on every bind, not only when inflating, so a recycled row always
            // acts on its current position.
            holder.addButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						inflater.inflate(layoutRes,null).findViewById(v.getId()).setAlpha(0.3f);
					}
					if(event.getAction()==MotionEvent.ACTION_UP){
						
						inflater.inflate(layoutRes,null).findViewById(v.getId()).setAlpha(1f);
						
						// Acceptance starts on ACTION_UP, after the position is recorded for
						// handleMessage.
						oldPosition = position;
						acceptInvite(position);
						
					}
					// Returning false lets the button keep processing the touch itself.
					return false;
				}
			});
            holder.refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refuseInvite(position);
                }
            });
            String name = NameUtils.joinNonEmpty(inviteList.get(position).getSurname(), inviteList.get(position).getFirstname());
            holder.nameText.setText(name);
            int state = inviteList.get(position).getState();
            // For example, a row refused through refuseInvite has state 2 and falls into the last
            // branch, showing the out-of-time text with no buttons.
            if (state == 1) {
                holder.addButton.setVisibility(View.GONE);
                holder.refuseButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.invite_has_add));
            }else if (state == 0) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.refuseButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.refuseButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.invite_out_time));
            }

            String photoUrl = context.getString(R.string.download_photo, inviteList.get(position).getInvitePid() + "");

            String firstStr = "";
            // The last character of the trimmed name becomes the avatar text; a blank name leaves
            // firstStr empty.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
                firstStr = name.trim().substring(name.trim().length() - 1, name.trim().length());
            }

            if (TextUtils.isEmpty(firstStr)) {
                // Sex value 108 selects the female placeholder, and any other value the male one.
                if (inviteList.get(position).getSex() == 108) {
                    ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), photoUrl, holder.avatar, R.drawable.main_title_default_sex_female, "1");
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), photoUrl, holder.avatar, R.drawable.main_title_default_sex_male, "1");
                }
            } else {
                // A new UserInfo carries only sex and colour index for createUserAvatar; the
                // generated 50dp avatar with 37dp text shows until the photo loads.
                UserInfo userInfo = new UserInfo();
                userInfo.setSex(inviteList.get(position).getSex() + "");
                userInfo.setHeadIndexColor(1);
                int size =  DimenUtils.dp2px(50.0F);
                int textSize = DimenUtils.dp2px(37.0F);
                Drawable drawable = ImageLoader.createUserAvatar(parent.getContext(), size,size,textSize,firstStr,userInfo);
                ImageLoader.loadAvatarWithDrawable(parent.getContext(), photoUrl, holder.avatar, drawable, "1");
            }
            return convertView;
        }

        private void refuseInvite(int position) {
			InviteFriendTable table = inviteList.get(position);
			// The table row is updated first, then the in-memory row is set to 2 and the list
			// redrawn; nothing is sent to the server.
			InviteFriendTable.updateState(table.getInviteAccount(), table.getPid()+"");
            inviteList.get(position).setState(2);
            notifyDataSetChanged();
        }

        private void acceptInvite(final int position) {
            final InviteFriendTable table = inviteList.get(position);
            final String inviteAccount = table.getInviteAccount();
            // The IM contact name is a string resource with the invite account appended directly.
            final String hxName = getString(R.string.huanxin) + inviteAccount;
            // Every branch of the reply below dismisses this dialog.
            DialogHelper.showLoadingDialog(context, getString(R.string.add_device_ing));
            ApiClient apiClient = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int responseCode, Object data, int urlId, int connectionId) {
                    if (responseCode == 0) {
                    	if(data != null){
                    		long sessionId = JsonUtils.getLong((JSONObject)data,"conversation_id");
                    		//消息中发送了sessionid成功后将sessionid存入数据库
                            ImClient.getInstance().addContact(hxName, new InviteCallback() {

                                // Only after the IM contact is added are the invite set to 1, the
                                // friend inserted with the session id, the add-friend broadcast
                                // sent and the row marked through updateSycn.
                                @Override
                                public void onSuccess() {
                                    DialogHelper.dismissLoadingDialog();
                                    InviteFriendTable.updateState(inviteAccount, UserPrefs.getPid2()+"");
                                    inviteList.get(position).setState(1);
                                    notifyDataSetChanged();
                                    FriendsInfoBean.insertFriendTable(table, sessionId);

									Intent intent = new Intent();
									intent.setAction(FriendsActivity.ACTION_REFRESH_ADD_FRIEND);
									context.sendBroadcast(intent);

                                    InviteFriendTable.updateSycn(inviteAccount, UserPrefs.getPid2()+"");
                                }

                                @Override
                                public void onError(int code, String message) {
                                    DialogHelper.dismissLoadingDialog();
                                }
                            });
                    	}else{
                    		// Code 0 without data is reported as a failure and leaves the row
                    		// unchanged.
                    		DialogHelper.dismissLoadingDialog();
                    		DialogHelper.showToast(context, getString(R.string.add_device_fail));
                    	}
                    } else if (responseCode == 503) {
                        DialogHelper.dismissLoadingDialog();
                        DialogHelper.showToast(context, ResponseMessages.getErrorMessage(responseCode, null));
                        InviteFriendTable.updateState(inviteAccount, UserPrefs.getPid2()+"");
                        inviteList.get(position).setState(1);
                        notifyDataSetChanged();
                    } else {
                        DialogHelper.dismissLoadingDialog();
                        DialogHelper.showToast(context, ResponseMessages.getErrorMessage(responseCode, null));
                    }
                }
            });
            // Action code 1 is sent with the invite account and the current user's aid; the reply
            // goes to the anonymous callback above, not to the adapter's response.
            apiClient.changeFriend(1, inviteAccount,app.getUserInfo().getAid()+"");
        }

        /**
         * Reply handler for the adapter's own ApiClient. The dialog is closed for any reply, and
         * only a receive_old_invate_new success reaches handleMessage; a failure there shows the
         * returned data as a toast.
         */
        @Override
        public void response(int code, Object data, int urlId, int connectionId) {
        	DialogHelper.dismissLoadingDialog();
            if (urlId == R.string.receive_old_invate_new) {
                if (code == 0) {
                    handler.sendEmptyMessage(200);

                } else {
                    DialogHelper.showToast(context, (String) data);
                }
            }
        }


        @Override
        public boolean handleMessage(Message msg) {
            // Code 200 tells FriendManager about the current account and marks the row at
            // oldPosition as added.
            if (msg.what == 200) {
                LogUtils.info(TAG,"go here oldPosition = " + oldPosition);
                VitaPhoneApplication application = (VitaPhoneApplication) ((Activity)context).getApplication();
                String account = application.getUserInfo().getAccount();
                FriendManager.getInstance().onUserChanged(account);
            	inviteList.get(oldPosition).setState(1);
                notifyDataSetChanged();
            }
            // Returns false for every message.
            return false;
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(TAG, "state:" + code + " /data = " + data);
        if (urlId == R.string.get_new_friend_invate_info_new && code == 0) {
            handler.obtainMessage(MSG_INVITE_LIST, data).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Returns false for every message, leaving it to the Handler's default processing.
        return false;
    }

}
