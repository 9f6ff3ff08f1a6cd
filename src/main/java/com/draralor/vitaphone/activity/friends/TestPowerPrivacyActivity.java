/*
 * Shows friends in a list whose rows are built from a privacy layout with a SlideButton. The
 * activity sets its title bar, inflates the layout and creates an empty friend list. A
 * REFRESH_WHAT message carrying a JSONArray is parsed into FriendInfo objects and shown through a
 * new PrivacyListAdapter. The adapter reuses row views through a ViewHolder stored as each view's
 * tag and fills in each row's name. FriendInfo holds the parsed fields of one friend and turns a
 * JSON array into a list, one entry per element.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonUtils;
import com.draralor.vitaphone.views.SlideButton;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class TestPowerPrivacyActivity extends BaseTitleActivity implements Handler.Callback, ResponseCodes {
    private static final String TAG = TestPowerPrivacyActivity.class.getSimpleName();

    /**
     * What code handled by handleMessage; msg.obj must then be a JSONArray.
     */
    private static final int REFRESH_WHAT = 1000;

    private VitaPhoneApplication app;

    private ListView listView;

    /**
     * Replaced with a new list on each refresh message, not refilled.
     */
    private List<FriendInfo> friendList;

    private PrivacyListAdapter adapter;

    /**
     * Created with this activity passed as its ResponseCodes target; response below only logs the
     * code it receives.
     */
    private ApiClient presenter;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();

        setContentView(com.draralor.vitah1.R.layout.activity_powerprivacy);

        initFields();

        initViews();

        loadData();
    }

    protected void initFields() {
        app = (VitaPhoneApplication) getApplication();
        presenter = new ApiClient(this);
        handler = new Handler(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(com.draralor.vitah1.R.id.power_privacy_listview);

        // Starts empty and no adapter is attached here, so the list shows nothing until a refresh
        // message arrives.
        friendList = new ArrayList<>();
    }

    private void initTitleBar() {
        setTitle(getString(com.draralor.vitah1.R.string.power_privacy_title));
        setTitleColor(com.draralor.vitah1.R.color.three_level_title_color);
        setTitleLeftImageResource(com.draralor.vitah1.R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(com.draralor.vitah1.R.drawable.three_level_title_bg);
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // Only the status code is logged; data, urlId and connectionId are ignored.
        LogUtils.info(TAG, "state" + code);
    }

    private void loadData() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_WHAT) {
            // Each refresh builds a new list and a new adapter instead of updating the old ones.
            friendList = FriendInfo.parseList((JSONArray) msg.obj);
            adapter = new PrivacyListAdapter(TestPowerPrivacyActivity.this, friendList,
                    com.draralor.vitah1.R.layout.list_item_power_privacy);
            listView.setAdapter(adapter);
        }
        return false;
    }

    /**
     * Adapter over a FriendInfo list that inflates layoutRes for each new row. It also creates its
     * own ApiClient and Handler, giving this adapter to each as its callback.
     */
    public static class PrivacyListAdapter  extends BaseAdapter implements Handler.Callback, ResponseCodes {
        /**
         * 列表项布局
         */
        private int layoutRes;

        private Context context;

        private List<FriendInfo> friends;

        private LayoutInflater inflater;

        private int unusedCount;

        /**
         * Holds the holder of the row bound most recently; it is reassigned on every getView call,
         * so it is valid only within that call.
         */
        private ViewHolder holder;

        private ApiClient presenter;

        private Handler handler;

        public PrivacyListAdapter(Context context, List<FriendInfo> friends, int itemresource) {
            this.context = context;
            this.friends = friends;
            this.layoutRes = itemresource;
            inflater = LayoutInflater.from(context);
            presenter = new ApiClient(this);
            handler = new Handler(this);
        }


        @Override
        public int getCount() {
            // Row count is the size of the list passed to the constructor, which is kept by
            // reference rather than copied.
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so a row's FriendInfo can be reached only through
            // the friends list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row gets a ViewHolder whose four child views are looked up once and stored as
            // the tag; a recycled row takes its holder from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the layout params of the row's root element
                // are not applied.
                convertView = inflater.inflate(layoutRes, null);
                holder.icon = (ImageView) convertView.findViewById(com.draralor.vitah1.R.id.iv_icon);
                holder.privacyButton = (SlideButton) convertView.findViewById(com.draralor.vitah1.R.id.sb_privacy);
                holder.nameView = (TextView) convertView.findViewById(com.draralor.vitah1.R.id.tv_name);
                holder.relationView = (TextView) convertView.findViewById(com.draralor.vitah1.R.id.tv_relation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String surname = friends.get(position).getSurname();
            String firstname = friends.get(position).getFirstname();
            // Surname and first name are joined with no space; by Java string concatenation, a
            // null part prints as "null".
            holder.nameView.setText(surname + firstname);

            return convertView;
        }

        @Override
        public void response(int code, Object data, int urlId, int connectionId) {

        }

        @Override
        public boolean handleMessage(Message msg) {

            return false;

        }


        /**
         * Inner class holding the four child views of one row.
         */
        class ViewHolder {
            ImageView icon;
            SlideButton privacyButton;
            TextView nameView;
            TextView relationView;
        }
    }

    /**
     * One friend entry; parseFriend fills every field except icon, which stays null.
     */
    public static class FriendInfo {
        private String username;

        private String surname;

        private String firstname;

        private int state;

        private Drawable icon;

        private String relation;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public static List<FriendInfo> parseList(JSONArray array) {
            // A null array returns null, not an empty list.
            if (array == null) {
                return null;
            }

            List<FriendInfo> list = new ArrayList<>();
            // Any exception ends the loop and is swallowed, so the list keeps only the entries
            // parsed before the failing element: a failure at index 2 of 5 returns 2 entries.
            try {
                for (int i = 0; i < array.length(); i++) {
                    FriendInfo info = parseFriend(array.getJSONObject(i));
                    list.add(info);
                }
            } catch (Exception ex) {

            }

            return list;
        }

        private static FriendInfo parseFriend(JSONObject object) {
            FriendInfo info = new FriendInfo();
            // A null element still adds an entry: a FriendInfo whose strings are null and whose
            // state is 0.
            if (object == null) {
                return info;
            }
            String username = JsonUtils.getString(object, "username");
            String surname = JsonUtils.getString(object, "surname");
            String firstname = JsonUtils.getString(object, "firstname");
            String relation = JsonUtils.getString(object, "relation");
            int state = JsonUtils.getInt(object, "state");

            info.setUsername(username);
            info.setSurname(surname);
            info.setFirstname(firstname);
            info.setRelation(relation);
            info.setState(state);

            return info;

        }

    }

}
