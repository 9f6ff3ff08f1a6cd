/*
 * Runs the login screen's logic: password login, login with a texted verification code, and QQ or
 * WeChat login through the social SDK's authorization callback, which first asks the server what
 * step the third-party account is at. Every successful path runs the same follow-up. It parses the
 * response into UserInfo, stores it in the application and UserPrefs, and saves a history entry
 * through LoginUserManager. It then derives chat credentials and chains activateChat (only when
 * estatus is 0) before loadFriends, which signs in to ImClient. Subscribers report back through
 * loginView. navigateAfterLogin and the saved-account methods then start the next screen or replay
 * an earlier login.
 */
package com.draralor.vitaphone.activity.user.login;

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
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.user.RegisterInputValidator;
import com.draralor.vitaphone.activity.user.register.RegisterUserInfoActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.InputValidator;
import com.draralor.vitaphone.im.ImManager;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.sync.XmppManager;
import com.draralor.vitaphone.util.CipherUtil;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.login.ImLoginCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Built by injection with the API model and the view. The inherited model makes every server call
 * here except the friend list (ImClient) and verification codes (userRepository).
 */
@ActivityScope
public class LoginPresenter extends BasePresenter<LoginContract.LoginApi, LoginContract.LoginView> {
    /**
     * Log 标识
     */
    static final String TAG = "LoginPresenter";
    /**
     * Injected after construction and used only by sendVerifyCode.
     */
    @Inject
    AccountDataManager userRepository;
    /**
     * The list last handed to the view by loadLoginHistory; it is replaced on every call.
     */
    ArrayList<LoginUserInfoBean> loginUserList;
    /**
     * Taken from the hosting fragment in the constructor and used for string resources, Intents
     * and UMShareAPI.
     */
    private Context context;
    /**
     * Cached from view.get() at construction; every callback checks it for null before use.
     */
    private LoginContract.LoginView loginView;
    /**
     * Holds the current UserInfo. The post-login steps set it first and then read pid and aid back
     * from it, so that order must be kept.
     */
    private VitaPhoneApplication application;
    /**
     * * 登陆授权监听器
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shows the generic wait text while the SDK authorizes.
            if (null != loginView) {
                loginView.showLoading(context.getString(R.string.public_wait));
            }

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {

            int thirdLoginType;
            // Maps the SDK's gender text to the server's code: "男" (male) gives 1, "女" (female)
            // gives 2, and anything else, including a missing key, gives 0.
            int thirdGender = "男".equals(data.get("gender")) ? 1 : "女".equals(data.get("gender")) ? 2 : 0;
            // Platform names are compared ignoring case: "QQ" gives type 2 and "wxsession" gives
            // type 1, matching the loginWay values of thirdPartyLogin. Any other platform is sent
            // as -1.
            if ("QQ".equalsIgnoreCase(platform.getName())) {
                thirdLoginType = 2;
            } else if ("wxsession".equalsIgnoreCase(platform.getName())) {
                thirdLoginType = 1;
            } else {
                thirdLoginType = -1;
            }

            // This doOnError sits before both flatMaps, so it only sees failures of the
            // account-status call itself. Errors thrown inside the flatMaps skip it. Because
            // observeOn(mainThread) comes before subscribeOn(io), the flatMap functions below run
            // on the main thread.
            model.thirdLoginAccountStatus(data.get("uid"), thirdLoginType).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (null != loginView) {
                                loginView.showLoginError(throwable.getMessage());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return flatMapResponse((BaseResponse) o);
                        }

                        public ObservableSource<BaseResponse> flatMapResponse(BaseResponse response) throws Exception {

                            // A null response or null data falls through to the 1006 error at the
                            // end.
                            if (null != response && null != response.getData()) {
                                int step = -1;
                                try {
                                    // The data is read as a JSON object. A parse failure or a
                                    // missing "step" leaves step at -1, which also ends in the
                                    // 1006 error.
                                    step = new JSONObject(response.getData().toString()).getInt("step");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (-1 != step) {
                                    // Step 2 logs in straight away with the profile. The uid is
                                    // sent both as password and as the open id, with an empty
                                    // access token.
                                    if (2 == step) {
                                        return requestRegisterWithProfile(data.get("uid"),//password
                                                thirdLoginType,//loginType
                                                data.get("name"),//uname
                                                thirdGender,//gender
                                                data.get("city"),//city
                                                data.get("country"),//country
                                                data.get("province"),//province
                                                data.get("profile_image_url"),//logtoURL
                                                data.get("language"),//language
                                                "",//accessToken
                                                data.get("uid")//opendid
                                        );
                                    } else {
                                        // Any other step, for example 1 or 3, fails the stream
                                        // with code -9999 and carries the profile plus the step in
                                        // a ThirdLoginUserInfoBean. onError below recognises that
                                        // code and hands the bean to the view instead of showing
                                        // an error. The message says a phone must be bound before
                                        // an account can be registered.
                                        throw new ApiException(-9999, "需要去绑定手机才能注册账号", new ThirdLoginUserInfoBean(data.get("uid"),//password
                                                thirdLoginType,//loginType
                                                data.get("name"),//uname
                                                thirdGender,//gender
                                                data.get("city"),//city
                                                data.get("country"),//country
                                                data.get("province"),//province
                                                data.get("profile_image_url"),//logtoURL
                                                data.get("language"),//language
                                                "",//accessToken
                                                data.get("uid"),//opendid
                                                step
                                        ));
                                    }

                                }
                            }
                            // Reached on a null response, null data or an unreadable step.
                            throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                        }
                    })
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return flatMapResponse((BaseResponse) o);
                        }

                        // Shares its follow-up with login and registerAndLogin. The differences
                        // are that the history entry gets no password and the platform's type, and
                        // the chat password is the server's ehash.
                        public ObservableSource<BaseResponse> flatMapResponse(BaseResponse response) throws Exception {
                            //登陆后续操作
                            if (null == response || null == response.getData()) {
                                throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                            }
                            UserInfo userInfo = JsonUtils.fromJson(JsonUtils.toJson(response.getData()), UserInfo.class);
                            // Clears the register-or-login choice flag only on this third-party
                            // path.
                            UserPrefs.setNeedChooseRegisterOrLogin(false);
                            application.setUserInfo(userInfo);
                            UserPrefs.setPid(application.getUserInfo().getPid());
                            UserPrefs.setAid(application.getUserInfo().getAid());

                            LoginUserInfoBean bean = LoginUserManager.getInstance().createLoginUserInfo(userInfo, "", thirdLoginType);
                            LoginUserManager.getInstance().saveLoginUser(bean);

                            // The chat user name is the R.string.huanxin text followed by the aid;
                            // for aid 1024 it is that text plus "1024".
                            String username = context.getResources().getString(R.string.huanxin) + application.getUserInfo().getAid();
                            String pwd = userInfo.getEhash();
                            UserPrefs.setHxName(username);
                            UserPrefs.setHxPwd(pwd);
                            // activateChat gets an empty token here, because no password exists
                            // for a third-party account.
                            Observable activeChatObservable = activateChat("");
                            Observable getAllFriendsObservable = loadFriends(application.getUserInfo().getAid());
                            // With estatus 0, chat activation runs first and the friend list loads
                            // only after it completes; if activation fails, friends are not
                            // loaded. Any other estatus loads friends only.
                            return userInfo.getEstatus() == 0 ? Observable.concat(activeChatObservable, getAllFriendsObservable) : getAllFriendsObservable;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        // Items from the inner observables are ignored in onNext, so only
                        // completion or an error reaches the view.
                        public void onComplete() {
                            LogUtils.error(TAG, "login success  ");
                            if (null != loginView) {
                                loginView.finishLogin();
                            }
                        }

                        public void onError(Throwable e) {
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;

                                // The -9999 code marks a third-party account that still needs a
                                // bound phone. It is routed to onThirdLoginSuccess with the
                                // carried bean, and no error is shown.
                                if (-9999 == apiException.getCode()) {
                                    if (null != loginView) {
                                        loginView.onThirdLoginSuccess((ThirdLoginUserInfoBean) apiException.getData());
                                    }
                                    return;
                                }
                            }
                            LogUtils.error(TAG, "onError  ");
                            e.printStackTrace();
                            if (null != loginView) {
                                loginView.showLoginError(e.getMessage());
                            }

                        }

                        @Override
                        public void onNext(Object other) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });

        }

        // Failures from the SDK, before any server call, are reported here.
        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {

            if (null != loginView) {
                // A message containing "2008" gets a platform-specific string for QQ or WeChat.
                // Other platforms with that code get no message, and every other failure gets the
                // generic third-party error.
                if (throwable.getMessage().contains("2008")) {
                    if ("QQ".equalsIgnoreCase(platform.getName())) {

                        loginView.showLoginError(context.getString(R.string.QQ_login_uninstall));

                    } else if ("wxsession".equalsIgnoreCase(platform.getName())) {
                        loginView.showLoginError(context.getString(R.string.wechat_login_uninstall));
                    }
                } else {
                    loginView.showLoginError(context.getString(R.string.third_login_error));
                }
            }

        }

        // Cancelling authorization is shown as an error message as well.
        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            if (null != loginView) {
                loginView.showLoginError(context.getString(R.string.third_login_cancel));
            }
        }
    };

    @Inject
    public LoginPresenter(LoginContract.LoginApi loginApi, LoginContract.LoginView loginView) {
        super(loginApi, loginView);

        // The view must be a BasePresenterFragment, or this cast throws. Its Context is kept for
        // the presenter's whole life.
        context = ((BasePresenterFragment) view.get()).getContext();
        this.loginView = view.get();
        application = VitaPhoneApplication.getVitaInstance();
    }

    /**
     * Starts the XMPP service with the application context, so it does not depend on this screen's
     * Context. Called from navigateAfterLogin.
     */
    private void initSdk() {
        XmppManager.getInstance().startService(context.getApplicationContext());
    }

