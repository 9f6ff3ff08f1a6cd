/*
 * Abstract base activity that runs a fixed setup order in onCreate, undoes it in onDestroy, and
 * implements the view contract with a loading dialog, short toasts and LoadSir page states.
 * Subclasses plug in through hooks: the layout id, a component setup step that can fill the
 * injected presenter, flags for EventBus and LoadSir, and init callbacks that run after views are
 * bound. A static handler holds the activity only weakly and forwards messages to handlerMessage.
 * Touch dispatch hides the soft keyboard on a down event outside the filtered views while a listed
 * EditText has focus.
 */
package com.bravitec.frame.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.BaseView;
import com.bravitec.frame.ui.widget.dialog.LoadingDialog;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.ui.widget.pagestate.RetryCallback;
import com.bravitec.frame.util.ActivityUtil;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenterActivity<P extends BasePresenter>
    extends FragmentActivity implements BaseView {

  private static final String MARK = Build.MANUFACTURER.toLowerCase();
  LoadingDialog loadingDialog = null;
  protected LoadService mLoadService;
  private Unbinder mUnbinder;
  /**
   * Cancelable flag captured when the dialog is first built; showLoading reuses it when it has to
   * build the dialog itself, so a dialog created only through showLoading starts non-cancelable.
   */
  private boolean isCancelDialogAble = false;
  /**
   * Filled from outside the class, for example by the members injector; it stays null if
   * setupActivityComponent injects nothing, which is why onDestroy null-checks it.
   */
  @Inject
  protected P presenter;

  public ActivityHandler mHandler = new ActivityHandler(this);

  public static class ActivityHandler extends Handler {
    private WeakReference<Context> contextRef;

    public ActivityHandler(Context context) {
      contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      // The weak reference lets a collected activity be skipped instead of being kept alive by
      // queued messages; messages arriving after collection are ignored.
      if (contextRef != null && contextRef.get() != null) {
        if (contextRef.get() instanceof BasePresenterActivity) {
          ((BasePresenterActivity) contextRef.get()).handlerMessage(msg);
        }
      }
    }
  }

  protected void handlerMessage(Message msg) {
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityUtil.initActivity(this);
    init(savedInstanceState);
    BravitecApplication.getInstance().addActivity(this);
    // Component setup runs before the layout and every init hook, so an injected presenter is
    // already in place when initView and initData run.
    setupActivityComponent(BravitecApplication.getInstance().getAppComponent());
    super.setContentView(provideContentViewId());
    updateContentView();
    // Binding comes after the layout is set and after updateContentView, so views that exist by
    // then can be bound.
    mUnbinder = ButterKnife.bind(this);
    // LoadSir wraps registerTarget(), the activity by default, and routes its retry clicks to
    // onPageRetry.
    if (useLoadSir()) {
      mLoadService = LoadSir.getDefault()
          .register(registerTarget(), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
              onPageRetry(v);
            }
          });
    }
    if (useEventBus()) {
      // EventBus rejects a subscriber with no @Subscribe methods; onEvent(String) below gives
      // every subclass at least one.
      EventBus.getDefault().register(this);
    }
    // Init hooks run last, always in view, data, listener order.
    initView(savedInstanceState);
    initData(savedInstanceState);
    initListener(savedInstanceState);
  }

  private void excuteStatesBar() {
    ViewGroup viewGroup =
        (ViewGroup) getWindow().findViewById(android.R.id.content);
    View childView = viewGroup.getChildAt(0);
    if (childView != null) {
      childView.setFitsSystemWindows(true);
    }
  }

  protected void init(Bundle savedInstanceState) {
  }

  protected void updateContentView() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // useEventBus() is asked again here, so an override must return the same value as in onCreate
    // to keep register and unregister paired.
    BravitecApplication.getInstance().removeActivity(this);
    if (presenter != null) {
      presenter.destroy();
    }
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }

    // Dismissing before dropping the reference keeps the dialog window from outliving the
    // activity.
    if (loadingDialog != null) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      loadingDialog = null;
    }

    if (useEventBus()) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * 不获得焦点
   */
  public void clearViewFocus(View rootView, int... ids) {
    // Only rootView itself is checked against the ids; its children are not searched, and a null
    // root or empty id list does nothing.
    if (rootView == null || (ids == null || ids.length <= 0)) {
      return;
    }

    for (int id : ids) {
      if (rootView.getId() == id) {
        rootView.clearFocus();
        break;
      }
    }
  }

  /**
   * 默认事件订阅
   *
   * @param event 事件
   */
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEvent(String event) {
  }

  public boolean isFocusEditText(View v, int... ids) {
    // A null or non-EditText view fails the instanceof test and yields false.
    if (v instanceof EditText) {
      EditText editText = (EditText) v;
      for (int id : ids) {
        if (editText.getId() == id) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 过滤点击事件 if(isTouchView(new View[]{bt}, ev))
   */
  public boolean isTouchView(View[] views, MotionEvent ev) {

    // Each view's on-screen rectangle is tested with strict comparisons, so a touch exactly on an
    // edge does not count; for a 50 by 40 view at (100, 200), x must lie in (100, 150) and y in
    // (200, 240).
    if (views == null || views.length == 0)
      return false;

    // 获取坐标
    int[] location = new int[2];
    for (View view : views) {
      view.getLocationOnScreen(location);
      int x = location[0];
      int y = location[1];
      if (ev.getX() > x && ev.getX() < (x + view.getWidth()) && ev.getY() > y && ev.getY()
          < (y + view.getHeight())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only ACTION_DOWN is examined, and every path still passes the event to super, so hiding the
    // keyboard never consumes the touch.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (isTouchView(filterViewByIds(), ev)) {
        return super.dispatchTouchEvent(ev);
      }

      // With no ids listed, keyboard hiding is off and the event goes straight through.
      if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0)
        return super.dispatchTouchEvent(ev);
      View v = getCurrentFocus();
      if (isFocusEditText(v, hideSoftByEditViewIds())) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
        // After the keyboard hides, focus is cleared only if the focused view's own id is listed.
        clearViewFocus(v, hideSoftByEditViewIds());
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  protected boolean useEventBus() {
    return true;
  }

  /**
   * Off by default, so the page-state methods below do nothing unless a subclass returns true.
   */
  protected boolean useLoadSir() {
    return false;
  }

  protected void onPageRetry(View v) {
  }

  protected void setupActivityComponent(AppComponent appComponent) {
  }

  protected abstract int provideContentViewId();

  protected void initView(Bundle savedInstanceState) {
  }

  protected void initData(Bundle savedInstanceState) {
  }

  protected void initListener(Bundle savedInstanceState) {
  }

  @Override
  public void initLoadingDialog(boolean isCancelable) {
    // Only the first call takes effect; later calls with another flag are ignored until onDestroy
    // clears the dialog.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      isCancelDialogAble = isCancelable;
      loadingDialog.setCancelable(isCancelDialogAble);
    }
  }

  @Override
  public void showLoading(String tip) {
    if (loadingDialog == null) {
      initLoadingDialog(isCancelDialogAble);
    }

    if (loadingDialog != null) {
      // An empty tip keeps the previous message; a dialog that is already showing restarts its
      // animation instead of being shown again.
      if (!TextUtils.isEmpty(tip)) {
        loadingDialog.setMessage(tip);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      } else {
        loadingDialog.restartAnimation();
      }
    }
  }

  @Override
  public void showLoading(String tip, boolean cancel) {
    showLoading(tip);
    if (loadingDialog != null) {
      // The flag is applied after showing and stays on the dialog, since later showLoading(tip)
      // calls never reset it.
      loadingDialog.setCancelable(cancel);
    }
  }

  @Override
  public void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.cancel();
    }
  }

  @Override
  public void showError(String text) {
    // Null or empty text shows nothing; showMsg below behaves the same way.
    if (!TextUtils.isEmpty(text)) {
      Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void showError(int resId) {
    // The id is resolved with getString, which throws Resources.NotFoundException for an unknown
    // id.
    showError(getString(resId));
  }

  @Override
  public void showMsg(String text) {
    if (!TextUtils.isEmpty(text)) {
      Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void showMsg(int resId) {
    showMsg(getString(resId));
  }

  @Override
  public void showPageLoading() {
    // mLoadService is null unless useLoadSir() returned true, so every page-state call here is
    // then a no-op.
    if (mLoadService != null) {
      mLoadService.showCallback(LoadingCallback.class);
    }
  }

  @Override
  public void showPageEmpty() {
    if (mLoadService != null) {
      mLoadService.showCallback(EmptyCallback.class);
    }
  }

  @Override
  public void showPageError() {
    if (mLoadService != null) {
      mLoadService.showCallback(RetryCallback.class);
    }
  }

  @Override
  public void showPageContent() {
    if (mLoadService != null) {
      mLoadService.showSuccess();
    }
  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    // Every resource lookup overwrites the configuration with defaults, so settings such as the
    // user's font scale do not reach lookups made through this method.
    Configuration config = new Configuration();
    config.setToDefaults();
    res.updateConfiguration(config, res.getDisplayMetrics());
    return res;
  }

  protected Object registerTarget() {
    // The default target is the whole activity; LoadSir then manages its content area.
    return this;
  }

  /**
   * 设置需要过滤触摸的控件
   */
  public View[] filterViewByIds() {
    // Null means no views are excluded from keyboard handling.
    return null;
  }

  /**
   * 设置过滤虚拟键盘点击外部Id
   */
  public int[] hideSoftByEditViewIds() {
    // Null turns keyboard hiding in dispatchTouchEvent off.
    return null;
  }
}
