package com.draralor.vitaphone.activity.friends.adapter;

import android.annotation.SuppressLint;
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
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.chat.TimeFormatter;
import com.draralor.vitaphone.im.data.ConversionTable;
import com.draralor.vitaphone.sync.ImageLoader;
import com.bravitec.frame.util.DimenUtils;

import java.util.List;

/**
 * Adapter for the conversation list: one row per ConversionTable with its name, last message, time
 * and unread badge, plus an avatar when the peer is a known friend or doctor.
 */
@SuppressLint("NewApi")
public class MessageAdapter extends ArrayAdapter<ConversionTable> {
    private ViewHolder holder;
    private Context    context;
    private UserInfo   userInfo;

    public MessageAdapter(Context context, List<ConversionTable> messages) {
        super(context, 0, messages);
        this.context = context;
        // Read once at construction, so later changes to the application's user info are not seen
        // by this adapter.
        userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_user_message, null);
            // A fresh row needs its child views looked up once; recycled rows reuse the holder
            // stored in their tag.
            holder = new ViewHolder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_context);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.tv_number);
            holder.relationView = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConversionTable item = getItem(position);

        // Null message or name leaves the text view unchanged rather than clearing it.
        String content = item.getMessage();
        if (content != null) {
            holder.contentView.setText(content);
        }

        String name = item.getFullname();
        if (name != null) {
            holder.nameView.setText(name);
        }

        long timeString = item.getTime();
        holder.timeView.setText(TimeFormatter.formatTime(timeString));
        int unReadMessageNum = item.getUnRead();
        String unreadNumText = "";
        // Counts above 99 are shown as "99+", so 150 becomes "99+" and 42 stays "42".
        if (unReadMessageNum > 99) {
            unreadNumText = "99+";
        } else {
            unreadNumText += unReadMessageNum;
        }
        // Alpha 0 hides the badge but keeps its layout space, so the row does not shift between
        // read and unread.
        if (unReadMessageNum > 0) {
            holder.unreadCount.setText(unreadNumText);
            holder.unreadCount.setAlpha(1f);
        } else {
            holder.unreadCount.setAlpha(0f);
        }

        // Friends are searched first; a doctor match is converted to a FriendsInfoBean so one
        // avatar path serves both.
        FriendsInfoBean infoBean = FriendsInfoBean.findBeanByAid(item.getAccount(),
                item.getSelfAid());
        if (infoBean == null) {
            DoctorsInfoBean doctorsInfoBean = DoctorsInfoBean.findBeanByAid(item.getAccount(),
                    item.getSelfAid());
            if (doctorsInfoBean != null) {
                infoBean = DoctorsInfoBean.fromDoctorInfoBeanToFriendInfoBean(doctorsInfoBean);
            }
        }

        if (infoBean != null) {
            String urlName = context.getString(R.string.download_photo, infoBean.getPid() + "");
            // The initial comes from the name view as just bound, so it follows the displayed
            // name.
            String nameString = holder.nameView.getText().toString();
            String initial = null;
            if (!TextUtils.isEmpty(nameString) && !TextUtils.isEmpty(nameString.trim())) {
                // The initial is the last character of the trimmed name: "Wang Fang " gives "g".
                initial = nameString.trim().substring(nameString.trim().length() - 1,
                        nameString.trim().length());
            }

            // With no initial, a sex-based placeholder is shown; 108 selects the female one and
            // any other value the male one.
            if (TextUtils.isEmpty(initial)) {
                if (infoBean.getSex() == 108) {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), urlName, holder.headIcon,
                            R.drawable.main_title_default_sex_female, "1");
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), urlName, holder.headIcon,
                            R.drawable.main_title_default_sex_male, "1");
                }
            } else {
                // Only the sex is copied into this temporary UserInfo to style the generated
                // letter avatar.
                UserInfo userInfo = new UserInfo();
                userInfo.setSex("" + infoBean.getSex());
                Drawable drawable = ImageLoader.createUserAvatar(getContext(),
                        DimenUtils.dp2px(50.0F), DimenUtils.dp2px(50.0F), DimenUtils.dp2px(37.0F), initial, userInfo);
                ImageLoader.loadAvatarWithDrawable(getContext(), urlName, holder.headIcon,
                        drawable, "1");
            }

        }

        return convertView;
    }

    private class ViewHolder {
        ImageView headIcon;
        TextView  nameView;
        TextView  relationView;
        TextView  timeView;
        TextView  contentView;
        TextView  unreadCount;
        ImageView alarmIcon;
    }

}