    /**
     * Only the saved password preference is cleared; the history entries kept by LoginUserManager
     * are left alone.
     */
    public static void clearLoginCache() {
        UserPrefs.setPassword(null);
    }

    /**
     * Password login. It shows loading, validates locally, sends the request and then runs the
     * shared follow-up.
     */
    public void login(String account, String password) {
        if (null != loginView) {
            loginView.showLoginLoading();
        }
        // A number with a calling code ("+44...") is checked as a phone, as the verification-code login checks it.
        int errorId = account.startsWith("+") && -1 == InputValidator.validatePhone(account)
                ? InputValidator.validatePassword(password) : RegisterInputValidator.validateAccountAndPassword(account, password);
        // The validators return -1 when the input is acceptable and otherwise a string resource
        // id, which is shown as the error message.
        if (-1 != errorId) {
            if (null != loginView) {
                loginView.showLoginError(context.getResources().getString(errorId));
            }
            return;
        }

        Observable<BaseResponse> verifyObservable = null;
        if (!TextUtils.isEmpty("")) {
            if (!PhoneUtils.isValidPhone(account)) {
                if (null != loginView) {
                    loginView.showLoginError(context.getResources().getString(R.string.input_phone_please));
                }
                return;
            }
            verifyObservable = requestPhoneLogin(account, password);
        } else {
            verifyObservable = requestPasswordLogin(account, password);
        }

        // subscribeOn(io) moves the subscription of the network call, but requestPasswordLogin
        // already switches emissions to the main thread, so this flatMap and the preference writes
        // in it run on the main thread.
        verifyObservable.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return flatMapResponse((BaseResponse) o);
            }

