/*
 * Shows search results as friend rows with a name, an account or phone, an avatar and an add
 * button that sends a friend request through ImClient. getView builds each row from the friends
 * list, which setFriends can replace as a whole. The add button's click handler first checks the
 * local friend store through FriendsInfoBean.containFriend. Only if that finds no match does it
 * call addFriend, and it reports the outcome with toasts.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.DimenUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.ImCallback;

import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {

    private Context                context;
    private List<FriendsInfoBean> friends;

    public SearchFriendAdapter(Context context, List<FriendsInfoBean> friends) {
        super();
        this.context = context;
        this.friends = friends;
    }

    public List<FriendsInfoBean> getFriends() {
        return friends;
    }

    /**
     * Replaces the list reference. The new entries appear only after the adapter is told its data
     * changed.
     */
    public void setFriends(List<FriendsInfoBean> friends) {
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        // Unlike the sibling adapters' holder field, the holder here is a local variable, taken
        // from the view tag when a row is reused.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_friend, null);
            holder = new ViewHolder();
            holder.addButton = (TextView) view.findViewById(R.id.tv_user_add);
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_user_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_user_name);
            holder.accountView = (TextView) view.findViewById(R.id.tv_user_account);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FriendsInfoBean friend = friends.get(i);
        String name = NameUtils.joinNonEmpty(friend.getSurname(), friend.getFirstname());
        holder.nameView.setText(name);
        {
            // The username is written first and replaced below when a phone number is present.
            // Rows therefore show the phone if it is non-empty and the username otherwise.
            holder.accountView.setText(friend.getUsername());
        }

        if (!TextUtils.isEmpty(friend.getPhone())) {
            holder.accountView.setText(friend.getPhone());
        }

        String urlName = context.getString(R.string.download_photo, friend.getPid() + "");
        String initial = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            // The initial is the last character of the trimmed name; for example, "Tom" gives "m".
            // A blank or null name leaves it null.
            initial = name.trim().substring(name.trim().length() - 1, name.trim().length());
        }

        if (TextUtils.isEmpty(initial)) {
            // With no initial, a sex value of 108 picks the female placeholder and any other value
            // picks the male one.
            if (friend.getSex() == 108) {
                ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), urlName, holder.avatarView,
                        R.drawable.main_title_default_sex_female, "1");
            } else {
                ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), urlName, holder.avatarView,
                        R.drawable.main_title_default_sex_male, "1");
            }
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setSex("" + friend.getSex());
            // Every row's generated avatar uses head index color 1.
            userInfo.setHeadIndexColor(1);
            Drawable drawable = ImageLoader.createUserAvatar(parent.getContext(),
                    DimenUtils.dp2px(50.0F), DimenUtils.dp2px(50.0F), DimenUtils.dp2px(37.0F), initial, userInfo);
            ImageLoader.loadAvatarWithDrawable(parent.getContext(), urlName, holder.avatarView, drawable,
                    "1");
        }

        // Made visible on each bind because a successful request hides the clicked button. Without
        // this, a recycled row would keep the button hidden for a different friend.
        holder.addButton.setVisibility(View.VISIBLE);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The request message is the huanxin string resource followed by the friend's aid;
                // for example, an aid of 42 is appended as "42".
                String message = context.getString(R.string.huanxin) + friend.getAid();
                // Friendship is checked locally against the current user's aid from UserPrefs. A
                // match shows a toast and sends nothing.
                if (FriendsInfoBean.containFriend("" + UserPrefs.getAid(), "" + friend.getAid())) {
                    DialogHelper.showToast(context, context.getString(R.string.is_friend_no_need_to_add));
                } else {
                    // addFriend receives the message and an empty second argument, and the
                    // callback reports the outcome.
                    ImClient.getInstance().addFriend(message, "", new ImCallback() {
                        @Override
                        public void onSuccess() {
                            DialogHelper.showToast(context,
                                    context.getString(R.string.waiting_others_agreement));
                            // v is the clicked add button, so only this row's button is hidden.
                            v.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int i, String s) {
                            // On error, a target aid equal to the user's own shows the
                            // cannot-add-yourself message; otherwise the callback's error text is
                            // shown as is.
                            if (friend.getAid() == UserPrefs.getAid()) {
                                DialogHelper.showToast(context,
                                        context.getString(R.string.you_cannot_add_yourself));
                            } else {
                                DialogHelper.showToast(context, s);
                            }
                        }
                    });
                }
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView avatarView;
        TextView  nameView;
        TextView  accountView;
        TextView  addButton;
    }

}
