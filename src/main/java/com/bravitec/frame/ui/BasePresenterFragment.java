/*
 * Abstract base fragment with lazy loading: the layout is inflated once and kept across view
 * recreation, views are bound and init hooks run in onActivityCreated, and initData waits until
 * the fragment is both prepared and visible, then runs only once. Loading, error and message calls
 * are forwarded to the host when it is a BasePresenterActivity and dropped otherwise, while page
 * states use the fragment's own LoadSir service. A static handler holds the fragment weakly and
 * forwards messages to handlerMessage.
 */
package com.bravitec.frame.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.BaseView;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.ui.widget.pagestate.RetryCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BasePresenterFragment<P extends BasePresenter>
    extends Fragment implements BaseView {
  protected View mRootView;
  private Unbinder mUnBinder;
  @Inject
  protected P presenter;

  protected LoadService mLoadService;
  /**
   * 上下文
   */
  protected Context mContext;
  /**
   * 标志位，标志Fragment已经初始化完成。
   */
  protected boolean isPrepared;
  /**
   * Fragment当前状态是否可见。
   */
  protected boolean isVisible;

  /**
   * 标志位，Fragment是否第一次可见
   */
  protected boolean isFirst = true;

  public FragmentHandler mHandler = new FragmentHandler(this);

  public static class FragmentHandler extends Handler {
    private WeakReference<BasePresenterFragment> fragmentRef;

    public FragmentHandler(BasePresenterFragment fragment) {
      fragmentRef = new WeakReference<BasePresenterFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      if (fragmentRef != null && fragmentRef.get() != null) {
        if (fragmentRef.get() instanceof BasePresenterFragment) {
          fragmentRef.get().handlerMessage(msg);
        }
      }
    }
  }

  public void handlerMessage(Message msg) {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init(savedInstanceState);
    mContext = getContext();
    // Component setup runs in onCreate, before any view exists, so the presenter is ready for the
    // view hooks.
    setupFragmentComponent(BravitecApplication.getInstance().getAppComponent());
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The root view is inflated once and reused when the view is recreated, so field state in it
    // survives.
    if (mRootView == null) {
      mRootView = inflater.inflate(provideContentViewId(), container, false);
    }
    if (useLoadSir()) {
      // Registration happens once per instance; later calls return the same load layout, which
      // wraps registerTarget().
      if (mLoadService == null) {
      mLoadService = LoadSir.getDefault()
          .register(registerTarget(), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
              onPageRetry(v);
            }
          });
      }
      return mLoadService.getLoadLayout();
    } else {
      return mRootView;
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // isPrepared is set here, but lazyLoad is not called, so the first load waits for
    // setUserVisibleHint or onResume.
    isPrepared = true;
    mUnBinder = ButterKnife.bind(this, mRootView);
    initView(savedInstanceState);
    initListener(savedInstanceState);
    // EventBus throws when a subscriber registers twice, so the check covers onActivityCreated
    // running again for the same instance.
    if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // This can run before the view exists; lazyLoad's isPrepared check turns such an early call
    // into a no-op.
    if (getUserVisibleHint()) {
      isVisible = true;
      lazyLoad();
    } else {
      isVisible = false;
      onInvisible();
    }
  }

  protected void init(Bundle savedInstanceState) {

  }

  protected void lazyLoad() {
    // Example: prepared, visible and first time gives initData and sets isFirst to false; every
    // later visibility change returns here.
    if (!isPrepared || !isVisible || !isFirst) {
      return;
    }
    initData();
    isFirst = false;
  }

  protected void onInvisible() {
  }

  public View findViewById(int id) {
    // Searches inside the kept root view and returns null before it has been inflated.
    if (mRootView != null) {
      return mRootView.findViewById(id);
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-applying a true hint routes through lazyLoad, so a fragment that is visible by default
    // loads on its first resume.
    if (getUserVisibleHint()) {
      setUserVisibleHint(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.destroy();
    }
    if (mUnBinder != null) {
      mUnBinder.unbind();
    }
    if (useEventBus()) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe
  public void onEvent(String event) {

  }

  @Override
  public void showLoading(String data) {
    // Forwarding is silently skipped when the fragment is detached or the host is another kind of
    // activity.
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showLoading(data);
  }

  @Override
  public void showLoading(String tip, boolean cancel) {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showLoading(tip, cancel);
  }

  @Override
  public void hideLoading() {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).hideLoading();
  }

  /**
   * Left empty because the dialog is owned by the host activity.
   */
  @Override
  public void initLoadingDialog(boolean isCancelable) {

  }

  @Override
  public void showError(String text) {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showError(text);
  }

  @Override
  public void showError(int resId) {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showError(resId);
  }

  @Override
  public void showMsg(String msg) {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showMsg(msg);
  }

  @Override
  public void showMsg(int resId) {
    if (getActivity() == null || !(getActivity() instanceof BasePresenterActivity)) {
      return;
    }
    ((BasePresenterActivity) getActivity()).showMsg(resId);
  }

  @Override
  public void showPageLoading() {
    // These page-state calls act on the fragment's own LoadService and do nothing unless
    // useLoadSir() returned true.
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

  protected boolean useEventBus() {
    return true;
  }

  protected boolean useLoadSir() {
    return false;
  }

  protected void setupFragmentComponent(AppComponent appComponent) {
  }

  protected abstract int provideContentViewId();

  protected void initView(Bundle savedInstanceState) {
  }

  protected void initListener(Bundle savedInstanceState) {
  }

  protected void onPageRetry(View view) {
  }

  /**
   * Called from lazyLoad at most once per instance, since nothing in this class resets isFirst.
   */
  public void initData() {
  }

  protected Object registerTarget() {
    // Defaults to the kept root view, which onCreateView always inflates before registering it.
    return mRootView;
  }
}
