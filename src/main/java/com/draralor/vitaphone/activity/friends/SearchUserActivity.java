/*
 * Lets the user look up another user by the text typed into a search box, then shows the matches
 * in a list or shows a "no user" row. Typing only changes the selected state of the search icon.
 * Tapping the icon sends the query through the shared ImClient. Its callback refills the shared
 * users list, switches visibility between the result list and the no-user row, and installs a
 * fresh adapter. After a successful lookup, a delayed message to the activity's own Handler hides
 * the soft keyboard.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.adapter.SearchFriendAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.sync.InviteFriendManager;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseTitleActivity implements  Handler.Callback, View.OnClickListener {

    public static final String TAG = SearchUserActivity.class.getSimpleName();

    /**
     * What code of the message, sent about 100 ms after a successful search, that makes
     * handleMessage hide the soft keyboard.
     */
    private static final int MSG_CLOSE_KEYBOARD = 1000;
    private Handler handler;

    private EditText searchInput;

    private ImageView searchIcon;

    private RelativeLayout noUserItem;

    /**
     * Every adapter built here wraps this same list object, so clearing or filling it changes what
     * those adapters hold.
     */
    private List<FriendsInfoBean> users;

    private SearchFriendAdapter adapter;

    private ListView resultList;

    private InviteFriendManager friendsService;


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

        setTitle(getString(R.string.add_friend));
        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the manager's old-user callback when the activity ends, so the manager no longer
        // refers back to it.
        friendsService.setOldUserCallback(null);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search_input);
        searchIcon = (ImageView) findViewById(R.id.iv_search_ic);
        noUserItem = (RelativeLayout) findViewById(R.id.rl_no_user_item);

        resultList = (ListView) findViewById(R.id.lv_search);
    }

    protected void initData() {
        // The Handler is given this activity as its Callback, so messages sent to it arrive in
        // handleMessage below.
        handler = new Handler(this);

        friendsService = new InviteFriendManager();

        users = new ArrayList<FriendsInfoBean>();
        adapter = new SearchFriendAdapter(this, users);
        resultList.setAdapter(adapter);

        searchIcon.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        noUserItem.setOnClickListener(this);

        // The no-user row starts hidden; it is shown only after a search fails, errors or finds no
        // match.
        noUserItem.setVisibility(View.GONE);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon's selected state tracks whether the box holds any text: typing one
                // character selects it, and deleting the last one deselects it.
                if (searchInput.getText().toString().equals("")) {
                    searchIcon.setSelected(false);//控制搜索图标的显示
                } else {
                    searchIcon.setSelected(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search icon has a case here; taps on the input box and on the no-user row also
        // come here but fall through to default.
        switch (v.getId()) {
            case R.id.iv_search_ic:
                // Clearing comes before the empty-input check, so earlier results are removed from
                // the list object even when no search is sent.
                users.clear();
                String signText = searchInput.getText().toString();
                if (TextUtils.isEmpty(signText)) {
                    DialogHelper.showToast(this, getString(R.string.input_can_not_null));
                    return;
                } else {
                    LogUtils.info(TAG, "开始搜索好友");
                    DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
                    ImClient.getInstance().getFriendInfo(signText, null, new ValueCallback<List<FriendsInfoBean>>() {
                        @Override
                        public void onResult(boolean success, List<FriendsInfoBean> result) {
                            DialogHelper.dismissLoadingDialog();
                            LogUtils.info(TAG, "查找好友成功");
                            // An unsuccessful result only shows the no-user row; the result list
                            // keeps its current visibility and no keyboard message is sent.
                            if (!success) {
                                noUserItem.setVisibility(View.VISIBLE);
                            } else {
                                // A null or empty list on success counts as no match and shows the
                                // no-user row.
                                if (result != null && result.size() > 0) {
                                    users.addAll(result);
                                    resultList.setVisibility(View.VISIBLE);
                                    noUserItem.setVisibility(View.GONE);
                                }else {
                                    noUserItem.setVisibility(View.VISIBLE);
                                }
                                // Sent on every successful result, with or without matches, so
                                // handleMessage hides the keyboard about 100 ms later.
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(MSG_CLOSE_KEYBOARD, 100L);
                                }
                            }

                            // A new adapter over the same users list is set after every result,
                            // success or not, so the list redraws with whatever was just added.
                            adapter = new SearchFriendAdapter(SearchUserActivity.this, users);
                            resultList.setAdapter(adapter);
                        }

                        @Override
                        public void onError() {
                            LogUtils.info(TAG, "查找好友失败");
                            DialogHelper.dismissLoadingDialog();
                            // Unlike the unsuccessful-result path, an error hides the result list
                            // entirely; users stays empty from the clear at the start of the tap.
                            resultList.setVisibility(View.GONE);
                            noUserItem.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CLOSE_KEYBOARD) {
            LogUtils.info(TAG, "关闭键盘");
            AppUtils.hideSoftInput(this);
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