            // Turns the login response into the app-wide session and returns the chat and friend
            // observables that finish the login.
            public ObservableSource<BaseResponse> flatMapResponse(BaseResponse response) throws Exception {

                //登陆后续操作
                if (null == response || null == response.getData()) {
                    throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                }

                UserInfo userInfo = JsonUtils.fromJson(JsonUtils.toJson(response.getData()), UserInfo.class);

                // The phone number is filled from thirdPartLoginname only when that value is a
                // valid phone. For example, a user who signed up with a phone number gets it
                // copied into phone.
                if (!TextUtils.isEmpty(userInfo.getThirdPartLoginname()) && PhoneUtils.isValidPhone(userInfo.getThirdPartLoginname())) {
                    userInfo.setPhone(userInfo.getThirdPartLoginname());
                }

                // password kept in the saved login history only when the user chose to remember it
                String savedPassword = password;
                // When saving is off, the history entry gets an empty password and the preference
                // password is left as it was, not cleared.
                if (UserPrefs.isSavePassword()) {
                    UserPrefs.setPassword(savedPassword);
                } else {
                    savedPassword = "";
                }

                // Stores the account as typed, so a "+44…" account is kept with its calling code.
                UserPrefs.setUsername(account);
                //登录成功，设置用户信息数据
                application.setUserInfo(userInfo);
                // The in-memory user keeps the typed password whatever the save setting is.
                application.getUserInfo().setPassword(password);
                UserPrefs.setPid(application.getUserInfo().getPid());
                UserPrefs.setAid(application.getUserInfo().getAid());

                // Type 11 marks an account-and-password entry; loginWithSavedAccount replays it
                // through login.
                LoginUserInfoBean bean = LoginUserManager.getInstance().createLoginUserInfo(userInfo, savedPassword, 11);
                LoginUserManager.getInstance().saveLoginUser(bean);


                String username = context.getResources().getString(R.string.huanxin) + application.getUserInfo().getAid();
                // Here the chat password is the lower-case MD5 hex of the typed password, while
                // the other two paths use the server's ehash.
                String pwd = DigestUtil.md5(password).toLowerCase();
                UserPrefs.setHxName(username);
                UserPrefs.setHxPwd(pwd);
                Observable activeChatObservable = activateChat(password);
                Observable getAllFriendsObservable = loadFriends(application.getUserInfo().getAid());
                return userInfo.getEstatus() == 0 ? Observable.concat(activeChatObservable, getAllFriendsObservable) : getAllFriendsObservable;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void onComplete() {
                        LogUtils.error(TAG, "login success  ");
                        if (null != loginView) {
                            loginView.finishLogin();
                        }
                    }

                    // An error from the login call has already been shown by
                    // requestPasswordLogin's doOnError, so the view receives its message a second
                    // time here.
                    public void onError(Throwable e) {


                        LogUtils.error(TAG, "onError  ");
                        e.printStackTrace();
                        if (null != loginView) {

                            loginView.showLoginError(e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(Object other) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });

    }

    /**
     * Wraps model.login so that failures are shown at once, with "用户名" (user name) replaced by
     * "账号" (account) in the server's message. The error still continues to the caller's subscriber
     * afterwards.
     */
    public Observable<BaseResponse> requestPasswordLogin(String account, String password) {

        return model.login(account, password).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                throwable.printStackTrace();

                if (null != loginView) {
                    String message = throwable.getMessage();

                    if (null != message) {
                        if (message.contains("用户名")) {
                            message = message.replace("用户名", "账号");
                        }
                    }
                    loginView.showLoginError(message);
                }
            }
        });
    }

    /**
     * Makes the same model.login call with the same error handling as requestPasswordLogin.
     */
    public Observable<BaseResponse> requestPhoneLogin(String account, String password) {

        return model.login(account, password).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                throwable.printStackTrace();

                if (null != loginView) {
                    String message = throwable.getMessage();
                    if (null != message) {
                        if (message.contains("用户名")) {
                            message = message.replace("用户名", "账号");
                        }
                    }
                    loginView.showLoginError(message);
                }
            }
        });
    }

    /**
     * Sends the phone and verification code to model.loginByAuthCode and shows any failure on the
     * view before the error continues to registerAndLogin's subscriber.
     */
    public Observable<BaseResponse> requestRegister(String phone, String password) {
        return model.loginByAuthCode(phone, password).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (null != loginView) {
                    loginView.showLoginError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Sends the third-party profile to model.thirdLogin. Failures are shown here and then continue
     * downstream.
     */
    public Observable<BaseResponse> requestRegisterWithProfile(String password
            , int loginType, String uname, int gender, String city
            , String country, String province, String logtoURL
            , String language, String accessToken, String opendid) {
        return model.thirdLogin(password
                , loginType, uname, gender, city
                , country, province, logtoURL
                , language, accessToken, opendid).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null != loginView) {
                    loginView.showLoginError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Sends the token to the chat activation endpoint. On failure, finishLogin is called and the
     * error still continues downstream, which stops a concatenated friend load.
     */
    public Observable<BaseResponse> activateChat(String token) {
        return model.activateEasemob(token).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.error(TAG, "activeChatObservable fail 成功：");
                if (null != loginView) {
                    loginView.finishLogin();
                }
            }
        });
    }

    /**
     * Fetches the friend list through ImClient. On success it updates the stored friends, loads
     * the doctor list and signs in to the chat service with the credentials saved in UserPrefs.
     * Any failure marks chat as offline and friends as needing sync.
     */
    public Observable<BaseResponse> loadFriends(long aid) {
        return ImClient.getInstance().fetchFriends(aid).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                if (null != response && null != response.getData()) {

                    LogUtils.error(TAG, "getAllFriendsObservable  成功：" + response.getData().toString());
                    // The response data is re-serialised to JSON and parsed as a list of
                    // FriendsInfoBean.
                    ArrayList<FriendsInfoBean> firendlist = JsonUtils.fromJsonList(JsonUtils.toJson(response.getData()), FriendsInfoBean.class);
                    LogUtils.info(TAG, "获取朋友列表成功：" + firendlist.toString());
                    UserPrefs.setNeedSyncFriend(false);
                    // The stored friends for the current aid are read before being compared with
                    // the fresh list, so the session user must already be set.
                    ArrayList oldFriendsInfoBean = FriendsInfoBean.findAllFriend(application.getUserInfo().getAid());
                    FriendsInfoBean.getDiffrent(oldFriendsInfoBean, firendlist);

                    // The doctors this manager reports are added to the stored friends when its
                    // listener fires.
                    DoctorManager manager = new DoctorManager();
                    manager.queryDevice();
                    manager.setFriendsListener(new DoctorManager.FriendsListener() {
                        @Override
                        public void onFriendsLoaded(List<FriendsInfoBean> doctors) {
                            FriendsInfoBean.addALL(doctors);
                        }
                    });

                    // These credentials were written by the caller's follow-up step before this
                    // observable was subscribed.
                    String username = UserPrefs.getHxName();
                    String pwd = UserPrefs.getHxPwd();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                        // The result of the chat login only sets the status flag and, on success,
                        // connects the client. The stream completes without waiting for it.
                        ImClient.getInstance().login(username, pwd, new ImLoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                UserPrefs.setHxStatus(true);
                                //登陆后启动聊天后台
                                ImClient.getInstance().connect();
                            }

                            @Override
                            public void onLoginError(int code, String msg) {
                                UserPrefs.setHxStatus(false);
                            }
                        });
                    } else {
                        // Missing chat credentials fail the friend load with 1006, and the
                        // doOnError below then runs.
                        UserPrefs.setHxStatus(false);
                        throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                    }
                } else {
                    throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Covers both network failures and the 1006 errors thrown above, resetting chat
                // status and requesting a later friend sync.
                LogUtils.error(TAG, "getAllFriendsObservable   fail 成功：");
                //网络同步失败或者更新失败
                UserPrefs.setHxStatus(false);
                UserPrefs.setNeedSyncFriend(true);
                if (null != loginView) {
                    loginView.finishLogin();
                }
            }
        });
    }

    /**
     * Value 1 starts WeChat authorization and value 2 starts QQ; any other value does nothing.
     * Authorization needs the fragment's Activity, so nothing starts while the fragment is
     * detached.
     */
    public void thirdPartyLogin(int loginWay) {
        switch (loginWay) {
            case 1: // WeChat
                if (null != view && null != view.get() && null != ((BasePresenterFragment) view.get()).getActivity()) {
                    UMShareAPI.get(context).getPlatformInfo(((BasePresenterFragment) view.get()).getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case 2: // QQ
                if (null != view && null != view.get() && null != ((BasePresenterFragment) view.get()).getActivity()) {
                    UMShareAPI.get(context).getPlatformInfo(((BasePresenterFragment) view.get()).getActivity(), SHARE_MEDIA.QQ, authListener);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Releases the social SDK's resources after the base presenter is destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        UMShareAPI.get(context).release();
    }


    /**
     * Login with a texted code. The shared follow-up runs with history type 12, no saved password
     * and the server's ehash as chat password.
     */
    public void registerAndLogin(String username, String password) {

        if (null != loginView) {
            loginView.showLoginLoading();
        }

        // Checks the phone and the code together; -1 means both are acceptable.
        int errorId = RegisterInputValidator.validateLoginCode(username, password);
        if (-1 != errorId) {
            if (null != loginView) {
                loginView.showLoginError(context.getResources().getString(errorId));
            }
            return;
        }
        // As in login, requestRegister already observes on the main thread, so this flatMap runs
        // there.
        requestRegister(username, password).subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return flatMapResponse((BaseResponse) o);
            }

            public ObservableSource<BaseResponse> flatMapResponse(BaseResponse response) throws Exception {

                //登陆后续操作
                if (null == response || null == response.getData()) {
                    throw new ApiException(1006, ApiException.getErrorMessage(context, 1006), null);
                }

                UserInfo userInfo = JsonUtils.fromJson(JsonUtils.toJson(response.getData()), UserInfo.class);

                // Stores the phone as the remembered user name before the session user is set.
                UserPrefs.setUsername(username);

                application.setUserInfo(userInfo);
                UserPrefs.setPid(application.getUserInfo().getPid());
                UserPrefs.setAid(application.getUserInfo().getAid());

                // Type 12 entries are not replayed by loginWithSavedAccount, which handles only
                // types 11, 1 and 2.
                LoginUserInfoBean bean = LoginUserManager.getInstance().createLoginUserInfo(userInfo, "", 12);
                LoginUserManager.getInstance().saveLoginUser(bean);

                String username = context.getResources().getString(R.string.huanxin) + application.getUserInfo().getAid();
                String pwd = userInfo.getEhash();
                UserPrefs.setHxName(username);
                UserPrefs.setHxPwd(pwd);
                Observable activeChatObservable = activateChat("");
                Observable getAllFriendsObservable = loadFriends(application.getUserInfo().getAid());
                return userInfo.getEstatus() == 0 ? Observable.concat(activeChatObservable, getAllFriendsObservable) : getAllFriendsObservable;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void onComplete() {
                        if (null != loginView) {
                            loginView.finishLogin();
                        }
                    }

                    // Unlike login's subscriber, this shows the message without logging it.
                    public void onError(Throwable e) {
                        if (null != loginView) {
                            loginView.showLoginError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object other) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }


    /**
     * Validates the phone locally, then asks the account repository to send a code. The view is
     * told onVerifyCodeSent for each response and onVerifyCodeFailed for invalid input or a
     * request error.
     */
    public void sendVerifyCode(String phone) {

        int errorId = InputValidator.validatePhone(phone);
        if (-1 != errorId) {
            if (null != loginView) {
                loginView.onVerifyCodeFailed(context.getResources().getString(errorId));
            }
            return;
        }

        // No subscribeOn is applied here, so the request runs on whatever scheduler the
        // repository's observable uses.
        userRepository.requestVerifyCode(phone).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            public void onNext(Object baseResponse) {
                if (null != loginView) {
                    loginView.onVerifyCodeSent();
                }
            }

            public void onError(Throwable e) {
                if (null != loginView) {
                    loginView.onVerifyCodeFailed(e.getMessage());
                }
            }

            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    /**
     * Leaves the login screen after a successful login. It starts the XMPP service, clears chat
     * listeners, picks the next screen from the current UserInfo and finishes the hosting
     * Activity.
     */
    public void navigateAfterLogin() {
        initSdk();
        ImManager.getInstance().clearChatListener();
        Intent intent = null;
        String flag = "com";
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        // When validateUserInfo returns -1, RegisterUserInfoActivity opens with flag "com" and the
        // UserInfo; any other result opens MainActivity.
        if (RegisterInputValidator.validateUserInfo(userInfo) == -1) {
            intent = new Intent(context, RegisterUserInfoActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }


        // Finishing runs only while the fragment reference is still available.
        if (null != view && null != view.get()) {
            ((BasePresenterFragment) view.get()).getActivity().finish();
        }
    }


    /**
     * Looks up saved logins of one type and shows them.
     */
    public void loadLoginHistory(int userLoginType) {
        // The previous list is emptied in place before being replaced, so a view still holding
        // that old reference sees it empty.
        if (loginUserList != null) {
            loginUserList.clear();
        }
        loginUserList = LoginUserManager.getInstance()
                .getLoginUsersByType(userLoginType);
        if (loginView != null) {
            loginView.showUserList(loginUserList);
        }
    }

    /**
     * Replays a history entry. A null entry or an empty account only shows an error message.
     * Otherwise the view is given the account and password, and the login is repeated by the
     * entry's type.
     */
    public void loginWithSavedAccount(LoginUserInfoBean loginUserInfoBean) {
        if (loginUserInfoBean == null || TextUtils.isEmpty(loginUserInfoBean.getAccount())) {
            if (loginView != null)
                loginView.showMsg(R.string.user_login_user_info_error);
            return;
        }

        // the saved password is kept encrypted; one saved as plain text before that is read as is
        String password = CipherUtil.decrypt(loginUserInfoBean.getPassword());
        if (password == null) password = loginUserInfoBean.getPassword();
        if (loginView != null) {
            loginView.onLoginSuccess(loginUserInfoBean.getAccount(), password);
        }

        // Type 11 replays password login, and types 2 and 1 restart QQ or WeChat authorization.
        // Other types, such as 12 from code login, stop after filling the view.
        switch (loginUserInfoBean.getLoginType()) {
            case 11: // account and password
                // An entry saved without its password cannot be replayed. The view's login is
                // ended and the user is asked to type the password.
                if (!TextUtils.isEmpty(password)) {
                    login(loginUserInfoBean.getAccount(), password);
                } else {
                    if (loginView != null) {
                        loginView.onLoginComplete();
                        loginView.showMsg(R.string.user_input_password);
                    }
                }
                break;
            case 2: // QQ
                thirdPartyLogin(2);
                break;
            case 1: // WeChat
                thirdPartyLogin(1);
                break;
        }
    }
}
