/*
 * Lists saved login accounts in a swipeable RecyclerView. Each row shows an avatar, a display
 * name, a check on the selected account and a delete button that a swipe reveals. The swipe layer
 * calls getForegroundView and getSwipeWidth to learn which layout to slide and how far. Row taps
 * and delete taps go to the base adapter's listeners along with the bound position. The shown name
 * and the avatar letter both come from the account's surname, first name and login name, falling
 * back to the login name when both name parts are blank.
 */
package com.draralor.vitaphone.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.views.swipe.SwipeListener;
import com.bravitec.frame.util.DimenUtils;

import java.util.List;

/**
 * 登陆账号列表
 */
public class LoginUserInfoAdapter extends BaseRecyclerAdapter<LoginUserInfoBean, RecyclerView.ViewHolder> implements SwipeListener {

    /**
     * When false, no row shows the check icon or the delete button. The two-argument constructor
     * leaves it true.
     */
    private boolean showSelection = true;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LoginUserViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public LoginUserInfoAdapter(Context context, List data) {
        super(context, data);
    }

    public LoginUserInfoAdapter(Context context, List<LoginUserInfoBean> data, boolean showSelection) {
        super(context, data);
        this.showSelection = showSelection;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {

    }

    public class LoginUserViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public TextView deleteView;
        public ImageView selectIcon;
        public ImageView headView;
        public TextView nameView;

        public LoginUserViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_list_item_login_user_info_content);
            headView = (ImageView) itemView.findViewById(R.id.iv_list_item_login_user_info_head);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_list_item_login_user_info_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_list_item_login_user_info_name);
            deleteView = (TextView) itemView.findViewById(R.id.tv_list_item_login_user_info_delete);
        }

    }

    @NonNull
    public LoginUserViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoginUserViewHolder(inflater.inflate(R.layout.list_item_login_user_info, parent, false));
    }

    public void bindItem(@NonNull LoginUserViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LoginUserInfoBean item = dataList.get(position);
        if (item != null) {
            // With selection shown, the current account shows the check and hides delete, and
            // every other account shows delete. That means only non-selected accounts can be
            // deleted from the row.
            if (showSelection) {
                if (item.isSelect()) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    holder.selectIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            if (item.getUserInfo() != null) {
                String photoUrl = context.getResources().getString(R.string.download_photo, "" + item.getPid());
                String shortName = "";
                // Surname and first name must be non-null, since trim is called on them. When both
                // are blank, the login name is shown and its last character becomes the avatar
                // letter, so "zhang88" gives "8".
                if (TextUtils.isEmpty(item.getUserInfo().getSurname().trim()) && TextUtils.isEmpty(item.getUserInfo().getFirstname().trim())) {
                    holder.nameView.setText(item.getUserInfo().getLoginname());
                    if (!TextUtils.isEmpty(item.getUserInfo().getLoginname())) {
                        shortName = item.getUserInfo().getLoginname().substring(item.getUserInfo().getLoginname().length() - 1, item.getUserInfo().getLoginname().length());
                    }
                } else {
                    holder.nameView.setText(item.getUserInfo().getSurname() + item.getUserInfo().getFirstname());
                    String combineNames = NameUtils.joinNonEmpty(item.getUserInfo().getSurname().trim(), item.getUserInfo().getFirstname().trim());
                    // The avatar letter is the last character of the joined trimmed names. For
                    // example, surname "Li" and first name "Ming" give "g".
                    shortName = combineNames.substring(combineNames.length() - 1, combineNames.length());
                }

                // Nothing loads once the activity is finishing. The context is cast to Activity
                // here, so this adapter also needs an Activity context.
                if (context != null && !((Activity) context).isFinishing()) {
                    // The letter is empty only when the login-name branch met an empty login name.
                    // Then a sex-based drawable is the placeholder for the photo at photoUrl: a
                    // sex value of "108" picks the female drawable, and any other value picks the
                    // male one.
                    if (TextUtils.isEmpty(shortName)) {
                        if (item.getUserInfo().getSex().equals("108")) {
                            ImageLoader.loadAvatarWithPlaceholder(context, photoUrl, holder.headView, R.drawable.main_title_default_sex_female, item.getUserInfo().getUpdatets());
                        } else {
                            ImageLoader.loadAvatarWithPlaceholder(context, photoUrl, holder.headView, R.drawable.main_title_default_sex_male, item.getUserInfo().getUpdatets());
                        }
                    } else {

                        // Otherwise a drawable made from the letter and the user info, with sizes
                        // of 60, 60 and 40 dp, serves as the placeholder.
                        Drawable drawable = ImageLoader.createUserAvatar(context, DimenUtils.dp2px(60), DimenUtils.dp2px(60), DimenUtils.dp2px(40), shortName,
                                item.getUserInfo());
                        ImageLoader.loadAvatarWithDrawable(context, photoUrl, holder.headView, drawable, item.getUserInfo().getUpdatets());

                    }
                }

            }
        }

        // Listeners are set on every bind, outside the null check, so a recycled row always
        // reports the position of its latest bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewClickListener != null) {
                    // Delete taps report view index 0 and no payload.
                    onViewClickListener.onViewClick(position, 0, null);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public View getForegroundView(RecyclerView.ViewHolder viewHolder) {
        return ((LoginUserViewHolder) viewHolder).contentLayout;
    }

    @Override
    public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {

        // The swipe distance is the delete button's measured width, which reads 0 until the view
        // has been laid out.
        return ((LoginUserViewHolder) viewHolder).deleteView.getWidth();
    }

}
