/*
 * Runs one conversation screen with the friend passed in the FriendsInfoBean extra "data", either
 * as a plain chat or, when the "isCounseling" extra is set, as a consultation tied to a
 * ServerIdTable service record. initView binds the views, builds messageList and its
 * ChatMessageAdapter, and loads the newest page of stored messages; for a counseling chat with rid
 * 2 it also asks the server for the service, so that response() can set canChat, the
 * remaining-time bar and a countdown. Outgoing text, image and voice messages are appended to
 * messageList first and then handed to ImClient with this activity as SendCallback, whose
 * onSuccess and onFailure later change their status. The ImClient listener is added in onResume
 * and removed in onPause, so onMessagesReceived serves the screen while it is in front: messages
 * from this friend in the matching mode are shown, and others raise unread counts. messageList is
 * the adapter's own data, so changes to it are followed by notifyDataSetChanged.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.doctor.DoctorInfoActivity;
import com.draralor.vitaphone.activity.friends.adapter.ChatMessageAdapter;
import com.draralor.vitaphone.activity.friends.message.CameraIntentHelper;
import com.draralor.vitaphone.activity.friends.message.ChatNotifier;
import com.draralor.vitaphone.activity.friends.message.ImageOpener;
import com.draralor.vitaphone.activity.friends.message.MessageHistoryLoader;
import com.draralor.vitaphone.activity.friends.model.FriendDetail;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CounselingMessageBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.bean.ServerIdTable;
import com.draralor.vitaphone.dialog.ConfirmDialog;
import com.draralor.vitaphone.im.ImManager;
import com.draralor.vitaphone.im.NotificationHelper;
import com.draralor.vitaphone.im.callback.SendCallback;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.im.sender.MessageSender;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ImageDownloadThread;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.PhotoPathUtils;
import com.draralor.vitaphone.views.PressButton;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.message.MessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Chat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * @descrip: 聊天界面
 */

