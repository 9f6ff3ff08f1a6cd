/*
 * Binds FriendsInfoBean entries into contact rows that show a name, an account, a relation label
 * and an avatar. Each getView call takes the row's ViewHolder from the view tag, or builds it for
 * a new row, and then fills the views from getItem. The avatar is loaded by ImageLoader from a URL
 * built from the friend's pid. It uses either a sex-based placeholder or a generated drawable that
 * shows one character of the name. The holder field is overwritten on every call, so it only
 * refers to the row being bound at that moment.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.List;

public class FriendsAdapter extends ArrayAdapter<FriendsInfoBean> {

    private ViewHolder holder;
    private Context    context;

    public FriendsAdapter(Context context, int resource, List<FriendsInfoBean> friends) {
        super(context, resource, friends);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_contacts_friends, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.relationView = (TextView) convertView.findViewById(R.id.tv_user_relation);
            holder.accountView = (TextView) convertView.findViewById(R.id.tv_user_account);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared first because the label is only set when the relation is non-empty; otherwise a
        // recycled row would keep the previous friend's label.
        holder.relationView.setText("");
        FriendsInfoBean item = getItem(position);
        // Logs each item's toString under the "dev" tag on every bind, including each rebind while
        // scrolling.
        LogUtils.info("dev", item.toString());

        String name = NameUtils.joinNonEmpty(item.getSurname(), item.getFirstname());
        holder.nameView.setText(name);

        // download_photo is a format string that takes the pid, converted to text, as its
        // argument.
        String urlName = context.getString(R.string.download_photo, item.getPid() + "");
        String initial = null;
        // The initial is the last character of the trimmed name. For example, " Anna " trims to
        // "Anna" (length 4) and substring(3, 4) gives "a". A null, empty or blank name leaves it
        // null.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            initial = name.trim().substring(name.trim().length() - 1, name.trim().length());
        }

        if (TextUtils.isEmpty(initial)) {
            // With no initial, a sex value of 108 picks the female placeholder drawable and any
            // other value picks the male one.
            if (item.getSex() == 108) {
                ImageLoader.loadAvatarWithPlaceholder(getContext(), urlName, holder.avatarView,
                        R.drawable.main_title_default_sex_female, "1");
            } else {
                ImageLoader.loadAvatarWithPlaceholder(getContext(), urlName, holder.avatarView,
                        R.drawable.main_title_default_sex_male, "1");
            }
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setSex("" + item.getSex());
            // The head index color is copied from the application's user info only when the row's
            // pid equals UserPrefs.getPid2(); other rows keep the UserInfo default.
            if (item.getPid() == UserPrefs.getPid2()) {
                userInfo.setHeadIndexColor(VitaPhoneApplication.getVitaInstance().getUserInfo()
                        .getHeadIndexColor());
            }
            // The generated avatar is 50dp by 50dp with a 37dp third size argument. ImageLoader
            // uses it as the drawable that goes with the photo URL.
            Drawable drawable = ImageLoader.createUserAvatar(getContext(),
                    DimenUtils.dp2px(50.0F), DimenUtils.dp2px(50.0F), DimenUtils.dp2px(37.0F), initial, userInfo);
            ImageLoader.loadAvatarWithDrawable(getContext(), urlName, holder.avatarView, drawable, "1");
        }
        holder.accountView.setText(item.getUsername());

        String relation = item.getRelation();
        if (!TextUtils.isEmpty(relation)) {
            // A relation of "0" shows the doctor label; any other non-empty value shows the
            // public_me label.
            if ("0".equals(relation)) {
                holder.relationView.setText(context.getResources().getString(
                        R.string.public_relation_doctor));
            } else {
                holder.relationView.setText(context.getResources().getString(R.string.public_me));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView avatarView;
        TextView  nameView;
        TextView  relationView;
        TextView  accountView;
    }

}
