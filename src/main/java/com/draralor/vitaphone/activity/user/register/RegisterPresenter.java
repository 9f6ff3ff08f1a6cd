/*
 * Drives the registration screen. register checks the input and posts a phone sign-up.
 * activateChat and submitPassword check a phone number and ask AccountDataManager for a
 * verification code. thirdLoginBind binds a third-party account, stores the returned user, then
 * chains chat activation and a friend-list sync; after that, navigateAfterRegister opens the next
 * screen and finishes this one. Results reach the view through RegisterContractView callbacks on
 * the Android main thread, and the shared state lives in UserPrefs and the application's UserInfo.
 */
package com.draralor.vitaphone.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.user.RegisterInputValidator;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.InputValidator;
import com.draralor.vitaphone.im.ImManager;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.login.ImLoginCallback;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterContractModel, RegisterContract.RegisterContractView> {

    static final String TAG = "RegisterPresenter";
    /**
     * Set by field injection after the constructor returns, so it is still null inside the
     * constructor and the field initializers.
     */
    @Inject
    AccountDataManager dataManager;

    /**
     * Field initializers run after super(model, view) returns, so they read the view held by the
     * base class. The cast requires that view to be a RegisterActivity, otherwise construction
     * throws ClassCastException.
     */
    private Context context = (RegisterActivity) view.get();
    /**
     * A snapshot taken at construction; later changes to the base class's view reference do not
     * reach this field.
     */
    private RegisterContract.RegisterContractView registerView = view.get();
    /**
     * thirdLoginBind uses this to store the signed-in user and read back its pid and aid.
     */
    private VitaPhoneApplication application = (VitaPhoneApplication) ((Activity) context)
            .getApplication();

    @Inject
    public RegisterPresenter(RegisterContract.RegisterContractModel model, RegisterContract.RegisterContractView registerContractView) {
        super(model, registerContractView);
    }

    public void register(final String phone, final String code, final String password, String confirmPassword) {
        // Holds a string resource id from the validator, or -1 when every field passes.
        int index = 0;
        if (null != registerView) {
            // Waiting is shown before validation, so a validation failure is reported to the same
            // view through showRequestError.
            registerView.showWaiting();
        }
        // Any value other than -1 is treated as a message resource id, resolved to text and shown,
        // and no request is sent.
        if (-1 != (index = RegisterInputValidator.validatePhoneRegisterWithConfirm(phone, code, password, confirmPassword))) {
            if (null != registerView) {
                registerView.showRequestError(context.getResources().getString(index));
            }
            return;
        }
        // observeOn moves every callback to the main thread, so the callbacks may touch the view
        // directly.
        model.register(phone, code, password).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object response) {
                // Success requires a BaseResponse with code 0 and non-null data; for example, code
                // 0 with null data, or code 5, leaves done false.
                boolean done = false;
                if (null != response && ((response instanceof BaseResponse))) {
                    BaseResponse tem = (BaseResponse) response;
                    if (0 == tem.getCode() && null != tem.getData()) {
                        done = true;
                        // The data's toString() is parsed as JSON into UserInfo; the saved
                        // username and the pid given to the view both come from it.
                        UserInfo userInfo = JsonUtils.fromJson(tem.getData().toString(), UserInfo.class);
                        if (null != registerView) {
                            // The username is saved only when the view is non-null, together with
                            // the success callback.
                            UserPrefs.setUsername(userInfo.getAccount());
                            registerView.onRegisterSuccess(phone, userInfo.getPid(), password);
                        }
                    }
                }
                if (!done) {
                    // Any unsuccessful reply goes through onError as error 1006, so the view has a
                    // single error path, with the message looked up for that code.
                    onError(new ApiException(1006, ApiException.getErrorMessage(context, 1006), null));
                }
            }

            @Override
            public void onError(Throwable t) {
                if (null != registerView) {
                    // Shows the throwable's message, which can be null for exceptions built
                    // without one.
                    registerView.showRequestError(t.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取验证码
     */
    public void activateChat(String password) {
        int index = 0;
        // The get-code button: -1 means the phone is valid; the code is then requested.
        if (-1 != (index = InputValidator.validatePhone(password))) {
            if (null != registerView) {
                registerView.onCodeSendFailed(context.getResources().getString(index));
            }
            return;
        }
        // The validated string is sent to AccountDataManager as the phone for the code request.
        // Any emitted item counts as sent, and its content is not inspected.
        dataManager.requestVerifyCode(password).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
                if (null != registerView) {
                    registerView.onVerifyCodeSent();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Request failures are reported through onCodeSendFailed with the error's message.
                if (null != registerView)
                    registerView.onCodeSendFailed(t.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs the same steps as activateChat: phone validation, a code request through dataManager,
     * and the same view callbacks.
     */
    public void submitPassword(String password) {
        int index = 0;
        if (-1 != (index = InputValidator.validatePhone(password))) {
            if (null != registerView) {
                registerView.onCodeSendFailed(context.getResources().getString(index));
            }
            return;
        }
        dataManager.requestVerifyCode(password).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object object) {
                if (null != registerView) {
                    registerView.onVerifyCodeSent();
                }
            }

            @Override
            public void onError(Throwable t) {
                if (null != registerView)
                    registerView.onCodeSendFailed(t.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void thirdLoginBind(ThirdLoginUserInfoBean thirdLoginUser, String phone, String code) {

        // No input is checked here, and thirdLoginUser must be non-null because its getters are
        // called right away.
        if (null != registerView) {
            registerView.showWaiting();
        }

        // The arguments map in order onto RegisterModel.thirdLoginBind, with phone and code placed
        // just before step.
        model.thirdLoginBind(thirdLoginUser.getUnionid(), thirdLoginUser.getLogintype(), thirdLoginUser.getNickname()
                , thirdLoginUser.getSex(), thirdLoginUser.getCity(), thirdLoginUser.getCountry()
                , thirdLoginUser.getProvince(), thirdLoginUser.getHeadimgurl(), thirdLoginUser.getLan()
                , thirdLoginUser.getRemark(), thirdLoginUser.getGroupid(), phone, code, thirdLoginUser.getStep())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<BaseResponse>>() {

                    @Override
                    public ObservableSource<BaseResponse> apply(Object o) throws Exception {
                        // Each reply is cast to BaseResponse. The function either returns the
                        // follow-up Observable or throws, and a throw ends the chain in the
                        // subscriber's onError.
                        BaseResponse response = (BaseResponse) o;
                        if (null != response && 0 == response.getCode() && null != response.getData()) {

                            UserInfo userInfo = JsonUtils.fromJson(JsonUtils.toJson(response.getData()), UserInfo.class);
                            // On success, the user is stored in the application and in UserPrefs
                            // before any follow-up runs, so getAllFriendsObservable can read the
                            // aid from the application.
                            UserPrefs.setNeedChooseRegisterOrLogin(false);

                            application.setUserInfo(userInfo);
                            //初始化userInfo
                            UserPrefs.setPid(application.getUserInfo().getPid());
                            UserPrefs.setAid(application.getUserInfo().getAid());
                            //历史登录信息
                            LoginUserManager.getInstance().saveLoginUser(
                                    LoginUserManager.getInstance().createLoginUserInfo(userInfo, "", thirdLoginUser.getLogintype()));

                            // The chat user name is the string resource's value followed by the
                            // aid, and the chat password is the user's ehash; the friend-sync step
                            // later logs in with both.
                            UserPrefs.setHxName(context.getResources().getString(R.string.huanxin) + application.getUserInfo().getAid());
                            UserPrefs.setHxPwd(userInfo.getEhash());
                            // Activation is requested with an empty password.
                            Observable<BaseResponse> activeChat = activeChatObservable("");
                            Observable<BaseResponse> getFriends = getAllFriendsObservable(application.getUserInfo().getAid());
                            // estatus 0 runs activation first and fetches friends only after it
                            // completes, because concat subscribes in order. Any other estatus
                            // fetches friends only. If activation fails, concat stops and the
                            // friend fetch never starts.
                            if (userInfo.getEstatus() == 0) {
                                return Observable.concat(activeChat, getFriends);
                            } else {
                                return getFriends;
                            }
                        } else {
                            // Codes 660, 661 and 8 share one message and 663 has its own; any
                            // other code, e.g. 500, becomes 1006.
                            if (661 == response.getCode() || 660 == response.getCode() ||
                                    8 == response.getCode()) {
                                throw new ApiException(response.getCode(), application.getString(R.string.related_third_account_cannot), null);
                            } else if (663 == response.getCode()) {
                                throw new ApiException(response.getCode(), application.getString(R.string.related_third_account_cannot_phone_invalid), null);
                            } else {
                                throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            // Emitted items are ignored; their effects happen in the doOnNext steps of the chained
            // Observables.
            @Override
            public void onNext(Object object) {

            }

            @Override
            public void onError(Throwable t) {
                LogUtils.error(TAG, "onError  ");
                t.printStackTrace();
                if (null != registerView) {
                    registerView.showRequestError(t.getMessage());
                }
            }

            @Override
            public void onComplete() {
                LogUtils.error(TAG, "third bind success  ");
                // Navigation follows only the normal completion of every chained step; errors stay
                // on this screen.
                navigateAfterRegister();
            }
        });
    }

    /**
     * 激活环信用户
     */
    public Observable<BaseResponse> activeChatObservable(String password) {
        // On failure, navigateAfterRegister runs before the error continues downstream. In
        // thirdLoginBind this means a failed activation both navigates and reaches the
        // subscriber's onError.
        return model.activeEasemob(password).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "activeChatObservable fail 成功：");
                        navigateAfterRegister();
                    }
                });
    }

    /**
     * 获取朋友列表
     */
    public Observable<BaseResponse> getAllFriendsObservable(long aid) {
        return ImClient.getInstance().fetchFriends(aid).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // A reply with data updates the friend data and logs in to the chat
                        // client. A null reply, or one without data, marks chat as offline and
                        // friends as still needing sync.
                        if (null != baseResponse && null != baseResponse.getData()) {
                            LogUtils.error(TAG, "getAllFriendsObservable  成功：" + baseResponse.getData().toString());
                            // The data goes out to JSON and back to get a typed FriendsInfoBean
                            // list.
                            List<FriendsInfoBean> friend = JsonUtils.fromJsonList(JsonUtils.toJson(baseResponse.getData()), FriendsInfoBean.class);
                            LogUtils.info(TAG, "获取朋友列表成功：" + friend.toString());
                            UserPrefs.setNeedSyncFriend(false);
                            FriendsInfoBean.getDiffrent(FriendsInfoBean.findAllFriend(application.getUserInfo().getAid()), friend);

                            // A new DoctorManager starts its device query, and its listener stores
                            // whatever friends it reports through FriendsInfoBean.addALL.
                            DoctorManager manager = new DoctorManager();
                            manager.queryDevice();
                            manager.setFriendsListener(new DoctorManager.FriendsListener() {
                                @Override
                                public void onFriendsLoaded(List<FriendsInfoBean> friendsInfoList) {
                                    FriendsInfoBean.addALL(friendsInfoList);
                                }
                            });
                            String hxUserId = UserPrefs.getHxName();
                            String hxUserPwd = UserPrefs.getHxPwd();
                            // Chat login needs both stored credentials; if either one is empty,
                            // the chat status is set to false without trying.
                            if (!TextUtils.isEmpty(hxUserId) && !TextUtils.isEmpty(hxUserPwd)) {
                                ImClient.getInstance().login(hxUserId, hxUserPwd, new ImLoginCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        // The chat connection opens only after a successful login.
                                        UserPrefs.setHxStatus(true);
                                        ImClient.getInstance().connect();
                                    }

                                    @Override
                                    public void onLoginError(int code, String errorMsg) {
                                        UserPrefs.setHxStatus(false);
                                    }
                                });
                            }else {
                                UserPrefs.setHxStatus(false);
                            }
                        }else {
                            UserPrefs.setHxStatus(false);
                            UserPrefs.setNeedSyncFriend(true);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure leaves the same flags as a reply without data: chat offline
                        // and friend sync still pending.
                        LogUtils.error(TAG, "getAllFriendsObservable   fail 成功：");
                        UserPrefs.setHxStatus(false);
                        UserPrefs.setNeedSyncFriend(true);
                    }
                });
    }

    public void navigateAfterRegister() {
        // Chat listeners are cleared before this screen is left.
        ImManager.getInstance().clearChatListener();
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance()
                .getUserInfo();
        // A result of -1 from validateUserInfo opens RegisterUserInfoActivity with the flag "com"
        // and the user attached; any other value opens MainActivity.
        if (-1 == RegisterInputValidator.validateUserInfo(userInfo)) {
            Intent intent = new Intent(context, RegisterUserInfoActivity.class);
            intent.putExtra("flag", "com");
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
        // The current activity is finished after the next one starts, but only when the base class
        // still holds a non-null view.
        if (null != this.view) {
            if (null != this.view.get()) {
                ((Activity) view.get()).finish();
            }
        }
    }
}