@SuppressLint({"ResourceAsColor", "DefaultLocale", "NewApi"})
public class ChatActivity extends BaseTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseCodes, SendCallback, PressButton.RecordFinishListener,
        PermissionUtil.PermissionCallback, PullToRefreshBase.OnRefreshListener2,
        MessageListener {

    // Used both as the log tag and as the key under which this screen registers with ImClient, so
    // addMessageListener and removeMessageListener must keep passing this same value.
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * 一次性加载的历史消息数量
     */
    private static final int PAGE_SIZE = 10;

    // The conversation partner, read from the intent extra "data" in initView and replaced in
    // onNewIntent; most methods dereference it directly, and only loadHistoryMessages checks it
    // for null.
    private FriendsInfoBean friendInfo;

    // Backing list handed to the adapter in initChatData, ordered oldest to newest: history pages
    // are inserted at the front with addFirst and new messages are added at the end. Each
    // initChatData call replaces it with a new list, so earlier references to it stop being shown.
    private LinkedList<MessageBean> messageList = null;
    private ImageView addButton;
    private RelativeLayout morePanel;
    private TextView takePictureButton;
    private TextView pictureButton;
    private ImageView speechButton;
    private TextView sendButton;
    private EditText inputEditText;
    private PullToRefreshListView messageListView;
    private ChatMessageAdapter messageAdapter = null;
    private PressButton recordButton;

    /**
     * 请求发送图片
     */
    public static final int REQUEST_PICK_IMAGE = 0;

    /**
     * 请求发送图片文件（拍照之后）
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * 请求评分
     */
    public static final int REQUEST_GRADE = 2;

    // Result code for a forward screen whose result carries a "message" extra; onActivityResult
    // saves that message and appends it to the list.
    public static final int REQUEST_FORWARD = 3;

    // Set once a history query returns fewer than PAGE_SIZE rows or null; after that a pull-down
    // just ends the refresh without querying again. Reset to false in onNewIntent.
    private boolean noMoreHistory = false;
    // Number of stored messages already loaded, passed as the query offset so that each pull-down
    // fetches the next older page. Example: with 23 stored messages the pages come back as 10, 10
    // and 3, the offset goes 10, 20, 23, and the short third page sets noMoreHistory.
    private int historyOffset = 0;

    private static final int REQUEST_PERMISSION_200 = 200;
    // Request codes passed to PermissionUtil; onGranted maps camera, pictures, voice and record to
    // their actions, and onRequestPermissionsResult handles the camera code when it is denied.
    private static final int REQUEST_PERMISSION_CAMERA = 201;
    private static final int REQUEST_PERMISSION_PICTURES = 202;
    private static final int REQUEST_PERMISSION_VOICE = 203;
    private static final int REQUEST_PERMISSION_RECORD = 204;

    // Read and cleared by addMessageOnUi: the first time a received message is added, the list
    // view is hidden and shown again once.
    boolean firstLoad = true;

    // Holds the target file path between launching the camera and getting REQUEST_TAKE_PHOTO back;
    // it is saved in onSaveInstanceState and restored in initView and onRestoreInstanceState, so
    // the path survives the activity being recreated while the camera is open.
    private CameraIntentHelper takePhotoHelper;

    // Assigned in initChatData, not in initView itself; initView uses it for the doctor-server
    // request only after initChatData has run.
    private VitaPhoneApplication application;

    // The signed-in user's aid as a string, set in initChatData; used as the reader in the read
    // and unread tables, as the messageTo of built messages and as a prefix of renamed image
    // files.
    private String userId;

    // The friend's aid as a string, set in initChatData; built messages use it as messageFrom,
    // which onSuccess and onFailure compare with friendInfo's aid to decide whether a callback
    // belongs to this screen.
    private String selfId;

    // Shows the remaining service time, the refund notice or the service-over text, depending on
    // which branch of response() or the countdown last wrote to it.
    private TextView surplusTimeText;

    /**
     * 服务剩余时间倒计时
     */
    private CountDownTimer serviceCountDownTimer;

    /**
     * 判断服务是否可以进行
     */
    boolean canChat = false;

    // Created in initView with this activity as its listener; the doctor-server reply comes back
    // through response(), matched by the url id R.string.get_doctor_server.
    private ApiClient apiHelper;
    // Set only in onNewIntent from the "vid" extra, defaulting to 0, and forwarded to the grading
    // screen; initView does not read it, so it stays 0 for the intent that first started the
    // screen.
    private long vid;
    // Rebuilt by initGradeDialog in initView and onNewIntent; its right button opens the grading
    // screen for REQUEST_GRADE.
    private ConfirmDialog gradeDialog;
    // Remaining-time bar; bindViews hides it, and only response() makes it visible for a
    // counseling service.
    private View surplusRectView;
    private View inputRectView;
    // Service record for this friend pair, first read from the local ServerIdTable and then
    // replaced by the first entry of the doctor-server reply; its server id goes into counseling
    // sends and the service extension messages.
    private ServerIdTable serverInfo;
    /**
     * 判断是否是问诊页面
     */
    boolean isCounseling;
    // Registered in initView and unregistered in onDestroy; appends a message delivered through an
    // ADD_VIDEO_ACTION broadcast.
    private ChatReceiver addVideoReceiver;
    // Intent action the receiver listens for; the broadcast must carry a serializable MessageBean
    // under "message" to have any effect.
    public static final String ADD_VIDEO_ACTION = "add.video.action";

    private Map<String, FriendDetail> receivedMessageMap = new ConcurrentHashMap<>();
    private Map<String, FriendDetail> sentMessageMap = new ConcurrentHashMap<>();
    private Map<String, List<FriendDetail>> unreadListMap = new ConcurrentHashMap<>();
    private Map<String, List<FriendDetail>> unreadListMap2 = new ConcurrentHashMap<>();

    private MessageHistoryLoader unusedChatHelper;

    private ChatNotifier unusedHelper;
    private TextView unusedTextView2;
    private Chat unusedImageHelper;
    private long unusedLong;
    private TextView unusedTextView;
    private int unusedInt;
    private boolean unusedBoolean;
    private CountDownTimer unusedCountDownTimer;

    // Sets the chat layout; bindViews later looks up its views by id, so this layout has to
    // contain every id that bindViews uses.
    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_chat);
    }

    // Sets up the screen from the launching intent. The order matters: isCounseling and friendInfo
    // are needed by initChatData and loadHistoryMessages, bindViews must run before initChatData
    // sets the adapter on the list view, and initChatData must run before application is used for
    // the server request.
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Read before anything else because initChatData picks the counseling or plain
        // conversation table by it, and loadHistoryMessages picks the counseling or plain message
        // table.
        isCounseling = getIntent().getBooleanExtra("isCounseling", false);
        setLeftBtnFinish();
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        // Not checked for null here; findLastServer on the next line already dereferences it.
        friendInfo = (FriendsInfoBean) getIntent().getSerializableExtra("data");
        //更新服务信息
        serverInfo = ServerIdTable.findLastServer(friendInfo.getAid(), friendInfo.getSelfaid());

        // Must come before initChatData, which calls setAdapter on messageListView and reads
        // inputEditText inside its keyboard listener.
        bindViews();
        // Fills application, userId and selfId, which later steps of this method and every send
        // path rely on.
        initChatData();
        initGradeDialog();
        // 加载历史消息记录
        loadHistoryMessages();
        // Despite its name this only clears the notification for this friend's id; the ImClient
        // listener itself is added in onResume.
        registerMessageListener();
        addVideoReceiver = new ChatReceiver();
        IntentFilter filter = new IntentFilter(ADD_VIDEO_ACTION);
        // From Android 13 on not exported, so only this app's own broadcasts add messages to the chat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(addVideoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addVideoReceiver, filter);
        }
        // On recreation, restores the camera helper so that a pending REQUEST_TAKE_PHOTO result
        // can still find its file.
        if (savedInstanceState != null) {
            CameraIntentHelper helper = (CameraIntentHelper) savedInstanceState
                    .getSerializable("takePhoto");
            takePhotoHelper = helper;
        }
        // Created after loadHistoryMessages, so the history load does not depend on it; the
        // request below is the first thing that uses it.
        apiHelper = new ApiClient(this);
        //在有问诊的情况下显示问诊时间
        if (friendInfo.getRid() == 2 && isCounseling) {
            // A counseling chat with a doctor (rid 2) starts blocked; a non-cancelable loading
            // dialog stays up until response() dismisses it and decides canChat from the server's
            // service record.
            canChat = false;
            DialogHelper.showLoadingDialog(this, getString(R.string.public_wait), false);
            apiHelper.getDoctorServer(friendInfo.getPid(), application.getUserInfo().getPid());
        } else {
            // Plain chats and non-counseling screens can send at once and never show the time bar.
            canChat = true;
            surplusRectView.setVisibility(View.GONE);
        }
    }

    // Stores the camera helper under "takePhoto", the key that initView and onRestoreInstanceState
    // read back.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("takePhoto", takePhotoHelper);
        super.onSaveInstanceState(outState);
    }

    // Reads the same "takePhoto" key that initView reads from the saved state, so both paths leave
    // takePhotoHelper set to the same helper.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CameraIntentHelper helper = (CameraIntentHelper) savedInstanceState
                .getSerializable("takePhoto");
        takePhotoHelper = helper;
    }

    // Clears a pending notification for selfId, the friend's aid, since the conversation is now
    // open.
    private void registerMessageListener() {
        NotificationHelper.cancelNotification(selfId, this);
    }

    /**
     * 开始监听聊天
     */
    private void registerImListener() {
        // 关闭未读消息监听
        ImManager.getInstance().unregisterMessageHandler();
        // While this listener is registered, the global unread handler above is switched off;
        // unregisterImListener reverses both steps, so messages go to this screen while it is
        // resumed and to the unread handler otherwise.
        ImClient.getInstance().addMessageListener(TAG, this);
    }

    // Called from onPause; removes the listener by the same TAG key and turns the global unread
    // handler back on.
    private void unregisterImListener() {
        ImClient.getInstance().removeMessageListener(TAG);
        // 开启未读消息监听
        ImManager.getInstance().registerMessageHandler();
    }

    // Switches the screen to another conversation in place, for example when it is started again
    // with new extras; the friend, vid and paging state are replaced, and the list and adapter are
    // rebuilt before the first page of the new history loads.
    @Override
    protected void onNewIntent(Intent intent) {
        friendInfo = (FriendsInfoBean) intent.getSerializableExtra("data");
        vid = intent.getLongExtra("vid", 0);
        // Paging must restart from the newest message, or the new conversation would be read from
        // the old offset.
        historyOffset = 0;
        noMoreHistory = false;
        // Builds a new messageList and adapter, so messages of the previous conversation are
        // dropped rather than mixed with the new ones.
        initChatData();
        initGradeDialog();
        loadHistoryMessages();
        super.onNewIntent(intent);
    }

    // Exposes the base class title bar view.
    public final View getTitleBarView() {
        return llTitleBar;
    }

    // Returns the friend's aid string set by initChatData, or null before it has run.
    public final String getSelfId() {
        return selfId;
    }

    /**
     * 加载对应会话的历史消息记录
     */
    private void loadHistoryMessages() {
        // With no friend there is nothing to query, and the list stays as initChatData left it.
        if (friendInfo == null) {
            return; // 不进行消息加载
        }
        // Plain chats read by conversation id; counseling chats read the counseling table by the
        // friend and self aid pair and convert each row to a MessageBean, so the rest of the
        // method handles one type.
        List<MessageBean> messages = new ArrayList<MessageBean>();
        if (!isCounseling)
            messages = MessageBean.findAllItemByConverstaion_id(friendInfo.getConversation_id(), historyOffset, PAGE_SIZE);
        else {
            List<CounselingMessageBean> temps = CounselingMessageBean.findAllItem(friendInfo.getAid(), friendInfo.getSelfaid(), historyOffset, PAGE_SIZE);
            if (temps != null) {
                for (CounselingMessageBean item : temps) {
                    messages.add(item.toMessageBean());
                }
            }
        }
        // Advances the offset by what was actually read, so a short page still counts correctly.
        historyOffset += messages.size();
        if (messages.size() < PAGE_SIZE) {
            noMoreHistory = true;
        }

        // Each element is inserted in front of the previous one, so the page ends up above
        // existing messages in reverse of the order the query returned it.
        for (MessageBean msg : messages) {
            messageList.addFirst(msg);
        }

        // Scrolls to the last, newest message; for an empty list this selects -1.
        int position = messageList.size();
        messageListView.setSelection(position - 1);
        messageAdapter.notifyDataSetChanged();
    }

    // Loads the next older page for a pull-down. Unlike loadHistoryMessages it neither checks
    // friendInfo nor scrolls; onPullDownToRefresh uses the growth in list size to keep the view in
    // place.
    private void loadMoreMessages() {
        List<MessageBean> messages = null;
        if (!isCounseling)
            messages = MessageBean.findAllItemByConverstaion_id(friendInfo.getConversation_id(), historyOffset, PAGE_SIZE);
        else {
            messages = new ArrayList<MessageBean>();
            List<CounselingMessageBean> temps = CounselingMessageBean.findAllItem(friendInfo.getAid(), friendInfo.getSelfaid(), historyOffset, PAGE_SIZE);
            if (temps != null) {
                for (CounselingMessageBean item : temps) {
                    messages.add(item.toMessageBean());
                }
            }
        }
        // A null result from the plain-message query ends paging; the counseling branch never
        // produces null because it builds its own list.
        if (messages == null) {
            noMoreHistory = true;
            return;
        }

        historyOffset += messages.size();
        if (messages.size() < PAGE_SIZE) {
            noMoreHistory = true;
        }

        for (MessageBean msg : messages) {
            messageList.addFirst(msg);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    // Handles the results of the gallery, camera, grading and forward screens.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, including a cancelled grading screen, which
        // leaves the adapter's counseling state unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // The content Uri is resolved to a file path, an overlong file name is shortened,
                // and the image is sent only if a file exists at the resulting path.
                if (data != null) {
                    Uri selectedImg = data.getData();
                    if (selectedImg != null) {
                        String imgPath = PhotoPathUtils.getPath(this,
                                selectedImg);
                        sendImageIfExists(renameOverlongFile(imgPath));
                    }
                }
                break;
            case REQUEST_TAKE_PHOTO:
                // The helper carries the path chosen in takePhoto; the null check covers the case
                // where none was created or restored.
                if (takePhotoHelper != null) {
                    String photoFilePath = takePhotoHelper.getFilePath();
                    sendImageIfExists(photoFilePath);
                }
                break;
            case REQUEST_GRADE:
                // After grading, the adapter gets the current service id and state 7.
                messageAdapter.setCounselingServiceId(serverInfo.getServerId());
                messageAdapter.setCounselingState(7);
                break;
            case REQUEST_FORWARD:
                // The forwarded message is saved to the message table before it is shown, so it
                // also appears in later history loads.
                MessageBean messageBean = (MessageBean) data.getSerializableExtra("message");
                if (messageBean != null) {
                    MessageBean.saveAMessage(messageBean);
                    appendMessage(messageBean);
                }
                break;
            default:
                break;
        }
    }

    // Gives an image whose file name is longer than 30 characters a shorter name in the same
    // folder: userId, then the current millis, then the original extension. Example: userId "15"
    // at millis 1234 turns ".../a_very_long_camera_file_name_0001.jpg" into ".../151234.jpg". Any
    // exception is printed and the original path is returned.
    private String renameOverlongFile(final String fileName) {
        String newValue = fileName;

        try {
            File file = new File(fileName);
            // Only the name is measured, not the full path.
            if (file.getName().length() > 30) {
                // The extension is taken from the last "." of the whole path; if the path has no
                // dot, lastIndexOf gives -1, substring throws, and the catch returns the original
                // path.
                String name = userId + System.currentTimeMillis() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
                String filePath = file.getParent() + File.separator + name;
                File newFile = new File(filePath);
                // The result of renameTo is not checked; the new path is returned either way, and
                // sendImageIfExists then skips sending if no file is at that path.
                file.renameTo(newFile);
                scanMediaFiles(fileName, filePath);
                newValue = filePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newValue;
    }

    // Asks the media scanner to scan the new path and then the old one, reusing one Intent and
    // swapping its data between the two broadcasts.
    private void scanMediaFiles(String oldFile, String newFile) {
        Uri uri = Uri.fromFile(new File(newFile));
        Uri oldUri = Uri.fromFile(new File(oldFile));

        Intent scanIntent = new Intent();
        scanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);

        sendBroadcast(scanIntent);

        scanIntent.setData(oldUri);
        sendBroadcast(scanIntent);
    }

    // Adds a message at the newest end and refreshes; it does not save it, so callers that need it
    // stored, such as the forward result, save it first.
    private void appendMessage(MessageBean messageBean) {
        messageList.add(messageBean);
        refreshMessageList();
    }

    // Skips sending when the path does not point to an existing file, for example when a rename
    // did not take place.
    private void sendImageIfExists(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        sendImage(fileName);
    }

    // Builds an outgoing image message from selfId to userId with status 2 and type 2, shows it at
    // once and sends it through ImClient; the body holds the "picture" text and the file path
    // holds the image.
    private void sendImage(String fileName) {
        // 构造消息体
        MessageBean message = new MessageBean();
        message.setMessageTime(System.currentTimeMillis());
        message.setMessageStatus(2);
        message.setMessageType(2);
        message.setMessageFrom(selfId);
        message.setMessageTo(userId);
        message.setConversation_id(friendInfo.getConversation_id());

        message.setMessageBody(getString(R.string.chat_pic));
        message.setFilePath(fileName);

        // Shown before sending so the user sees it immediately; onSuccess later sets status 0 and
        // onFailure status 1 on the same list entry.
        messageList.add(message);
        refreshMessageList();
        // Tells receivers of action.refreshConversion that the conversation has a new message.
        Intent intent = new Intent();
        intent.setAction("action.refreshConversion");
        sendBroadcast(intent);
        // 发送消息
        if (friendInfo.getRid() == 2) {
            // Sending routes by friend role and mode: rid 2 in counseling passes the service id
            // and 2L, rid 2 otherwise 0L and 2L, and any other rid 0L and 1L.
            if (isCounseling) {
                ImClient.getInstance().sendMessage(message, serverInfo.getServerId(), 2L, this);
            } else {
                ImClient.getInstance().sendMessage(message, 0L, 2L, this);
            }
        } else {
            ImClient.getInstance().sendMessage(message, 0L, 1L, this);
        }
    }

    // Refreshes and scrolls to the newest message on the UI thread; runOnUiThread runs at once
    // when already on that thread and posts otherwise, so callers on any thread can use it.
    private void refreshMessageList() {
        runOnUiThread(new Runnable() {
            public void run() {
                messageAdapter.notifyDataSetChanged();
                messageListView.setSelection(messageList.size() - 1);
            }
        });
    }

    /**
     * 结束聊天
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops receiving messages directly once the screen leaves the foreground, handing them
        // back to the global unread handler.
        unregisterImListener();
    }

    /**
     * 开始聊天
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the listener is present only while the screen is resumed.
        registerImListener();
    }

    // Stops voice playback, tracked by the adapter's static isPlaying flag, when the screen is no
    // longer visible.
    @Override
    protected void onStop() {
        super.onStop();
        if (ChatMessageAdapter.isPlaying) {
            messageAdapter.stopPlayback();
        }
    }

    // Releases what initView set up and cancels the countdown, so its onFinish cannot send a stop
    // message after the screen is gone.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addVideoReceiver);
        // Clears the callback held by the MessageSender singleton.
        MessageSender.getInstance().clearCallback();

        if (serviceCountDownTimer != null) {
            serviceCountDownTimer.cancel();
            serviceCountDownTimer = null;
        }
    }

    // Looks up and wires the views of activity_chat and puts the input area in text mode with the
    // more panel and time bar hidden.
    @SuppressLint("NewApi")
    private void bindViews() {
        inputEditText = (EditText) findViewById(R.id.et_message_input);
        // Touching the input closes the more panel and moves focus back to the field; returning
        // false lets the EditText still handle the touch itself.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                morePanel.setVisibility(View.GONE);
                inputEditText.clearFocus();
                inputEditText.requestFocus();
                return false;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field dims the send button to 0.4 alpha and makes it not clickable; any
                // text restores full alpha, white text and clicks. Clearing the field after a send
                // comes back through here and disables the button again.
                if (s.toString().equals("")) {
                    sendButton.setAlpha(0.4f);
                    sendButton.setClickable(false);
                } else {
                    sendButton.setAlpha(1.0f);
                    sendButton.setTextColor(Color.WHITE);
                    sendButton.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton = (TextView) findViewById(R.id.tv_send_message);
        sendButton.setOnClickListener(this);

        speechButton = (ImageView) findViewById(R.id.iv_speek_talk);
        speechButton.setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);

        morePanel = (RelativeLayout) findViewById(R.id.rl_more);
        morePanel.setVisibility(View.GONE);

        takePictureButton = (TextView) findViewById(R.id.tv_take_a_picture);
        takePictureButton.setOnClickListener(this);

        pictureButton = (TextView) findViewById(R.id.tv_pictures);
        pictureButton.setOnClickListener(this);

        recordButton = (PressButton) findViewById(R.id.pbtn_press_record);
        // Starts in text mode: the record button is hidden and the text field shown;
        // toggleVoiceInput swaps the two.
        recordButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        recordButton.setOnFinishRecord(this);

        messageListView = (PullToRefreshListView) findViewById(R.id.lv_chat_message);
        messageListView.setOnItemClickListener(this);
        // Pulling down loads the next older page through onPullDownToRefresh; onPullUpToRefresh
        // does nothing.
        messageListView.setPullToRefreshOverScrollEnabled(false);
        messageListView.setOnRefreshListener(this);
        //问诊服务信息
        surplusRectView = findViewById(R.id.ll_surplus_rect);
        // Stays hidden until response() decides there is a service time to show.
        surplusRectView.setVisibility(View.GONE);
        findViewById(R.id.tv_apply_server).setOnClickListener(this);
        surplusTimeText = (TextView) findViewById(R.id.tv_surplus_time);

        inputRectView = findViewById(R.id.ll_user_input_rect);
    }

    // 初始化聊天数据
    protected void initChatData() {
        // A new list and a new adapter are made on every call, so the adapter never shares data
        // with an earlier conversation.
        messageList = new LinkedList<>();
        messageAdapter = new ChatMessageAdapter(this, messageList, friendInfo);
        messageListView.setAdapter(messageAdapter);
        messageAdapter.clear();// 清空数据
        messageAdapter.notifyDataSetChanged();

        // Fills application and userId here, before the read-state update below, which needs
        // userId.
        application = (VitaPhoneApplication) getApplication();
        userId = application.getUserInfo().getAid() + "";

        setTitle(NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname()));
        // The title is the friend's surname and first name joined, and selfId is the friend's aid
        // as a string.
        selfId = "" + friendInfo.getAid();
        // 消息已读
        if (isCounseling)
            CounselingConversionTable.refreshRead(friendInfo.getAid() + "", userId);
        else
            ConversionTable.refreshRead(friendInfo.getAid() + "", userId);
        // Announces action.refreshConversion after the read state of this conversation was
        // updated.
        Intent intent = new Intent();
        intent.setAction("action.refreshConversion");
        sendBroadcast(intent);
        // 如果键盘弹起，消息列表移到底部
        new KeyboardWatcher(this).setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible) {
                LogUtils.info(TAG, "键盘是否显示" + isVisible);
                // When the keyboard appears, the list scrolls to the newest message 100 ms later,
                // after the delay posted on the input field.
                if (isVisible) {
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessageList();
                        }
                    }, 100);
                }
            }
        });
    }


    /**
     * 初始化评价dialog
     */
    private void initGradeDialog() {
        // Builds a two-button dialog; the left button's listener does nothing, and the right one
        // opens the grading screen for REQUEST_GRADE, handled in onActivityResult.
        gradeDialog = new ConfirmDialog(this);
        gradeDialog.setContentView(R.layout.dialog_base_chat_grade);
        gradeDialog.setLeftText(R.string.chat_continue_to_consult);
        gradeDialog.setRightText(R.string.chat_grade_over);
        gradeDialog.setLeftListener(new ConfirmDialog.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
            }
        });
        gradeDialog.setRightListener(new ConfirmDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                Intent intent = new Intent(ChatActivity.this, PatientGradeToDoctorActivity.class);
                intent.putExtra("friendInfoBean", friendInfo);
                startActivityForResult(intent, REQUEST_GRADE);
            }
        });
    }

    // Routes clicks: voice, camera and picture actions pass canSendMessage first and then ask for
    // a permission, continuing in onGranted; sending text also needs canSendMessage; the apply
    // button opens the inquiry form.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_message_input:
                morePanel.setVisibility(View.GONE);
                break;
            case R.id.iv_add:
                toggleMorePanel();
                break;
            case R.id.iv_speek_talk:
                if (canSendMessage()) {
                    PermissionUtil.requestPermission(this, REQUEST_PERMISSION_VOICE, this);
                }
                break;
            case R.id.tv_take_a_picture:
                if (canSendMessage()) {
                    PermissionUtil.requestPermission(this, REQUEST_PERMISSION_CAMERA, this);
                }
                break;
            case R.id.tv_pictures:
                if (canSendMessage()) {
                    PermissionUtil.requestPermission(this, REQUEST_PERMISSION_PICTURES, this);
                }
                break;
            case R.id.tv_send_message:
                if (canSendMessage()) {
                    String text = inputEditText.getText().toString();
                    // The field is cleared after the send call, which also disables the send
                    // button through the text watcher.
                    sendTextMessage(text);
                    inputEditText.setText("");
                }
                break;

            // Opens the inquiry form with this friend and isReStartChatActivity set to false.
            case R.id.tv_apply_server:
                Intent intent = new Intent(this, PatientInputInquiryInfoActivity.class);
                intent.putExtra("data", friendInfo);
                intent.putExtra("isReStartChatActivity", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // Only a counseling chat with rid 2 is restricted. A non-zero refund state blocks sending with
    // the refund message whatever canChat is; otherwise the result is canChat. Example: canChat
    // false and refund 0 shows the apply message and returns false; canChat true and refund 0
    // returns true.
    boolean canSendMessage() {
        if (friendInfo.getRid() == 2 && isCounseling) {
            // This notice is shown before the refund check, so with canChat false and a refund
            // both messages appear.
            if (!canChat) {
                showMsg(R.string.counseling_doctor_need_apply);
            }
            if (serverInfo.getRefundState() != 0) {
                showMsg(R.string.counseling_is_refund);
                return false;
            }
            return canChat;
        } else {
            return true;
        }

    }

    // Handles the camera request here: on grant it takes a photo, otherwise it shows a dialog
    // explaining that camera permission is missing.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                final AlertDialog dialog = DialogHelper.createBaseAlertDialog(this, getString(R.string.album_dialog_permission_failed),
                        getString(R.string.album_permission_camera_failed_hint), true);
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                WindowManager m = dialogWindow.getWindowManager();
                Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // The dialog is widened to 90 percent of the screen width, for example 972 px on a
                // 1080 px screen; the height is kept.
                p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                dialogWindow.setLayout(p.width, p.height); // 设置生效
                dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    // Hides the keyboard, flips the more panel between shown and hidden, and puts the input back
    // into text mode.
    private void toggleMorePanel() {
        KeyboardWatcher.hideSoftInput(this);
        if (morePanel.getVisibility() == View.GONE) {
            morePanel.setVisibility(View.VISIBLE);
        } else {
            morePanel.setVisibility(View.GONE);
        }
        recordButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
    }

    // Reached after the voice permission is granted; swaps the record button and the text field,
    // hides the keyboard and closes the more panel.
    private void toggleVoiceInput() {
        if (recordButton.getVisibility() == View.GONE) {
            recordButton.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
        }
        KeyboardWatcher.hideSoftInput(this); // 隐藏键盘
        morePanel.setVisibility(View.GONE);
    }

    /**
     * 发送文字消息
     *
     * @param text 消息
     */
    private void sendTextMessage(String text) {

        // Blocks empty text with a toast.
        if (TextUtils.isEmpty(text)) {
            DialogHelper.showToast(this, getString(R.string.message_can_not_null));
            return;
        }
        // Announces action.refreshConversion before the message is sent.
        Intent intent = new Intent();
        intent.setAction("action.refreshConversion");
        sendBroadcast(intent);
        MessageBean msg;
        // The routing follows the friend role and mode: rid 2 in counseling sends for the service
        // id, rid 2 otherwise passes 1L and the friend's group id, and any other rid passes 0L and
        // 0L.
        if (friendInfo.getRid() == 2) {
            if (isCounseling) {
                msg = ImClient.getInstance().sendTextForServer(text, userId, selfId, NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname()),
                        serverInfo.getServerId(), this);
            } else {
                msg = ImClient.getInstance().sendText(text, userId, selfId, NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname()),
                        friendInfo.getConversation_id(), 1L, friendInfo.getGroupid(), this);
            }
        } else {
            msg = ImClient.getInstance().sendText(text, userId, selfId, NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname()),
                    friendInfo.getConversation_id(), 0L, 0L, this);
        }
        // ImClient returns the message it built, and that is what is shown, so onSuccess and
        // onFailure can match it in the list.
        messageList.add(msg);
        refreshMessageList();
    }

    // Lets the user pick any image; the result returns as REQUEST_PICK_IMAGE.
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    // Builds a unique target path from the directory resolved for audio_file_root_path plus the
    // current millis and ".jpg", and keeps the helper so onActivityResult can read the path back.
    private void takePhoto() {
        String photoPath = PathUtils
                .getFullPath(getString(R.string.audio_file_root_path))
                + File.separator + System.currentTimeMillis() + ".jpg";
        takePhotoHelper = new CameraIntentHelper(photoPath);
        Intent intent = takePhotoHelper.buildCaptureIntent(this);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * @param pic 文件名
     */
    private void showLargePicture(String pic) {
        // Opens the local copy in PressButton.pictureDir if it exists; otherwise ImageOpener
        // downloads the picture by that name and opens it.
        String picturePath = PressButton.pictureDir + File.separator + pic;
        final File file = new File(picturePath);
        if (!file.exists()) {
            Log.i(TAG, "浏览大图文件不存在");
            ImageOpener imageOpener = new ImageOpener(this, pic);
            imageOpener.downloadAndOpen();
        } else {
            Log.i(TAG, "浏览大图文件存在");
            ImageOpener.openImage(this, file.toURI().toString());
        }
    }

    // Loads one older page when the user pulls down and keeps the message that was on top in view.
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (noMoreHistory) {
            messageListView.onRefreshComplete();
            return;
        }
        // Remembers the size before loading so the number of inserted rows can be worked out
        // afterwards.
        int count = messageList.size();
        loadMoreMessages();
        messageListView.onRefreshComplete();

        // The inserted rows sit at the front, so their count is also the index of the message that
        // was on top before. Example: 10 shown, 10 loaded, 20 in all, and index 10 is selected.
        int position = messageList.size() - count;
        messageAdapter.notifyDataSetChanged();
        messageListView.setSelection(position);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    // Adds a received message at the newest end on the UI thread and scrolls to it; the lock is
    // held only while posting, and the add itself runs later on the UI thread.
    private synchronized void addMessageOnUi(final MessageBean message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageList.add(message);
                messageAdapter.notifyDataSetChanged();
                messageListView.setSelection(messageList.size() - 1);
                // The first received message hides and reshows the list view once; firstLoad is
                // never set back to true.
                if (firstLoad) {
                    messageListView.setVisibility(View.GONE);
                    messageListView.setVisibility(View.VISIBLE);
                    firstLoad = false;
                }
            }
        });
    }

    // Handles a batch of incoming messages one by one: a message whose ext carries a service_id is
    // treated as a counseling message, messages from this friend whose mode matches this screen
    // are shown, others raise the unread count of their sender, and the conversation summary and
    // list broadcasts are updated for each.
    @Override
    public void onMessagesReceived(List<MessageBean> list) {
        LogUtils.info(TAG, "收到消息：");
        for (final MessageBean message : list) {
            // 是否为问诊服务消息
            boolean isCurrentServer = false;
            // ext is a serialized map; a non-empty service_id in it is what marks the message as
            // counseling.
            if (!TextUtils.isEmpty(message.getExt())) {
                Map<String, Object> map = AppUtils.stringToMap(message.getExt());
                String serviceIdStr = (String) map.get("service_id");
                if (!TextUtils.isEmpty(serviceIdStr)) {
                    isCurrentServer = true;
                    String extMsgType = (String) map.get("extMsgType");
                    // A service_id that is not a number throws NumberFormatException out of this
                    // method.
                    long serviceId = Long.valueOf(serviceIdStr);
                    //答复重新申请
                    if (!TextUtils.isEmpty(extMsgType) && 3 == Integer.valueOf(extMsgType)
                            && serviceId == serverInfo.getServerId()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                surplusRectView.setVisibility(View.GONE);
                                sendAgainApply(false);
                                messageAdapter.setCounselingServiceId(0L);
                                messageAdapter.setCounselingState(9998);
                            }
                        });
                    }
                }
            }
            // Shown only when the sender is this friend and the message kind matches the screen.
            // Example: a plain message from the same friend arriving on a counseling screen has
            // isCurrentServer false against isCounseling true, so it goes to the unread branch
            // instead.
            if (message.getMessageFrom().equals(friendInfo.getAid() + "") && isCurrentServer == isCounseling) {
                // A text message with ext also updates the adapter's service state on the UI
                // thread, and then still falls through to be shown by the final else.
                if (message.getMessageType() == 0 && !TextUtils.isEmpty(message.getExt())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleExtMessage(message);
                        }
                    });
                }
                // For voice messages the local name is taken from the remote path; without a valid
                // name the message is marked failed in its table and shown as is.
                if (message.getMessageType() == 3) {
                    String recvFileName = getRecvFileName(message.getFilePath());
                    if (recvFileName == null) {
                        message.setMessageStatus(1);
                        if (isCounseling)
                            CounselingMessageBean.updateMessageStatus(1, message.getMessageId());
                        else
                            MessageBean.updateMessageStatus(1, message.getMessageId());
                        addMessageOnUi(message);
                    } else {
                        // The voice file is downloaded from "gromit" plus the remote path into
                        // PressButton.audioRecvPath; success stores the local path, while failure
                        // marks status 1, and either way the message is shown.
                        final String localPath = PressButton.audioRecvPath + File.separator + recvFileName;
                        // 下载语音文件到本地
                        new ImageDownloadThread("gromit" + File.separator + message.getFilePath(),
                                localPath, new ImageDownloadThread.ResultListener() {
                            @Override
                            public void onResult(int result) {
                                if (result == 0) {
                                    if (isCounseling)
                                        CounselingMessageBean.updateVoicePath(localPath, message.getMessageId());
                                    else
                                        MessageBean.updateVoicePath(localPath, message.getMessageId());
                                    message.setFilePath(localPath);
                                    addMessageOnUi(message);
                                } else {
                                    message.setMessageStatus(1);
                                    if (isCounseling)
                                        CounselingMessageBean.updateMessageStatus(1, message.getMessageId());
                                    else
                                        MessageBean.updateMessageStatus(1, message.getMessageId());
                                    addMessageOnUi(message);
                                }
                            }
                        }).start();
                    }
                } else if (message.getMessageType() == 5) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // An ending message is shown and then the grading screen is opened with this
                    // friend and vid.
                    addMessageOnUi(message);
                    Intent intent = new Intent(this, PatientGradeToDoctorActivity.class);
                    intent.putExtra("friendInfoBean", friendInfo);
                    intent.putExtra("vid", vid);
                    startActivityForResult(intent, REQUEST_GRADE);
                } else {
                    addMessageOnUi(message);
                }
            } else {
                // Messages from anyone else, or from this friend in the other mode, count as
                // unread in the counseling or plain conversation table chosen by the message's own
                // kind.
                String entityId = message.getMessageFrom();
                if (isCurrentServer) {
                    CounselingConversionTable.addUnRead(entityId, userId);
                } else {
                    ConversionTable.addUnRead(entityId, userId);
                }
            }
            if (message != null) {
                String messageBody = message.getMessageBody();
                // Types 6, 5, 12 and 15 get a fixed summary string for the conversation table
                // instead of their raw body.
                if (message.getMessageType() == 6) {
                    messageBody = getString(R.string.nibp_report);
                } else if (message.getMessageType() == 5) {
                    messageBody = getString(R.string.over_interrogation);
                } else if (message.getMessageType() == 12) {
                    messageBody = getString(R.string.chat_report);
                } else if (message.getMessageType() == 15) {
                    messageBody = getString(R.string.single_measure);
                }
                // The conversation row is keyed by the sender, and its name field is filled from
                // this screen's friend.
                if (isCurrentServer) {
                    CounselingConversionTable.saveOrUpdate(message.getMessageFrom(), userId, messageBody,
                            message.getMessageTime(), friendInfo.getSurname() + friendInfo.getFirstname(), 0);
                } else {
                    ConversionTable.saveOrUpdate(message.getMessageFrom(), userId, messageBody,
                            message.getMessageTime(), friendInfo.getSurname() + friendInfo.getFirstname(), 0);
                }
            }
            // Both broadcasts are sent once for each message in the batch.
            Intent intent2 = new Intent();
            intent2.setAction("action.refreshConversion");
            Intent intent3 = new Intent();
            intent3.setAction("action.mainconversion");
            sendBroadcast(intent2);
            sendBroadcast(intent3);
        }
    }

    // Returns the third "/"-separated segment of a remote path as a local file name, or null when
    // there is none or it is empty, ".", ".." or contains a backslash, so the joined local path
    // names a file directly in audioRecvPath. Examples: "a/b/c.amr" gives "c.amr", "/x/y" splits
    // into "", "x", "y" and gives "y", "a/b" and "a/b/.." give null, and "a/b/c/d" gives "c".
    private static String getRecvFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        String[] parts = filePath.split("/");
        if (parts.length < 3) {
            return null;
        }
        String name = parts[2];
        if (name.isEmpty() || ".".equals(name) || "..".equals(name) || name.contains("\\")) {
            return null;
        }
        return name;
    }

    @Override
    public void onMessageUpdated(MessageBean messageBean, Object extra) {
    }

    @Override
    public void onMessagesRead(List<MessageBean> list) {

    }

    @Override
    public void onMessagesDelivered(List<MessageBean> list) {

    }

    @Override
    public void onMessagesRecalled(List<MessageBean> list) {

    }

    // Sends the voice clip PressButton just recorded, if its file exists: a type 3 message with
    // status 0 and the recorded length is shown and then passed to ImClient.
    @Override
    public void onRecordFinished() {
        File sendFile = new File(recordButton.getAudioFullFile());
        if (!sendFile.exists()) {
            return;
        }
        MessageBean message = new MessageBean();
        message.setMessageTime(System.currentTimeMillis());
        message.setMessageStatus(0);
        message.setMessageType(3);
        message.setMessageFrom(selfId);
        message.setMessageTo(userId);
        message.setMessageBody(getString(R.string.message_voice));
        int recordTime = recordButton.getRecordTime();
        message.setLength(recordTime);
        message.setConversation_id(friendInfo.getConversation_id());
        // The stored path is PressButton.audioRootPath plus the file name, not the full local path
        // of the recorded file.
        String filePath = PressButton.audioRootPath + File.separator + sendFile.getName();
        message.setFilePath(filePath);
        messageList.add(message);
        refreshMessageList();
        // 发送语音消息
        if (friendInfo.getRid() == 2) {
            // The friend's rid is passed through as is, and only a counseling chat with rid 2 adds
            // the service id.
            if (isCounseling) {
                ImClient.getInstance().sendVoiceMessage(message, serverInfo.getServerId(), friendInfo.getRid(), this);
            } else {
                ImClient.getInstance().sendVoiceMessage(message, 0L, friendInfo.getRid(), this);
            }
        } else {
            ImClient.getInstance().sendVoiceMessage(message, 0L, friendInfo.getRid(), this);
        }
    }

    // Marks a sent message as delivered (status 0). Callbacks whose messageFrom is not this
    // friend's aid are ignored, and a non-numeric messageFrom makes parseLong throw.
    @Override
    public void onSuccess(MessageBean messageBean) {
        if (Long.parseLong(messageBean.getMessageFrom()) != friendInfo.getAid()) {
            return;
        }
        // Every list entry that MessageBean.equals matches is updated, not just the first.
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).equals(messageBean)) {
                messageList.get(i).setMessageStatus(0);
            }
        }
        refreshMessageList();
    }

    // Same matching as onSuccess, but sets status 1 so the adapter can show the message as failed.
    @Override
    public void onFailure(int errBcode, MessageBean messageBean) {
        if (Long.parseLong(messageBean.getMessageFrom()) != friendInfo.getAid()) {
            return;
        }
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).equals(messageBean)) {
                messageList.get(i).setMessageStatus(1);
            }
        }
        refreshMessageList();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * 点击屏幕其他地方时，隐藏键盘
     *
     * @return 输入框id数组
     */
    @Override
    public int[] hideSoftByEditViewIds() {
        int[] ids = {R.id.et_message_input};
        return ids;
    }

    // Removes messages in place and returns the same list: messages to userId with direct 0,
    // messages to others with direct 1, and messages with status 1 and direct 1.
    private List<MessageBean> filterMessages(List<MessageBean> messageBeans) {
        int index = 0;
        while (index < messageBeans.size()) {
            MessageBean message = messageBeans.get(index);
            if (message.getMessageTo().equals(userId)
                    && message.getMessageDirect() == 0) {
                // After a removal the next element slides into this index, so index is stepped
                // back and then forward again to check it. Example: for [A, B] with A removed,
                // index goes 0 to -1 to 0 and B is checked at 0.
                messageBeans.remove(message);
                index--;
            } else if (!message.getMessageTo().equals(userId)
                    && message.getMessageDirect() == 1) {
                messageBeans.remove(message);
                index--;
            } else if (message.getMessageStatus() == 1
                    && message.getMessageDirect() == 1) {
                messageBeans.remove(message);
                index--;
            }
            index++;
        }
        return messageBeans;
    }

    // Continues the action that asked for a permission once it is granted; onDenied does nothing.
    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                takePhoto();
                break;
            case REQUEST_PERMISSION_PICTURES:
                openGallery();
                break;
            case REQUEST_PERMISSION_VOICE:
                toggleVoiceInput();
                break;
            case REQUEST_PERMISSION_RECORD:
                onRecordPermissionGranted();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    // Handles string events from the adapter and base class: chatShowGrade opens grading and stops
    // the countdown, chatShowAgainApply sends a reapply message, and chatAgainApply opens the
    // doctor's info page.
    @Override
    public void onEvent(String type) {
        // Grading gets the friend, vid and the current service record; the timer is cancelled and
        // the bar shows service over, and the method returns without calling super.
        if ("chatShowGrade".equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, PatientGradeToDoctorActivity.class);
            intent.putExtra("friendInfoBean", friendInfo);
            intent.putExtra("vid", vid);
            intent.putExtra("serverIdTable", serverInfo);
            startActivityForResult(intent, REQUEST_GRADE);
            if (serviceCountDownTimer != null) {
                serviceCountDownTimer.cancel();
                serviceCountDownTimer = null;
            }
            surplusTimeText.setText(R.string.counseling_state_over);
            return;
        } else if ("chatShowAgainApply".equalsIgnoreCase(type)) {
            // Only this event goes on to super.onEvent after being handled; unknown events go
            // there as well.
            sendAgainApply(false);
        } else if ("chatAgainApply".equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, DoctorInfoActivity.class);
            intent.putExtra("doctorId", friendInfo.getPid());
            startActivity(intent);
            return;
        }
        super.onEvent(type);
    }

    // EventBus handler run on the main thread: a message from this friend is appended; messages
    // from others are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPool(MessageBean bean) {
        if (bean == null)
            return;

        if (bean.getMessageFrom().equalsIgnoreCase(friendInfo.getAid() + "")) {
            messageList.add(bean);
            refreshMessageList();
        }
    }

    // Handles the doctor-server reply: it dismisses the loading dialog, takes the first service
    // record and sets canChat, the time bar, the countdown and the adapter's service state from
    // it; a non-zero code shows a toast and closes the screen.
    @Override
    public void response(int code, Object response, int urlId, int connectionId) {
        DialogHelper.dismissLoadingDialog();
        switch (urlId) {
            case R.string.get_doctor_server:
                // canChat starts false for every successful reply, and only the running-service
                // branch sets it back to true.
                if (code == 0) {
                    List<ServerIdTable> serverIdTables = ServerIdTable.createBeanListFromJsonarray((JSONArray) response);
                    canChat = false;
                    if (serverIdTables != null && serverIdTables.size() > 0) {
                        serverInfo = serverIdTables.get(0);
                        // A start time of 0 means the service has not started: with state 3 it is
                        // treated as closed and a reapply is sent; otherwise the bar shows the
                        // full service time, for example 30 minutes as 1800 seconds.
                        if (serverInfo.getServerStartTime() == 0) {
                            if (3 == serverInfo.getState()) {
                                surplusRectView.setVisibility(View.GONE);
                                sendAgainApply(false);
                                messageAdapter.setCounselingServiceId(0L);
                                messageAdapter.setCounselingState(9998);
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                surplusRectView.setVisibility(View.VISIBLE);
                                surplusTimeText.setText(String.format(getString(R.string.service_leave_time), DateUtils.formatSeconds(serverInfo.getServerTime() * 60L)));
                                messageAdapter.setCounselingServiceId(serverInfo.getServerId());
                                messageAdapter.setCounselingState(serverInfo.getState());
                                messageAdapter.notifyDataSetChanged();
                            }
                        } else if (serverInfo.getCurrentServerTime() - serverInfo.getServerStartTime() <= serverInfo.getServerTime() * 60 * 1000
                                && serverInfo.getState() != 5) {
                            // Running: the time since start in ms is still within serverTime
                            // minutes, and the state is not 5.
                            canChat = true;
                            if (serverInfo.getRefundState() != 0) {
                                surplusRectView.setVisibility(View.VISIBLE);
                                surplusTimeText.setText(R.string.counseling_is_refund);
                            } else {
                                // Remaining ms is the service length minus the time used. Example:
                                // serverTime 30 and 10 minutes used gives 1,800,000 - 600,000 =
                                // 1,200,000 ms, shown as 1200 seconds, and the countdown starts
                                // from there.
                                long remainingTime = serverInfo.getServerTime() * 60 * 1000 - (serverInfo.getCurrentServerTime() - serverInfo.getServerStartTime());
                                surplusRectView.setVisibility(View.VISIBLE);
                                surplusTimeText.setText(String.format(getString(R.string.service_leave_time), DateUtils.formatSeconds(remainingTime / 1000)));
                                startServiceCountDown(remainingTime);
                            }
                            messageAdapter.setCounselingServiceId(serverInfo.getServerId());
                            messageAdapter.setCounselingState(serverInfo.getState());
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // Expired or state 5: the bar is hidden, a reapply with isFirst 0 is
                            // sent, and the adapter gets service id 0 and state 9998.
                            surplusRectView.setVisibility(View.GONE);
                            sendAgainApply(false);
                            messageAdapter.setCounselingServiceId(0L);
                            messageAdapter.setCounselingState(9998);
                            messageAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // No record at all: a reapply with isFirst 1 is sent.
                        surplusRectView.setVisibility(View.GONE);
                        sendAgainApply(true);
                        messageAdapter.setCounselingServiceId(0L);
                        messageAdapter.setCounselingState(9998);
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a failed request the adapter is reset to service id 0 and state 9998
                    // before the screen closes.
                    messageAdapter.setCounselingServiceId(0L);
                    messageAdapter.setCounselingState(9998);
                    DialogHelper.showToast(ChatActivity.this, "获取服务失败");
                    finish();
                }
                break;
        }
    }

    /**
     * 开始倒计时
     *
     * @param millisInFuture 倒计时时长（毫秒）
     */
    private void startServiceCountDown(long millisInFuture) {
        // Only one countdown runs at a time; a previous one is cancelled before the new one
        // starts.
        if (serviceCountDownTimer != null) {
            serviceCountDownTimer.cancel();
            serviceCountDownTimer = null;
        }
        // Ticks once per second and shows the remaining whole seconds in the bar.
        serviceCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                surplusTimeText.setText(String.format(getString(R.string.service_leave_time), DateUtils.formatSeconds(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared first so later cancel calls skip the finished timer; the stop message, a
                // reapply and the service-over text follow.
                serviceCountDownTimer = null;
                sendStopServiceMessage();
                //重新发起申请
                sendAgainApply(false);
                surplusTimeText.setText(R.string.counseling_state_over);
            }
        };
        serviceCountDownTimer.start();
    }

    // Copies the service id and extMsgType from a received ext message into the adapter; a type 2
    // also asks the server again, so response() can recompute canChat and restart the countdown.
    private void handleExtMessage(MessageBean messageBean) {
        Map<String, Object> map = AppUtils.stringToMap(messageBean.getExt());
        if (!TextUtils.isEmpty((String) map.get("service_id"))) {
            String extMsgType = (String) map.get("extMsgType");
            long serviceId = Long.valueOf((String) map.get("service_id"));
            messageAdapter.setCounselingServiceId(serviceId);
            if (!TextUtils.isEmpty(extMsgType)) {
                int msgType = Integer.valueOf(extMsgType);
                messageAdapter.setCounselingState(msgType);
                if (msgType == 2) {
                    apiHelper.getDoctorServer(friendInfo.getPid(), application.getUserInfo().getPid());
                }
            }
        }
    }

    /**
     * 发送中止会话通知，弹出评分界面
     */
    private void sendStopServiceMessage() {
        // The ext map carries the service id and type 5 and is serialized with
        // AppUtils.mapToString.
        Map<String, Object> map = new HashMap<>();
        map.put("service_id", serverInfo.getServerId());
        map.put("extMsgType", 5);
        // The stop message goes out through two sendExtMessage calls, one with an extra trailing
        // null argument and one without.
        ImClient.getInstance().sendExtMessage("【同意停止服务】", application.getUserInfo().getAid() + "",
                friendInfo.getAid() + "", "", 5, serverInfo.getServerId(), AppUtils.mapToString(map), null);
        ImClient.getInstance().sendExtMessage("【同意停止服务】", application.getUserInfo().getAid() + "",
                friendInfo.getAid() + "", "", 5, serverInfo.getServerId(), AppUtils.mapToString(map));
        // Posts chatShowGrade on EventBus and then blocks further sending by setting canChat to
        // false.
        EventBus.getDefault().post("chatShowGrade");
        canChat = false;
    }

    /**
     * 重新申请会话
     * @param isFirst 是否首次申请
     */
    private void sendAgainApply(boolean isFirst) {
        // Blocks sending and sends an extension message of type 9999 with the service id and
        // isFirst as 1 or 0.
        canChat = false;
        Map<String, Object> map = new HashMap<>();
        map.put("service_id", serverInfo.getServerId());
        map.put("extMsgType", 9999);
        map.put("isFirst", isFirst ? 1 : 0);
        ImClient.getInstance().sendExtMessage("【重新申请】", application.getUserInfo().getAid() + "",
                friendInfo.getAid() + "", "", 9999, serverInfo.getServerId(), AppUtils.mapToString(map));
    }

    // Appends the MessageBean found under "message" in an ADD_VIDEO_ACTION broadcast; it does not
    // save it, and a failed cast is printed and ignored.
    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MessageBean messageBean = (MessageBean) intent.getSerializableExtra("message");
                if (messageBean != null) {
                    appendMessage(messageBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onRecordPermissionGranted() {

    }
}
