/*
 * Binds each chat MessageBean to one row of list_item_chat. Messages whose direct value is 0 are
 * drawn on the right with this user's avatar, and all others on the left with the friend's. Each
 * row is handled by message type, and text messages with an ext map are handled further by
 * extMsgType. getView puts the row's ViewHolder in the shared holder field, and every bind helper
 * reads that field, so a helper only works while getView is filling that row. Counseling cards
 * read counselingServiceId and counselingState, which the setters and the stop-request buttons
 * change. Voice clicks go through playAudio and stopPlayback, which share one MediaPlayer and one
 * running AnimationDrawable.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draralor.jni.HRVJni;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.BigPictureActivity;
import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.FriendMeasureDataPushBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MeasurePushHrvTable;
import com.draralor.vitaphone.bean.MeasurePushNibpTable;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.pdf.PdfOpener;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.chat.TimeFormatter;
import com.draralor.vitaphone.views.AudioTalkView;
import com.draralor.vitaphone.views.VideoTalkView;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.imageloader.glide.GlideLoader;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.request.HttpUtils;
import com.lordavik.im.client.ImClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout resource passed to ArrayAdapter is 0 because getView inflates list_item_chat itself
 * and never falls back to the superclass view.
 */
public class ChatMessageAdapter extends ArrayAdapter<MessageBean> {
    private static final String TAG = "ChatMessageAdapter";

    /**
     * Static, so every adapter instance shares it. playAudio sets it true right before
     * MediaPlayer.start, and stopPlayback sets it false.
     */
    public static boolean isPlaying;
    public static int playMode;
    private Context context;
    private UserInfo userInfo;
    private FriendsInfoBean friendInfo;
    /**
     * At most one player exists at a time. playAudio releases any earlier one before creating a
     * new one, and stopPlayback and the completion listener release it and set it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Animation of the voice bubble that is playing now. It is kept so a later playAudio or
     * stopPlayback can stop it and reset it to frame 0.
     */
    private AnimationDrawable animationDrawable;//动画图片
    /**
     * Stays null unless initAudioFocusListener runs on SDK above 7. requestAudioFocus passes it,
     * and its callback ignores every focus change.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    /**
     * With counselingState, this decides which counseling cards get action buttons.
     * bindCounselingStop needs a matching service id and state 2, while bindCounselingAgain checks
     * only the state.
     */
    private long counselingServiceId;
    private int counselingState;// 会诊状态
    /**
     * Holder of the row that the latest getView call is binding. The bind helpers read it, so they
     * only act correctly when called from getView after it is assigned.
     */
    private ViewHolder holder;

    public ChatMessageAdapter(Context context, List<MessageBean> messages, FriendsInfoBean friendInfo) {
        super(context, 0, messages);
        this.context = context;
        this.friendInfo = friendInfo;
        // The user profile is read once here, so right-side initials and the sex-based placeholder
        // reflect the user as they were when the adapter was built.
        this.userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        // Runs before any playback can start, so requestAudioFocus later gets a listener instead
        // of null.
        initAudioFocusListener();
    }

