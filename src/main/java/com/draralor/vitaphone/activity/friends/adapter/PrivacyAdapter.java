/*
 * Shows friends with a switch for each one's passive authorization and sends a change request to
 * the server when the user flips it. The adapter is its own ApiClient callback. Flipping a switch
 * stores the new value in the shared privacyState field, shows a loading dialog and calls
 * changeAuthority with the row position. response later dismisses the dialog. It then either
 * writes privacyState into that row's bean and persists it, or shows the error and redraws. Every
 * getView call rebinds the switch state, name and avatar from the bean list.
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
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.views.SlideButton;
import com.bravitec.frame.util.DimenUtils;

import java.util.List;

/**
 * Implementing ResponseCodes lets the ApiClient built with this adapter deliver its results to
 * response.
 */
public class PrivacyAdapter extends BaseAdapter implements ResponseCodes {

    private LayoutInflater     inflater;
    private ViewHolder         holder;
    private PrivacyChangeListener listener;

    private List<FriendsInfoBean> friends;
    private Context context;
    /**
     * The last state chosen on any switch, 1 for on and 0 for off. When a reply arrives, response
     * copies whatever value it holds into the bean.
     */
    private int     privacyState = 0;

    private ApiClient requestSender;

    public PrivacyAdapter(Context context, int resource, List<FriendsInfoBean> friends) {
        this.friends = friends;
        this.context = context;
        // Built with this adapter so that replies come back through response.
        requestSender = new ApiClient(this);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = View.inflate(context, R.layout.list_item_power_privacy, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            holder.privacySwitch = (SlideButton) convertView.findViewById(R.id.sb_privacy);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind. This replaces the one from the row's previous use, so
        // the captured position matches the friend shown now.
        holder.privacySwitch
                .setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
                    @Override
                    public void onToggleStateChange(boolean isSelected) {
                        if(isSelected){
                            privacyState = 1;
                        } else {
                            privacyState = 0;
                        }
                        FriendsInfoBean infoBean = friends.get(position);
                        // A request is sent only when the new state differs from the stored
                        // passiveauth, so a switch that reports the already-saved value sends
                        // nothing.
                        if(infoBean.getPassiveauth() != privacyState) {
                            DialogHelper.showLoadingDialog(context,context.getString(R.string.public_wait));
                            // For relation "0" the friend's group id is sent as the third
                            // argument; other relations send the literal "account" there. Both
                            // calls pass the position so the reply can find its row.
                            if ("0".equals(infoBean.getRelation())) {
                                requestSender.changeAuthority("passiveauth", privacyState,
                                        infoBean.getGroupid() + "", position, infoBean.getSelfaid(),infoBean.getConversation_id());
                            } else {
                                requestSender.changeAuthority("passiveauth", privacyState,
                                        "account", position, infoBean.getSelfaid(),infoBean.getConversation_id());
                            }
                        }
                    }
                });
        FriendsInfoBean infoBean = friends.get(position);
        String name = NameUtils.joinNonEmpty(infoBean.getSurname(), infoBean.getFirstname());
        holder.nameView.setText(name);
        // A passiveauth of 1 shows the switch on; any other value, including 0, shows it off.
        if (infoBean.getPassiveauth() != 1) {
            holder.privacySwitch.setToggleState(false);
        } else {
            holder.privacySwitch.setToggleState(true);
        }

        String urlName = context.getString(R.string.download_photo, infoBean.getPid() + "");
        String initial = null;
        // The initial is the last character of the trimmed name. A null or blank name leaves it
        // null, and the placeholder branch runs.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            initial = name.trim().substring(name.trim().length() - 1, name.trim().length());
        }

        if (TextUtils.isEmpty(initial)) {
            // With no initial, a sex value of 108 picks the female placeholder and any other value
            // picks the male one.
            if (infoBean.getSex() == 108) {
                ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), urlName,
                        holder.avatarView, R.drawable.main_title_default_sex_female, "");
            } else {
                ImageLoader.loadAvatarWithPlaceholder(parent.getContext(), urlName,
                        holder.avatarView, R.drawable.main_title_default_sex_male, "");
            }
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setSex("" + infoBean.getSex());
            // Every row's generated avatar uses head index color 1.
            userInfo.setHeadIndexColor(1);
            Drawable drawable = ImageLoader.createUserAvatar(parent.getContext(),
                    DimenUtils.dp2px(50.0F), DimenUtils.dp2px(50.0F), DimenUtils.dp2px(37.0F), initial, userInfo);
            ImageLoader.loadAvatarWithDrawable(parent.getContext(), urlName, holder.avatarView,
                    drawable, "");
        }
        return convertView;
    }

    @Override
    public void response(int code, Object resultObj, int urlId, int position) {
        // Only the two authority-change url ids are handled; other responses are ignored.
        if (urlId == R.string.change_doc_authority || urlId == R.string.change_authority) {
            // The dialog shown when the switch was flipped is dismissed whether or not the request
            // succeeded.
            DialogHelper.dismissLoadingDialog();
            // On code 0 the bean takes the new state, and FriendsInfoBean.updatePowerPrivacy
            // stores it, so later binds show the switch as flipped.
            if (code == 0) {
                FriendsInfoBean infoBean = friends.get(position);
                infoBean.setPassiveauth(privacyState);
                FriendsInfoBean.updatePowerPrivacy(infoBean);

            } else {
                // On failure the bean still holds the old passiveauth, so after the error toast
                // notifyDataSetChanged rebinds the switch to its previous position.
                DialogHelper.showToast(context, ResponseMessages.getErrorMessage(code, resultObj));
                notifyDataSetChanged();
            }
        }
    }

    public PrivacyChangeListener getListener() {
        return listener;
    }

    private class ViewHolder {
        ImageView        avatarView;
        TextView         nameView;
        SlideButton privacySwitch;
    }

    public void setListener(PrivacyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback contract that carries a privacy state and a row position; it is held through
     * setListener and getListener.
     */
    public interface PrivacyChangeListener {
        void onPrivacyChange(int state, int position);
    }

}
