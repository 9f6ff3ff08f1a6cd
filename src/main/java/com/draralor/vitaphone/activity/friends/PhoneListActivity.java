/*
 * Lists every phone number in the device contacts, with its contact name and row id, in a ListView
 * backed by PhoneAdapter. Contacts are read synchronously during onCreate through the
 * ContentResolver, sorted by _id. An InviteFriendManager is created with this screen as its
 * old-user callback, and onDestroy clears that callback again.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.adapter.PhoneAdapter;
import com.draralor.vitaphone.activity.friends.bean.PhoneItem;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync.InviteFriendManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, InviteFriendManager.OldUserCallback {


    /**
     * One PhoneItem per phone row, so a contact with two numbers appears twice; loadContacts fills
     * it.
     */
    private List<PhoneItem> phoneItems;

    private ListView phoneListView;

    private PhoneAdapter adapter;

    private InviteFriendManager contactHelper;

    private BigDialog contactLoader;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
        setTitle(R.string.phone_list);
        //设置标题颜色
        setTitleColor(R.color.three_level_title_color);
        //设置标题栏左边显示的图片
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        //设置标题栏背景
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        // initViews must come before initList, which sets the adapter on phoneListView.
        initContactHelper();
        initViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference so the manager no longer calls back into a closed screen.
        contactHelper.setOldUserCallback(null);
    }

    protected void initContactHelper(){
        contactHelper = new InviteFriendManager();
        contactHelper.setOldUserCallback(this);
    }

    private void initViews() {
        phoneListView = (ListView)findViewById(R.id.lv_phone_list);
    }

    protected void initList(){
        phoneItems = new ArrayList<PhoneItem>();

        adapter = new PhoneAdapter(this,0,phoneItems);

        phoneListView.setAdapter(adapter);

        // Items are added after setAdapter, so the notifyDataSetChanged call below refreshes the
        // list.
        loadContacts();

        adapter.notifyDataSetChanged();

        phoneListView.setOnItemClickListener(this);
    }
    @Override
    public void onInviteOldUserResult(int result, String errorInfo) {

    }

    private void loadContacts(){
        // Only the name, the number and the data row _ID are fetched.
        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone._ID};
        Uri contractUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Runs on the main thread. ContentResolver.query can return null, and without the
        // READ_CONTACTS permission it throws a SecurityException.
        Cursor cursor = getContentResolver().query(contractUri,projection,null,null,"_id ASC");

        if (cursor != null) {
            // the cursor starts before the first row, so moveToNext visits every row
            while(cursor.moveToNext()){
                String contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                PhoneItem item = new PhoneItem();
                // _ID is a numeric row id, parsed here from its string form.
                item.setId(Integer.valueOf(id));
                item.setName(contactName);
                item.setNumber(phoneNumber);
                phoneItems.add(item);
            }
            // Closed once every row has been read.
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhoneItem item = this.phoneItems.get(position);
    }
}