    /**
     * 初始化音频焦点的监听
     */
    public void initAudioFocusListener() {
        //Android 2.2 版本才使用
        if (Build.VERSION.SDK_INT > 7) {

            // Builds a listener that does nothing. This SDK guard matches the one in
            // requestAudioFocus, so the listener exists on exactly the versions that request
            // focus.
            this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
    }

    /**
     * Recycled rows keep whatever visibility the previous message left. Each branch therefore
     * hides the shared parts first and then reveals only what this message needs. Several
     * counseling cases return early after hiding the whole side container, which also skips wiring
     * the voice click listener for that row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // First use of this row view: every sub-view is looked up once and cached in a new
        // ViewHolder. The later setTag lets recycled views skip these lookups.
        if (convertView == null) {
            view = View.inflate(getContext(), R.layout.list_item_chat, null);
            holder = new ViewHolder();
            holder.rightContainer = (ViewGroup) view.findViewById(R.id.rl_right_container);
            holder.ivHeadLeft = (ImageView) view.findViewById(R.id.iv_head_icon_left);
            holder.ivHeadRight = (ImageView) view.findViewById(R.id.iv_head_icon_right);
            holder.ivSendTextError = (ImageView) view.findViewById(R.id.iv_send_text_error);
            // 最左边文字和内容
            holder.leftContainer = (ViewGroup) view.findViewById(R.id.rl_left_container);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvContentLeft = (TextView) view.findViewById(R.id.tv_contextleft);
            holder.tvContentRight = (TextView) view.findViewById(R.id.tv_contextright);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            // audio
            holder.audioRight = (AudioTalkView) view.findViewById(R.id.atv_audio_right);
            holder.audioLeft = (AudioTalkView) view.findViewById(R.id.atv_audio_left);
            // video
            holder.videoLeft = (VideoTalkView) view.findViewById(R.id.vtv_video_left);
            holder.videoRight = (VideoTalkView) view.findViewById(R.id.vtv_video_right);

            holder.measurePush = view.findViewById(R.id.ll_measure_push);
            holder.measurePushHrv = view.findViewById(R.id.ll_measure_push_hrv);
            holder.measurePushNibp = view.findViewById(R.id.ll_measure_push_nibp);
            holder.measurePushEcg = view.findViewById(R.id.ll_measure_push_ecg);

            holder.line1 = view.findViewById(R.id.ll_line_1);
            holder.line2 = view.findViewById(R.id.ll_line_2);

            holder.measurePushHrvBg = view.findViewById(R.id.ll_measure_push_hrv_bg);
            holder.tvHrvResult = (TextView) view.findViewById(R.id.tv_hrv_result);
            holder.tvHrvValue = (TextView) view.findViewById(R.id.tv_hrv_value);

            holder.measurePushNibpBg = view.findViewById(R.id.ll_measure_push_nibp_bg);
            holder.tvNibpResult = (TextView) view.findViewById(R.id.tv_nibp_result);
            holder.tvNibpValue = (TextView) view.findViewById(R.id.tv_nibp_value);

            holder.measurePushEcgBg = view.findViewById(R.id.ll_measure_push_ecg_bg);
            holder.tvEcgIsNormal = (TextView) view.findViewById(R.id.tv_ecg_is_normal);
            holder.tvEcgResult = (TextView) view.findViewById(R.id.tv_ecg_result);
            holder.tvHrValue = (TextView) view.findViewById(R.id.tv_hr_value);

            holder.tvMeasureTime = (TextView) view.findViewById(R.id.tv_measure_time);

            holder.pictureLeft = (LinearLayout) view.findViewById(R.id.iv_picture_left);
            holder.pictureRight = (LinearLayout) view.findViewById(R.id.iv_picture_right);

            holder.tvAddFriend = (TextView) view.findViewById(R.id.tv_add_friend);

            holder.doctorGrade = view.findViewById(R.id.chat_doctor_grade);
            holder.counselingStopApply = view.findViewById(R.id.chat_counseling_stop_apply);
            holder.counselingAgainApply = view.findViewById(R.id.chat_counseling_again_apply);
            holder.advice = view.findViewById(R.id.chat_advice);

            holder.dynamicContainer = view.findViewById(R.id.ll_dynamic);

            holder.measureEnhs = view.findViewById(R.id.ll_measure_enhs);
            // The tag is how the else branch gets the cached holder back from a recycled view.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The items below are reset for every row whatever its side: the centered notice, the
        // dynamic report, the combined measurement card, and the three counseling cards.
        final MessageBean item = getItem(position);
        holder.tvTime.setText(TimeFormatter.formatTime(item.getMessageTime()));
        holder.tvTime.setVisibility(View.VISIBLE);
        holder.tvContent.setVisibility(View.GONE);
        holder.dynamicContainer.setVisibility(View.GONE);
        holder.measureEnhs.setVisibility(View.GONE);

        holder.doctorGrade.setVisibility(View.GONE);
        holder.counselingStopApply.setVisibility(View.GONE);
        holder.counselingAgainApply.setVisibility(View.GONE);

        // messageType picks the bubble kind. Text (0) can be refined further by the ext map's
        // extMsgType.
        final int messageType = item.getMessageType();
        String messageBody = item.getMessageBody();
        //是否是自己一方的消息
        if (item.getMessageDirect() == 0) {

            // This user's side. The avatar URL is the download_photo string filled with
            // UserPrefs.getPid2, not a value taken from userInfo.
            String avatarUrl = context.getString(R.string.download_photo, "" + UserPrefs.getPid2());
            // 名字的最后一个字用作默认头像
            String name = NameUtils.joinNonEmpty(userInfo.getSurname(), userInfo.getFirstname());
            // Holds the last character of the trimmed full name, so "Anna" gives "a". It stays
            // null when the name is null, empty or only spaces, and then a sex-based placeholder
            // is used instead.
            String name_suffix = null;
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim()))
                name_suffix = name.trim().substring(name.trim().length() - 1, name.trim().length());
            if (TextUtils.isEmpty(name_suffix)) {
                // A sex code equal to "108" picks the female placeholder; any other value,
                // including null, picks the male one.
                if (TextUtils.equals(userInfo.getSex(), "108")) {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(),
                            avatarUrl, holder.ivHeadRight,
                            R.drawable.main_title_default_sex_female, "");
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(),
                            avatarUrl, holder.ivHeadRight,
                            R.drawable.main_title_default_sex_male, "");
                }
            } else {
                // Draws a default avatar from name_suffix at 50dp by 50dp, with a further 37dp
                // size argument. It is passed to loadAvatarWithDrawable together with the remote
                // avatarUrl.
                Drawable defaultAvatarDrawable = ImageLoader.createUserAvatar(
                        getContext(),
                        DimenUtils.dp2px(50.0F),
                        DimenUtils.dp2px(50.0F),
                        DimenUtils.dp2px(37.0F),
                        name_suffix,
                        this.userInfo);
                ImageLoader.loadAvatarWithDrawable(getContext(),
                        avatarUrl,
                        holder.ivHeadRight,
                        defaultAvatarDrawable, "");
            }

            // Shows the right container and hides every right-side part, so the switch below only
            // has to reveal the one this message uses.
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
            // The body text is set for every type, but it stays hidden unless a text path makes it
            // visible.
            holder.tvContentRight.setText(item.getMessageBody());
            holder.audioRight.setVisibility(View.GONE);
            holder.videoRight.setVisibility(View.GONE);
            holder.pictureRight.setVisibility(View.GONE);
            holder.doctorGrade.setVisibility(View.GONE);

            holder.tvContentRight.setVisibility(View.GONE);
            holder.ivSendTextError.setVisibility(View.GONE);
            holder.measurePush.setVisibility(View.GONE);
            holder.advice.setVisibility(View.GONE);

            holder.doctorGrade.setVisibility(View.GONE);
            holder.counselingStopApply.setVisibility(View.GONE);
            holder.counselingAgainApply.setVisibility(View.GONE);

            switch (messageType) {
                // With an empty ext this is a plain bubble. Otherwise ext is parsed into a map
                // whose service_id and extMsgType can turn the row into a counseling notice or
                // card. Message status 1 shows the send-error icon beside the bubble.
                case 0: // 文本
                    String extStr = item.getExt();
                    if (TextUtils.isEmpty(extStr)) {
                        if (item.getMessageStatus() == 1)
                            holder.ivSendTextError.setVisibility(View.VISIBLE);
                        holder.tvContentRight.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        // A failed send that carries an ext returns here with every right-side
                        // part still hidden, so only the timestamp is drawn.
                        if (item.getMessageStatus() == 1)
                            return view;
                        Map<String, Object> extMap = AppUtils.stringToMap(extStr);
                        String idStr = (String) extMap.get("service_id");
                        if (TextUtils.isEmpty(idStr)) {
                            if (item.getMessageStatus() == 1)
                                holder.ivSendTextError.setVisibility(View.VISIBLE);
                            holder.tvContentRight.setVisibility(View.VISIBLE);
                            break;
                        }
                        // service_id must be numeric. Long.valueOf throws NumberFormatException
                        // otherwise, and nothing in getView catches it.
                        long id = Long.valueOf(idStr);
                        String strExtMsgType = (String) extMap.get("extMsgType");
                        if (TextUtils.isEmpty(strExtMsgType)) {
                            if (item.getMessageStatus() == 1)
                                holder.ivSendTextError.setVisibility(View.VISIBLE);
                            holder.tvContentRight.setVisibility(View.VISIBLE);
                            break;
                        }
                        // The same precondition applies here: extMsgType must be an integer
                        // string.
                        int extMsgType = Integer.valueOf(strExtMsgType);
                        // Types 1, 5 and 6 replace the bubble with a fixed centered notice, 9999
                        // shows the re-apply card, and 7 shows the rating card. Any other value
                        // falls through to an ordinary text bubble.
                        switch (extMsgType) {
                            case 1://自己申请会诊
                                holder.rightContainer.setVisibility(View.GONE);
                                holder.tvContent.setVisibility(View.VISIBLE);
                                holder.tvContent.setText(R.string.counseling_state_apply);
                                return view;
                            case 9999://再次申请
                                holder.rightContainer.setVisibility(View.GONE);
                                // isFirst must be present and numeric, because Integer.valueOf
                                // throws on null or non-digits. The value "1" selects the
                                // first-apply wording in bindCounselingAgain.
                                bindCounselingAgain(Integer.valueOf((String) extMap.get("isFirst")) == 1, id);
                                return view;
                            case 5://同意停止服务
                                holder.rightContainer.setVisibility(View.GONE);
                                holder.tvContent.setVisibility(View.VISIBLE);
                                holder.tvContent.setText(R.string.counseling_state_over);
                                return view;
                            case 7://评价
                                holder.rightContainer.setVisibility(View.GONE);
                                // score must be a numeric string. comment may be absent, in which
                                // case bindScore hides the evaluation text.
                                bindScore(item, Integer.valueOf((String) extMap.get("score")), (String) extMap.get("comment"));
                                return view;
                            case 6://成功回答了问题
                                holder.rightContainer.setVisibility(View.GONE);
                                holder.tvContent.setVisibility(View.VISIBLE);
                                holder.tvContent.setText(R.string.counseling_answer_send_success);
                                return view;
                            default:
                                break;
                        }
                    }

                    // Reached only by an extMsgType that no case handles. The message is drawn as
                    // ordinary text, with the error icon when status is 1.
                    if (item.getMessageStatus() == 1) {
                        holder.ivSendTextError.setVisibility(View.VISIBLE);
                    }
                    holder.tvContentRight.setVisibility(View.VISIBLE);

                    break;
                case 2: // 图片
                    // Own pictures decode a thumbnail from the local file, unlike received ones,
                    // which load from the server.
                    bindPictureRight(item);
                    break;
                case 16: // 视频
                    bindVideoRight(item);
                    break;
                case 3: { // 语音
                    bindAudioRight(item);
                    break;
                }
                // Message type 7 is separate from ext type 7 handled above. This one only shows a
                // fixed centered notice and hides the bubble side.
                case 7: // 问诊开始
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(R.string.the_interrogation_begins_chating);
                    holder.rightContainer.setVisibility(View.GONE);
                    break;
                case 8: // 医生评分
                    // The rating for this type comes from JSON in the message body, not from the
                    // ext map.
                    bindDoctorScore(item);
                    break;
                default:
                    break;
            }

            // Captured so the click listener can find the animated icon inside this row's own
            // view.
            final View rootView = view;

            // 自己说的话,语音被点击,播放
            holder.audioRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by position at click time, so the path comes
                    // from whatever the adapter holds at that index when tapped.
                    String filePath = getItem(position).getFilePath();
                    AudioTalkView audioRightView = (AudioTalkView) rootView.findViewById(R.id.atv_audio_right);
                    ImageView audioIV = (ImageView) audioRightView.findViewById(R.id.iv_audio_right);
                    // The icon's background must be an AnimationDrawable; the cast throws
                    // ClassCastException otherwise.
                    AnimationDrawable anim = (AnimationDrawable) audioIV.getBackground();
                    // Stops this row's animation and any clip playing elsewhere before starting.
                    // Only one clip and one animation run at a time, and tapping a playing row
                    // restarts it from the start.
                    if (anim.isRunning()) {
                        anim.stop();
                    }
                    stopPlayback();
                    // 执行播放
                    playAudio(filePath, anim);
                }
            });

        } else {
            // Any direct value other than 0 is the friend's side, drawn in the left container with
            // the friend's avatar and name.
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);

            // As on the right, the body is set for every type but stays hidden until a text path
            // shows it.
            holder.tvContentLeft.setText(item.getMessageBody());
            holder.audioLeft.setVisibility(View.GONE);
            holder.videoLeft.setVisibility(View.GONE);
            holder.pictureLeft.setVisibility(View.GONE);
            holder.tvContentLeft.setVisibility(View.GONE);

            holder.tvAddFriend.setVisibility(View.GONE);
            holder.measurePush.setVisibility(View.GONE);
            holder.advice.setVisibility(View.GONE);

            holder.doctorGrade.setVisibility(View.GONE);
            holder.counselingStopApply.setVisibility(View.GONE);
            holder.counselingAgainApply.setVisibility(View.GONE);

            // 左边接收的头像
            String avatarUrl = context.getString(R.string.download_photo, "" + this.friendInfo.getPid());
            // 名字的最后一个字用作默认头像
            String name = NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname());
            // Same last-character rule as the right side, applied to the friend's joined surname
            // and first name.
            String name_suffix = null;
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim()))
                name_suffix = name.trim().substring(name.trim().length() - 1, name.trim().length());
            if (TextUtils.isEmpty(name_suffix)) {
                // getSex is joined with "" so that whatever type it returns is compared as text
                // against "108".
                if (TextUtils.equals(friendInfo.getSex() + "", "108")) {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(),
                            avatarUrl, holder.ivHeadLeft,
                            R.drawable.main_title_default_sex_female, "");

                } else {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(),
                            avatarUrl, holder.ivHeadLeft,
                            R.drawable.main_title_default_sex_male, "");

                }
            } else {
                // A local UserInfo carrying only the friend's sex stands in for the user record
                // createUserAvatar takes. Inside this block it hides the userInfo field.
                UserInfo userInfo = new UserInfo();
                userInfo.setSex(friendInfo.getSex() + "");
                Drawable defaultAvatarDrawable = ImageLoader.createUserAvatar(
                        getContext(),
                        DimenUtils.dp2px(50.0F),
                        DimenUtils.dp2px(50.0F),
                        DimenUtils.dp2px(37.0F),
                        name_suffix,
                        userInfo);
                ImageLoader.loadAvatarWithDrawable(getContext(),
                        avatarUrl,
                        holder.ivHeadLeft,
                        defaultAvatarDrawable, "");
            }

            switch (messageType) {
                // Same ext parsing as the right side, but the left side reacts to extMsgType 2, 3,
                // 4 and 8. Any other type, or a missing service_id or extMsgType, gives a plain
                // bubble.
                case 0: // 文本
                    String extStr = item.getExt();
                    if (TextUtils.isEmpty(extStr)) {
                        //扩展字段为空
                        holder.tvContentLeft.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        Map<String, Object> extMap = AppUtils.stringToMap(extStr);
                        String idStr = (String) extMap.get("service_id");
                        if (TextUtils.isEmpty(idStr)) {
                            //扩展字段中没有会诊id，属于普通消息
                            holder.tvContentLeft.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            String strExtMsgType = (String) extMap.get("extMsgType");
                            if (TextUtils.isEmpty(strExtMsgType)) {
                                //扩展字段中没有消息类型，属于普通消息
                                holder.tvContentLeft.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                int extMsgType = Integer.valueOf(strExtMsgType);
                                // Both values must be numeric strings; Integer.valueOf and
                                // Long.valueOf throw NumberFormatException otherwise.
                                long id = Long.valueOf(idStr);
                                // Type 8 is checked before the switch and shows the advice card
                                // with the adviceMsg entry instead of the bubble.
                                if (extMsgType == 8) {
                                    holder.leftContainer.setVisibility(View.GONE);
                                    bindAdviceText(item, (String) extMap.get("adviceMsg"));
                                    return view;
                                }
                                switch (extMsgType) {
                                    // Types 2 and 3 become fixed centered notices. Type 4 becomes
                                    // the stop-request card, whose buttons depend on the current
                                    // counseling id and state.
                                    case 2:
                                        holder.leftContainer.setVisibility(View.GONE);
                                        holder.tvContent.setVisibility(View.VISIBLE);
                                        holder.tvContent.setText(R.string.counseling_state_receive);
                                        return view;
                                    case 3:
                                        holder.leftContainer.setVisibility(View.GONE);
                                        holder.tvContent.setVisibility(View.VISIBLE);
                                        holder.tvContent.setText(R.string.counseling_state_reject);
                                        return view;
                                    case 4:
                                        holder.leftContainer.setVisibility(View.GONE);
                                        bindCounselingStop(item, id);
                                        return view;
                                    default:
                                        holder.tvContentLeft.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 2: // 图片
                    bindPictureLeft(item);
                    break;
                case 3: // 语音
                    bindAudioLeft(item);
                    break;
                case 5: // 建议
                    // Advice rows show the raw message body in the advice card.
                    bindAdvice(item);
                    break;
                case 6: // 心电推送
                    // The body is parsed by bindEcgPush into heart-rate and blood-pressure
                    // sections of the measurement card.
                    bindEcgPush(item.getMessageBody());
                    break;
                case 12: // 动态报告
                    // The body must be JSON holding a data object; see bindDynamicReport.
                    bindDynamicReport(item.getMessageBody());
                    break;
                case 15: // 血氧推送
                    // The body must be JSON holding hr, sys, dia, spo2 and time under data; see
                    // bindSpo2Push.
                    bindSpo2Push(item.getMessageBody());
                    break;
                case 16: // 视频
                    bindVideoLeft(item);
                    break;
                default:
                    break;
            }

            // Captured for the same reason as on the right: the listener looks up the left voice
            // icon inside this row's view.
            final View rootView = view;
            // 别人说的话,语音被点击,播放
            holder.audioLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filePath = getItem(position).getFilePath();
                    AudioTalkView audioLeftView = (AudioTalkView) rootView.findViewById(R.id.atv_audio_left);
                    ImageView audioIV = (ImageView) audioLeftView.findViewById(R.id.iv_audio_left);
                    AnimationDrawable anim = (AnimationDrawable) audioIV.getBackground();
                    if (anim.isRunning()) {
                        anim.stop();
                    }
                    stopPlayback();
                    // 执行播放
                    playAudio(filePath, anim);
                }
            });

            // The friend's name and head icon are made visible again on each left row that reaches
            // this point. showAddFriend hides both, and this view may be recycled after such a
            // row.
            holder.tvName.setText(NameUtils.joinNonEmpty(friendInfo.getSurname(), friendInfo.getFirstname()));
            holder.tvName.setVisibility(View.VISIBLE);
            holder.ivHeadLeft.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Three heart-rate bands shared by bindSpo2Push and bindEcgPush, with the third one declared
     * further down. Above 100 maps to DONGXINGGUOSU, 61 to 100 to OTHER, and 60 or below,
     * including 0, to DONGXINGGUOHUAN.
     */
    private static final int RESULT_HR_VALUE_DONGXINGGUOHUAN = 0x000;
    private static final int RESULT_HR_VALUE_DONGXINGGUOSU = 0x001;

    /**
     * Fills the combined measurement card from JSON of the form
     * {"data":{"hr","sys","dia","spo2","time"}}. The card is made visible before the null check
     * and before parsing. A missing key throws JSONException, which is caught and printed, leaving
     * the fields set before it in place.
     */
    private void bindSpo2Push(String json) {
        holder.measureEnhs.setVisibility(View.VISIBLE);

        TextView tv_hr_value = (TextView) holder.measureEnhs.findViewById(R.id.tv_hr_value);
        TextView tv_nibp_value = (TextView) holder.measureEnhs.findViewById(R.id.tv_nibp_value);
        TextView tv_spo2_value = (TextView) holder.measureEnhs.findViewById(R.id.tv_spo2_value);
        TextView tv_hr_result = (TextView) holder.measureEnhs.findViewById(R.id.tv_hr_result);
        TextView tvMeasureTime = (TextView) holder.measureEnhs.findViewById(R.id.tv_measure_time);
        LinearLayout spo2_layout = (LinearLayout) holder.measureEnhs.findViewById(R.id.ll_measure_push_spo2);

        if (json == null)
            return;

        try {
            JSONObject result = new JSONObject(json);
            JSONObject obj = result.getJSONObject("data");
            int hr_value = obj.getInt("hr");
            int sys_value = obj.getInt("sys");
            long dia_value = obj.getInt("dia");
            long spo2_value = obj.getLong("spo2");
            long measureTime = obj.getLong("time");
            tv_hr_value.setText(hr_value + "");
            tv_nibp_value.setText(sys_value + "/" + dia_value);
            // An SpO2 of 0 hides its section; any other value is shown as a plain number.
            if (spo2_value == 0)
                spo2_layout.setVisibility(View.GONE);
            else {
                spo2_layout.setVisibility(View.VISIBLE);
                tv_spo2_value.setText(spo2_value + "");
            }

            String hr_result;
            int conditionHr;

            // Example: hr 72 gives OTHER, 101 gives DONGXINGGUOSU, and 60 gives DONGXINGGUOHUAN
            // because 60 fails the greater-than-60 test.
            if (hr_value > 100)
                conditionHr = RESULT_HR_VALUE_DONGXINGGUOSU;
            else if (hr_value > 60 && hr_value <= 100)
                conditionHr = RESULT_HR_VALUE_OTHER;
            else
                conditionHr = RESULT_HR_VALUE_DONGXINGGUOHUAN;

            if (conditionHr == RESULT_HR_VALUE_OTHER) {
                hr_result = context.getString(R.string.result_hr_dongxingxinlv);
            } else {
                if (conditionHr == RESULT_HR_VALUE_DONGXINGGUOHUAN) {
                    hr_result = context.getString(R.string.result_hr_xindongguohuan);
                } else {
                    hr_result = context.getString(R.string.result_hr_xindongguosu);
                }
            }
            // A fixed normal-ECG line is added under the heart-rate verdict whatever the measured
            // values are.
            hr_result += "\n" + context.getString(R.string.result_ecg_normal);
            tv_hr_result.setText(hr_result);

            // The time is shown with year, month, day, hour and minute, while the push cards below
            // use only month, day, hour and minute.
            String time = DateUtils.formatDate(measureTime, "yyyy-MM-dd HH:mm");
            tvMeasureTime.setText(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message body as advice text. The text view is never hidden here, unlike in
     * bindAdviceText.
     */
    private void bindAdvice(MessageBean item) {
        holder.advice.setVisibility(View.VISIBLE);
        TextView tv_advice = (TextView) holder.advice.findViewById(R.id.tv_advice);
        tv_advice.setText(item.getMessageBody());
    }

    /**
     * Used for ext type 8. When msg is null or empty, the inner text view is hidden and only the
     * card frame shows.
     */
    private void bindAdviceText(MessageBean item, String msg) {
        holder.advice.setVisibility(View.VISIBLE);
        TextView tv_advice = (TextView) holder.advice.findViewById(R.id.tv_advice);
        if (!TextUtils.isEmpty(msg))
            tv_advice.setText(msg);
        else
            tv_advice.setVisibility(View.GONE);
    }

    /**
     * The integer score is passed straight to setRating, so a score of 4 asks for four stars. A
     * non-empty comment is put into the chat_server_evaluate format string, and an empty one hides
     * the text.
     */
    private void bindScore(MessageBean message, int score, String content) {
        holder.doctorGrade.setVisibility(View.VISIBLE);
        message.getMessageBody();
        RatingBar ratingBarSmall = (RatingBar) holder.doctorGrade.findViewById(R.id.ratingbar_small);
        TextView tvEvaluate = (TextView) holder.doctorGrade.findViewById(R.id.tv_evaluate);
        ratingBarSmall.setRating(score);
        if (!TextUtils.isEmpty(content)) {
            tvEvaluate.setText(String.format(context.getString(R.string.chat_server_evaluate), content));
        } else {
            tvEvaluate.setVisibility(View.GONE);
        }
        LogUtils.info(TAG, "分数：" + score + ",内容：" + content);
    }

    /**
     * The body must be JSON with an integer "score" and a string "context". A missing key throws
     * JSONException, which is caught and printed after the card is already visible.
     */
    private void bindDoctorScore(MessageBean message) {
        holder.doctorGrade.setVisibility(View.VISIBLE);
        String ext = message.getMessageBody();
        if (ext != null) {
            RatingBar ratingBarSmall = (RatingBar) holder.doctorGrade.findViewById(R.id.ratingbar_small);
            TextView tvEvaluate = (TextView) holder.doctorGrade.findViewById(R.id.tv_evaluate);
            try {
                JSONObject obj = new JSONObject(ext);
                int score = obj.getInt("score");
                String content = obj.getString("context");
                ratingBarSmall.setRating(score);
                tvEvaluate.setText(context.getString(R.string.doctor_score_evaluation) + " " + content);
                LogUtils.info(TAG, "分数：" + score + ",内容：" + content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Yes and no buttons appear only when the request belongs to the service set through
     * setCounselingServiceId and counselingState is 2. Any other stop request shows the card
     * without buttons.
     */
    private void bindCounselingStop(MessageBean messageBean, long serviceId) {
        holder.counselingStopApply.setVisibility(View.VISIBLE);
        if (serviceId == counselingServiceId && counselingState == 2) {
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_yes).setVisibility(View.VISIBLE);
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_no).setVisibility(View.VISIBLE);
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ext map carries the service id with extMsgType 5. Local state moves to 5
                    // before sending, so a later rebind of this row fails the state-2 test and
                    // hides both buttons.
                    HashMap<String, Object> extMap = new HashMap<>();
                    extMap.put("service_id", serviceId);
                    extMap.put("extMsgType", 5);
                    counselingServiceId = serviceId;
                    counselingState = 5;
                    //ext：同意停止服务
                    if (messageBean != null) {
                        // Sends the agreement as an ext message with type 5, the service id and
                        // the serialized map. The recipient arguments come from this message's to
                        // and from fields.
                        ImClient.getInstance().sendExtMessage("\u3010\u540c\u610f\u505c\u6b62\u670d\u52a1\u3011", "" + messageBean.getMessageTo(),
                                "" + messageBean.getMessageFrom(),
                                "", 5, serviceId, AppUtils.mapToString(extMap), null);
                        ImClient.getInstance().sendExtMessage("\u3010\u540c\u610f\u505c\u6b62\u670d\u52a1\u3011", "" + messageBean.getMessageTo(),
                                "" + messageBean.getMessageFrom(),
                                "", 5, serviceId, AppUtils.mapToString(extMap));
                    }
                    // Posts the string "chatShowGrade" on the default EventBus; only subscribers
                    // that accept String events receive it.
                    EventBus.getDefault().post("chatShowGrade");
                }
            });
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the yes button but with extMsgType and local state 6, and without
                    // the EventBus post.
                    HashMap<String, Object> extMap = new HashMap<>();
                    extMap.put("service_id", serviceId);
                    extMap.put("extMsgType", 6);
                    counselingServiceId = serviceId;
                    counselingState = 6;
                    //ext：不同意停止服务
                    if (messageBean != null) {
                        ImClient.getInstance().sendExtMessage("\u3010\u4e0d\u540c\u610f\u505c\u6b62\u670d\u52a1\u3011", "" + messageBean.getMessageTo(),
                                "" + messageBean.getMessageFrom(),
                                "", 6, serviceId, AppUtils.mapToString(extMap), null);
                        ImClient.getInstance().sendExtMessage("\u3010\u4e0d\u540c\u610f\u505c\u6b62\u670d\u52a1\u3011", "" + messageBean.getMessageTo(),
                                "" + messageBean.getMessageFrom(),
                                "", 6, serviceId, AppUtils.mapToString(extMap));
                    }
                }
            });
        } else {
            // Both buttons are hidden explicitly because a recycled card may have shown them for
            // another row.
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_yes).setVisibility(View.GONE);
            holder.counselingStopApply.findViewById(R.id.tv_counseling_stop_apply_no).setVisibility(View.GONE);
        }
    }

    /**
     * Video messages show only their text body. The opposite-side layout inside VideoTalkView is
     * hidden.
     */
    private void bindVideoLeft(MessageBean item) {
        holder.videoLeft.setVisibility(View.VISIBLE);
        holder.videoLeft.findViewById(R.id.rl_video_chat_right).setVisibility(View.GONE);
        TextView tv_content = (TextView) holder.videoLeft.findViewById(R.id.tv_chatcontent_left);
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(item.getMessageBody());
    }

    /**
     * filePath must have at least three parts split on '/', of which the second and third are
     * used. For example "/abc/pic.jpg" gives the thumbnail path /gromit/chatfile/abc?filename=
     * plus a string-resource prefix plus pic.jpg, and the full path
     * /gromit/chatfile/abc?filename=pic.jpg. A null path or fewer parts throws.
     */
    private void bindPictureLeft(MessageBean item) {
        holder.pictureLeft.setVisibility(View.VISIBLE);
        String filePath = item.getFilePath();
        ImageView iv_picture_shot = (ImageView) holder.pictureLeft.findViewById(R.id.iv_picture_shot);
        ImageView iv_recv_pcture_error = (ImageView) holder.pictureLeft.findViewById(R.id.iv_recv_pcture_error);
        View pb_wait_for_send_picture = holder.pictureLeft.findViewById(R.id.pb_wait_for_send_picture);
        // The error icon and spinner are always hidden for received pictures, whatever the message
        // status.
        iv_recv_pcture_error.setVisibility(View.GONE);
        pb_wait_for_send_picture.setVisibility(View.GONE);
        iv_picture_shot.setVisibility(View.VISIBLE);
        LogUtils.info(TAG, filePath);
        String[] strings = filePath.split("/");
        final String shotPath = "/gromit/chatfile/" + strings[1]
                + "?filename="
                + context.getString(R.string.huanxin_small_img) + strings[2];
        final String originPath = "/gromit/chatfile/" + strings[1]
                + "?filename=" + strings[2];

        // The thumbnail loads through Glide from the base URL plus the thumbnail path, with every
        // disk-cache strategy enabled.
        GlideLoader.with(context).load(HttpUtils.getBaseUrl() + shotPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_picture_shot);


        // Tapping opens BigPictureActivity with the full-size server URL and FLAG 1. Own pictures
        // pass a local path with FLAG 0 instead.
        holder.pictureLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigPictureActivity.class);
                intent.putExtra("PATH", HttpUtils.getBaseUrl() + originPath);
                intent.putExtra("FLAG", 1);
                context.startActivity(intent);
            }
        });

    }

    /**
     * For received clips the progress spinner is always hidden. Status 0 hides the error icon and
     * any other status shows it.
     */
    private void bindAudioLeft(MessageBean item) {
        holder.audioLeft.setVisibility(View.VISIBLE);

        holder.audioLeft.findViewById(R.id.tv_contextright1).setVisibility(View.GONE);
        holder.audioLeft.findViewById(R.id.tv_contextleft1).setVisibility(View.VISIBLE);

        holder.audioLeft.findViewById(R.id.pb_wait_for_send).setVisibility(View.GONE);

        if (item.getMessageStatus() == 0) {
            holder.audioLeft.findViewById(R.id.pb_wait_for_send).setVisibility(View.GONE);
            holder.audioLeft.findViewById(R.id.iv_send_error).setVisibility(View.GONE);
        } else {
            holder.audioLeft.findViewById(R.id.pb_wait_for_send).setVisibility(View.GONE);
            holder.audioLeft.findViewById(R.id.iv_send_error).setVisibility(View.VISIBLE);
        }

        // A length of 0 or more is shown with a trailing double quote, so 5 becomes 5"; a negative
        // length leaves the label unchanged.
        if (item.getLength() >= 0) {
            ((TextView) holder.audioLeft.findViewById(R.id.tv_sec)).setText(item.getLength() + "\"");
        }
    }

    /**
     * Turns the dynamic report card into a simple "report ready" notice. Only the title, the
     * show-all link and the top line stay visible. The link opens a cached PDF or downloads it,
     * keyed by the friend's pid and the born value.
     */
    private void bindDynamicReport(String json) {
        holder.dynamicContainer.setVisibility(View.VISIBLE);

        TextView tvTitle = (TextView) holder.dynamicContainer.findViewById(R.id.tv_title);
        TextView tvMeasureTime = (TextView) holder.dynamicContainer.findViewById(R.id.tv_measure_time);
        TextView tvTotalTime = (TextView) holder.dynamicContainer.findViewById(R.id.tv_total_time);
        LinearLayout llMeasureInternal = (LinearLayout) holder.dynamicContainer.findViewById(R.id.ll_measure_internal);
        TextView tvShowAll = (TextView) holder.dynamicContainer.findViewById(R.id.tv_show_all);

        View dynamicTopLine = holder.dynamicContainer.findViewById(R.id.ll_line_1);
        View dynamicMiddleTopLine = holder.dynamicContainer.findViewById(R.id.ll_line_2);
        View dynamicMiddleBottomLine = holder.dynamicContainer.findViewById(R.id.ll_line_3);
        View dynamicBottomLine = holder.dynamicContainer.findViewById(R.id.ll_line_4);

        // The JSON must hold data with dynid, fid, born and md5. A missing key throws
        // JSONException before the click listener is attached, leaving the link with whatever
        // listener the recycled view had.
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.getJSONObject("data");
            final long dyn_id = data.getLong("dynid");
            final long fid = data.getLong("fid");
            final long born = data.getLong("born");
            final String serverMD5 = data.getString("md5");
            tvMeasureTime.setVisibility(View.GONE);
            tvTotalTime.setVisibility(View.GONE);
            llMeasureInternal.setVisibility(View.GONE);
            dynamicMiddleTopLine.setVisibility(View.GONE);
            dynamicMiddleBottomLine.setVisibility(View.GONE);
            dynamicBottomLine.setVisibility(View.GONE);

            tvTitle.setText(R.string.report_is_generated);
            tvShowAll.setText(R.string.measurement_results);
            tvShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先检查本地是否已经下载过
                    File file = new File(PathUtils.getFullPath(context.getString(R.string.path_download_pdf)) + friendInfo.getPid() + "/" + born + ".pdf");
                    if (file.exists()) {
                        // 检查md5
                        String md5 = "";
                        try {
                            md5 = HexCodec.toHexString(DigestUtil.digestFile(file, "MD5"));
                        } catch (Exception e) {
                            file.delete();
                            // 到网络中心下载
                            String url = HttpUtils.getBaseUrl() + context.getString(R.string.download_dynamic_pdf, String.valueOf(friendInfo.getPid()),
                                    String.valueOf(dyn_id), String.valueOf(fid));
                            // 执行下载并打开
                            downloadPdf(url, PathUtils.getFullPath(context.getString(R.string.path_download_pdf)) + friendInfo.getPid() + "/" + born + ".pdf");
                        }

                        // The local copy is reused only when its hex MD5 equals the server value
                        // exactly. TextUtils.equals is case-sensitive, so both must use the same
                        // hex letter case.
                        if (TextUtils.equals(md5, serverMD5)) {
                            new PdfOpener().openPdf(context, file);
                        } else {
                            // On a mismatch the stale file is deleted and a new download is
                            // started, which opens the PDF once it completes.
                            file.delete();
                            // 到网络中心下载
                            String url = HttpUtils.getBaseUrl() + context.getString(R.string.download_dynamic_pdf, String.valueOf(friendInfo.getPid()),
                                    String.valueOf(dyn_id), String.valueOf(fid));
                            // 执行下载并打开
                            downloadPdf(url, PathUtils.getFullPath(context.getString(R.string.path_download_pdf)) + friendInfo.getPid() + "/" + born + ".pdf");
                            return;
                        }
                    } else {
                        // 到网络中心下载
                        String url = HttpUtils.getBaseUrl() + context.getString(R.string.download_dynamic_pdf, String.valueOf(friendInfo.getPid()),
                                String.valueOf(dyn_id), String.valueOf(fid));
                        // 执行下载并打开
                        downloadPdf(url, PathUtils.getFullPath(context.getString(R.string.path_download_pdf)) + friendInfo.getPid() + "/" + born + ".pdf");
                        return;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Status 0 (sent) shows neither spinner nor error, 2 shows the spinner, and any other value
     * shows the error icon. The error icon is hidden first so a recycled row does not keep it.
     */
    private void bindPictureRight(MessageBean item) {
        holder.pictureRight.setVisibility(View.VISIBLE);
        View pb = holder.pictureRight.findViewById(R.id.pb_wait_for_send_picture);
        ImageView imageV = (ImageView) holder.pictureRight.findViewById(R.id.iv_picture_shot);
        ImageView iv_send_pcture_error = (ImageView) holder.pictureRight.findViewById(R.id.iv_send_pcture_error);
        iv_send_pcture_error.setVisibility(View.GONE);
        if (item.getMessageStatus() == 0) {
            pb.setVisibility(View.GONE);
            iv_send_pcture_error.setVisibility(View.GONE);
        } else if (item.getMessageStatus() == 2) {
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.GONE);
            iv_send_pcture_error.setVisibility(View.VISIBLE);
        }

        final String filePath = item.getFilePath();
        // The image and click listener are cleared before the early returns, so a recycled row
        // never shows or opens the previous message's picture.
        imageV.setImageBitmap(null);
        holder.pictureRight.setOnClickListener(null);

        if (filePath == null || filePath.equals("")) {
            return;
        }

        // A missing or undecodable file leaves the bubble empty with no click action.
        Bitmap bitmap = decodeSmallBitmap(filePath);
        if (bitmap == null)
            return;
        imageV.setImageBitmap(bitmap);

        holder.pictureRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigPictureActivity.class);
                intent.putExtra("PATH", filePath);
                intent.putExtra("FLAG", 0);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 根据图片的本地路径生成缩略图
     */
    private Bitmap decodeSmallBitmap(String pathName) {
        // Returns null when the file is missing, so the caller can skip the image.
        if (!new File(pathName).exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes at one eighth of the width and height, so a 4000x3000 photo
        // becomes 500x375, about 1/64 of the pixels.
        options.inSampleSize = 8;
        // ARGB_4444 asks for 2 bytes per pixel instead of the 4 of ARGB_8888 when decoding the
        // thumbnail.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Same status mapping as own pictures: 0 hides both spinner and error, 2 shows the spinner,
     * and anything else shows the error icon.
     */
    private void bindAudioRight(MessageBean item) {
        holder.audioRight.setVisibility(View.VISIBLE);
        holder.audioRight.findViewById(R.id.tv_contextright1).setVisibility(View.VISIBLE);
        holder.audioRight.findViewById(R.id.tv_contextleft1).setVisibility(View.GONE);
        if (item.getMessageStatus() == 0) {
            holder.audioRight.findViewById(R.id.pb_wait_for_send).setVisibility(View.GONE);
            holder.audioRight.findViewById(R.id.iv_send_error).setVisibility(View.GONE);
        } else if (item.getMessageStatus() == 2) {
            holder.audioRight.findViewById(R.id.pb_wait_for_send).setVisibility(View.VISIBLE);
            holder.audioRight.findViewById(R.id.iv_send_error).setVisibility(View.GONE);
        } else {
            holder.audioRight.findViewById(R.id.pb_wait_for_send).setVisibility(View.GONE);
            holder.audioRight.findViewById(R.id.iv_send_error).setVisibility(View.VISIBLE);
        }

        // Same duration label as received clips: lengths from 0 up get a trailing double quote.
        if (item.getLength() >= 0) {
            ((TextView) holder.audioRight.findViewById(R.id.tv_sec)).setText(item.getLength() + "\"");
        }
    }

    /**
     * Mirror of bindVideoLeft: only the text body is shown and the left-hand layout inside
     * VideoTalkView is hidden.
     */
    private void bindVideoRight(MessageBean item) {
        holder.videoRight.setVisibility(View.VISIBLE);
        holder.videoRight.findViewById(R.id.rl_video_chat_left).setVisibility(View.GONE);
        TextView tv_content = (TextView) holder.videoRight.findViewById(R.id.tv_chatcontent_right);
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(item.getMessageBody());
    }

    /**
     * Turns seconds into mm:ss, padding each part to two digits. For example 125 gives 02:05, and
     * minutes are not capped, so 6000 gives 100:00.
     */
    private String formatDuration(long time) {
        String minutes = String.valueOf(time / 60);
        String second = String.valueOf(time % 60);
        if (minutes.length() < 2) {
            minutes = "0".concat(minutes);
        }
        if (second.length() < 2) {
            second = "0".concat(second);
        }
        return minutes.concat(":").concat(second);
    }

    /**
     * 播放本地声音文件
     */
    private void playAudio(String fileUrl, final AnimationDrawable anim) {
        // A null or empty path does nothing, and the animation the click listener stopped stays
        // stopped.
        if (fileUrl == null || fileUrl.equals("")) {
            return;
        }

        File file = new File(fileUrl);
        file.exists();

        // Audio focus is requested before the player is built, using the no-op listener.
        requestAudioFocus();
        // Any earlier player is released and replaced, so at most one exists. When called from the
        // click listeners, stopPlayback has normally set it to null already.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer = new MediaPlayer();
        }

        // Stops the previously playing row's animation and resets it to frame 0, then makes this
        // row's animation the tracked one.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        animationDrawable = anim;
        if (!anim.isRunning()) {
            anim.start();
        }

        // On natural completion the animation resets to frame 0 and the shared player is released
        // and set to null, so the next playAudio or stopPlayback finds no player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                anim.stop();
                anim.selectDrawable(0);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });

        // Sets the AudioManager to normal mode with speakerphone on before each clip, so playback
        // goes to the loudspeaker.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        // prepare is synchronous and runs on the calling thread. isPlaying is set only after it
        // succeeds, and any exception from setting the source, preparing or starting is only
        // printed.
        try {
            mediaPlayer.setDataSource(fileUrl);
            mediaPlayer.prepare();
            isPlaying = true;
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取焦点
    private void requestAudioFocus() {
        // On SDK 7 and below no focus is requested. Otherwise focus for the music stream is
        // requested through the application context, not the adapter's context.
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        } else {
            AudioManager mAudioManager = (AudioManager) VitaPhoneApplication.getVitaInstance().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Stops and releases the current player and resets the tracked animation to frame 0. With
     * nothing playing it only clears isPlaying.
     */
    public void stopPlayback() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Encodes key=value pairs, each ending in ';'. For example bar 3 and error 1 give
     * "bar=3;error=1;".
     */
    public static String formatScoreBarError(int bar, int error) {
        String result = "";
        result += "bar" + "=" + bar + ";";
        result += "error" + "=" + error + ";";
        return result;
    }

    /**
     * Adds a sec pair, so (3, 1, 12) gives "bar=3;error=1;sec=12;", which is the form parseSec
     * reads.
     */
    public static String formatScoreBarErrorSec(int bar, int error, int sec) {
        String result = "";
        result += "bar" + "=" + bar + ";";
        result += "error" + "=" + error + ";";
        result += "sec" + "=" + sec + ";";
        return result;
    }

    /**
     * Walks the ';'-separated pairs and returns the last sec value, or -1 if there is none.
     * "bar=3;error=1;sec=12;" gives 12, because split drops the trailing empty piece. A piece
     * without '=' ends the scan early, so "" gives -1. A non-numeric sec throws
     * NumberFormatException, and a null str throws NullPointerException.
     */
    public static int parseSec(String str) {
        int sec = -1;
        String[] secstr = str.split(";");
        if (secstr == null)
            return 0;
        for (int i = 0; i < secstr.length; i++) {
            String secstrs[] = secstr[i].split("=");
            if (secstrs.length < 2)
                return sec;
            String result = secstrs[0];
            String value = secstrs[1];
            if ("bar".equals(result)) {

            } else if ("error".equals(result)) {

            } else if ("sec".equals(result)) {
                sec = Integer.parseInt(value);
            }
        }
        return sec;
    }

    /**
     * Turns the row into an add-friend notice by hiding the time, left avatar and name. The next
     * getView of this view shows the time, avatar and name again.
     */
    private void showAddFriend(String nickName) {
        holder.tvTime.setVisibility(View.GONE);
        holder.ivHeadLeft.setVisibility(View.GONE);
        holder.tvName.setVisibility(View.GONE);
        holder.tvAddFriend.setVisibility(View.VISIBLE);
    }

    /**
     * Middle band of the heart-rate scheme: values from 61 to 100 inclusive.
     */
    private static final int RESULT_HR_VALUE_OTHER = 0x002;

    // 显示心电推送消息
    private void bindEcgPush(String content) {
        // Parses JSON with createBeanForJson. A null content or bean returns before the card is
        // shown. The ECG and blood-pressure sections appear with both divider lines, and HRV is
        // hidden.
        if (content == null)
            return;

        FriendMeasureDataPushBean bean = FriendMeasureDataPushBean.createBeanForJson(content);
        if (bean == null)
            return;

        holder.measurePush.setVisibility(View.VISIBLE);
        holder.measurePushHrv.setVisibility(View.GONE);
        holder.measurePushNibp.setVisibility(View.VISIBLE);
        holder.measurePushEcg.setVisibility(View.VISIBLE);

        holder.line1.setVisibility(View.VISIBLE);
        holder.line2.setVisibility(View.VISIBLE);

        holder.audioLeft.setVisibility(View.GONE);
        holder.tvContentLeft.setVisibility(View.GONE);

        EcgDataBean ecgData = bean.getEcgBean();
        if (ecgData != null) {
            // The ECG background is always set to the normal color here, and the abnormal flag
            // text is always hidden.
            final int hr_value = ecgData.getHr();
            holder.measurePushEcgBg.setBackgroundResource(R.color.bg_measure_push_normal);
            holder.tvEcgIsNormal.setVisibility(View.GONE);

            String ecgResult;
            int conditionHr;

            // Same bands as bindSpo2Push: 72 gives OTHER, 101 DONGXINGGUOSU, and 60
            // DONGXINGGUOHUAN.
            if (hr_value > 100)
                conditionHr = RESULT_HR_VALUE_DONGXINGGUOSU;
            else if (hr_value > 60 && hr_value <= 100)
                conditionHr = RESULT_HR_VALUE_OTHER;
            else
                conditionHr = RESULT_HR_VALUE_DONGXINGGUOHUAN;

            if (conditionHr == RESULT_HR_VALUE_OTHER) {
                ecgResult = context.getString(R.string.result_hr_dongxingxinlv);
            } else {
                if (conditionHr == RESULT_HR_VALUE_DONGXINGGUOHUAN) {
                    ecgResult = context.getString(R.string.result_hr_xindongguohuan);
                } else {
                    ecgResult = context.getString(R.string.result_hr_xindongguosu);
                }
            }
            holder.tvEcgResult.setText(ecgResult);
            holder.tvHrValue.setText(ValueFormatter.formatPressureValueAlt(hr_value));
        }

        NibpDataBean nibpData = bean.getNibpBean();
        if (nibpData != null) {
            holder.tvNibpValue.setText(ValueFormatter.formatBloodPressure(nibpData.getSys(), nibpData.getDia()));

            // The classifier level picks one of four result strings, and any other level falls
            // back to the generic nibp string. The background color comes from a separate
            // isAbnormal check, not from this level.
            int nibpCondition = BloodPressureClassifier.classify(nibpData.getSys(), nibpData.getDia());
            if (nibpCondition == BloodPressureClassifier.LEVEL_LOW) {//低血压
                holder.tvNibpResult.setText(context.getString(R.string.nibp_low));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_NORMAL) {//血压正常
                holder.tvNibpResult.setText(context.getString(R.string.nibp_normal));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_NORMAL_HIGH) {//正常血压偏高
                holder.tvNibpResult.setText(context.getString(R.string.nibp_normal_high));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_HIGH) {//高血压
                holder.tvNibpResult.setText(context.getString(R.string.nibp_high));
            } else {
                holder.tvNibpResult.setText(context.getString(R.string.nibp));
            }

            if (BloodPressureClassifier.isAbnormal(nibpData.getSys(), nibpData.getDia())) {
                holder.measurePushNibpBg.setBackgroundResource(R.color.bg_measure_push_abnormal);
            } else {
                holder.measurePushNibpBg.setBackgroundResource(R.color.bg_measure_push_normal);
            }
        }

        // The measurement time comes from the blood-pressure start time and is set only when
        // blood-pressure data exists.
        if (nibpData != null) {
            long date_ms = nibpData.getStartTime();
            String time = DateUtils.formatDate(date_ms, "MM-dd HH:mm");
            holder.tvMeasureTime.setText(time);
        }
    }

    // 显示hrv推送消息
    private void bindHrvPush(String content) {
        // Parses XML with createFromXML and shows only the HRV section, with no divider lines.
        if (content == null)
            return;

        MeasurePushHrvTable bean = MeasurePushHrvTable.createFromXML(content);
        if (bean == null)
            return;

        holder.measurePush.setVisibility(View.VISIBLE);
        holder.measurePushHrv.setVisibility(View.VISIBLE);
        holder.measurePushNibp.setVisibility(View.GONE);
        holder.measurePushEcg.setVisibility(View.GONE);

        holder.line1.setVisibility(View.GONE);
        holder.line2.setVisibility(View.GONE);

        holder.audioLeft.setVisibility(View.GONE);
        holder.tvContentLeft.setVisibility(View.GONE);

        if (bean != null) {
            int fatigue = bean.getTired();
            holder.tvHrvValue.setText(fatigue + "");

            // The native fatigue level 1 maps to the light-tired string and 2 to the very-tired
            // string; every other level maps to public_light.
            int conditionFatigue = HRVJni.getFatigueLevel(fatigue);
            if (conditionFatigue == 1) {
                holder.tvHrvResult.setText(context.getText(R.string.public_light_tired));
            } else if (conditionFatigue == 2) {
                holder.tvHrvResult.setText(context.getText(R.string.public_very_tired));
            } else {
                holder.tvHrvResult.setText(context.getText(R.string.public_light));
            }
        }

        // The end timestamp from getEts is shown as month, day, hour and minute.
        long date_ms = bean.getEts();
        String time = DateUtils.formatDate(date_ms, "MM-dd HH:mm");
        holder.tvMeasureTime.setText(time);
    }

    // 显示血压推送消息
    private void bindNibpPush(String content) {
        // Parses XML with createBeanFromXML and shows only the blood-pressure section, with no
        // divider lines.
        if (content == null)
            return;

        MeasurePushNibpTable bean = MeasurePushNibpTable.createBeanFromXML(content);
        if (bean == null)
            return;

        holder.measurePush.setVisibility(View.VISIBLE);
        holder.measurePushHrv.setVisibility(View.GONE);
        holder.measurePushNibp.setVisibility(View.VISIBLE);
        holder.measurePushEcg.setVisibility(View.GONE);

        holder.line1.setVisibility(View.GONE);
        holder.line2.setVisibility(View.GONE);

        holder.audioLeft.setVisibility(View.GONE);
        holder.tvContentLeft.setVisibility(View.GONE);

        if (bean != null) {
            holder.tvNibpValue.setText(ValueFormatter.formatBloodPressure(bean.getSys(), bean.getDia()));

            // Same level-to-string mapping and abnormal background rule as the blood-pressure part
            // of bindEcgPush.
            int nibpCondition = BloodPressureClassifier.classify(bean.getSys(), bean.getDia());
            if (nibpCondition == BloodPressureClassifier.LEVEL_LOW) {//低血压
                holder.tvNibpResult.setText(context.getString(R.string.nibp_low));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_NORMAL) {//血压正常
                holder.tvNibpResult.setText(context.getString(R.string.nibp_normal));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_NORMAL_HIGH) {//正常血压偏高
                holder.tvNibpResult.setText(context.getString(R.string.nibp_normal_high));
            } else if (nibpCondition == BloodPressureClassifier.LEVEL_HIGH) {//高血压
                holder.tvNibpResult.setText(context.getString(R.string.nibp_high));
            } else {
                holder.tvNibpResult.setText(context.getString(R.string.nibp));
            }

            if (BloodPressureClassifier.isAbnormal(bean.getSys(), bean.getDia())) {
                holder.measurePushNibpBg.setBackgroundResource(R.color.bg_measure_push_abnormal);
            } else {
                holder.measurePushNibpBg.setBackgroundResource(R.color.bg_measure_push_normal);
            }
        }

        // Unlike bindEcgPush, the time comes from the end timestamp getEts.
        long date_ms = bean.getEts();
        String time = DateUtils.formatDate(date_ms, "MM-dd HH:mm");
        holder.tvMeasureTime.setText(time);
    }

    //下载PDF文件并打开
    private void downloadPdf(String url, String path) {
        // Without a network connection this only shows the network-error toast and starts no
        // download.
        if (AppUtils.isNetworkConnected(context)) {
            DialogHelper.showLoadingDialog(context, context.getString(R.string.downloading_report_please_wait));
            // A loading dialog stays up until the download callback fires. The callback dismisses
            // it, then opens the PDF on success or shows a failure toast.
            BravitecApplication.getInstance().
                    getAppComponent().
                    getDownloadManager().download(url, path, new FileDownloader.DownloadListener() {
                @Override
                public void onDownloadComplete(boolean success, String url, String path) {
                    DialogHelper.dismissLoadingDialog();
                    if (success) {
                        new PdfOpener().openPdf(context, new File(path));
                    } else {
                        DialogHelper.showToast(context, context.getString(R.string.failed_to_download_PDF_Report));
                    }
                }
            });
        } else {
            DialogHelper.showToast(context, context.getString(R.string.net_error));
        }
    }

    /**
     * isFirst switches the text and button label to the first-apply wording. A state of 3, 5, or 7
     * and above then replaces the label with counseling_again, and clicking posts "chatAgainApply"
     * on the EventBus. Any other state hides both buttons, so state 6 shows none and state 8 shows
     * the button.
     */
    private void bindCounselingAgain(boolean isFirst, long serviceId) {
        holder.counselingAgainApply.setVisibility(View.VISIBLE);
        if (isFirst) {
            ((TextView) holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_content)).setText(R.string.counseling_doctor_need_apply);
            ((TextView) holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_yes)).setText(R.string.doctor_pay_money);
        }
        //再次申请
        if (counselingState >= 7 || counselingState == 5 || counselingState == 3) {
            ((TextView) holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_yes)).setText(R.string.counseling_again);
            holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_yes).setVisibility(View.VISIBLE);
            holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("chatAgainApply");
                }
            });
        } else {
            holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_yes).setVisibility(View.GONE);
            holder.counselingAgainApply.findViewById(R.id.tv_counseling_again_apply_no).setVisibility(View.GONE);
        }
    }

    /**
     * Changing this does not rebind visible rows; the new id takes effect on the next getView of a
     * counseling card.
     */
    public void setCounselingServiceId(long counselingServiceId) {
        this.counselingServiceId = counselingServiceId;
    }

    /**
     * Read by both counseling cards. Clicking the stop-request buttons also overwrites it, with 5
     * for yes and 6 for no.
     */
    public void setCounselingState(int counselingState) {
        this.counselingState = counselingState;
    }

    /**
     * Cache of one inflated row's sub-views, created once per view and kept as its tag.
     */
    private class ViewHolder {
        private ViewGroup rightContainer;

        private ImageView ivHeadLeft;
        private ImageView ivHeadRight;
        private ImageView ivSendTextError;

        private ViewGroup leftContainer;
        private TextView tvName;
        private TextView tvContentLeft;
        private TextView tvContentRight;
        private TextView tvTime;
        private TextView tvContent;

        private AudioTalkView audioRight;
        private AudioTalkView audioLeft;
        private VideoTalkView videoLeft;
        private VideoTalkView videoRight;
        private View measurePush;
        private View measurePushHrv;
        private View measurePushNibp;
        private View measurePushEcg;

        private View line1;
        private View line2;

        private View measurePushHrvBg;
        private TextView tvHrvResult;
        private TextView tvHrvValue;

        private View measurePushNibpBg;
        private TextView tvNibpResult;
        private TextView tvNibpValue;

        private View measurePushEcgBg;
        private TextView tvEcgIsNormal;
        private TextView tvEcgResult;
        private TextView tvHrValue;

        private TextView tvMeasureTime;

        private LinearLayout pictureLeft;
        private LinearLayout pictureRight;

        private TextView tvAddFriend;

        private View doctorGrade;
        private View counselingStopApply;
        private View counselingAgainApply;
        private View advice;

        private View dynamicContainer;

        private View measureEnhs;
    }
}
