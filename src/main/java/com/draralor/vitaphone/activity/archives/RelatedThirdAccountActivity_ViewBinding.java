/*
 * Binds RelatedThirdAccountActivity's two status TextViews and wires its QQ, WeChat and cancel
 * views to doClick, each click passing through a DebouncingOnClickListener. The one-argument
 * constructor binds against the activity's decor view. The three clickable views are kept so
 * unbind can detach their listeners, and unbind may run only once, since a second call finds
 * target null and throws.
 */
package com.draralor.vitaphone.activity.archives;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class RelatedThirdAccountActivity_ViewBinding implements Unbinder {
  private RelatedThirdAccountActivity target;

  private View qqView;

  private View wechatView;

  private View cancelView;

  @UiThread
  public RelatedThirdAccountActivity_ViewBinding(RelatedThirdAccountActivity target) {
    // Looks views up from the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelatedThirdAccountActivity_ViewBinding(final RelatedThirdAccountActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType and findRequiredView fail when an id is absent from the layout, and
    // the quoted text names the field or method in that failure.
    target.tvWechatStatus = Utils.findRequiredViewAsType(source, R.id.tv_related_third_account_wechat_status, "field 'tvWechatStatus'", TextView.class);
    target.tvQQStatus = Utils.findRequiredViewAsType(source, R.id.tv_related_third_account_qq_status, "field 'tvQQStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_related_third_account_qq, "method 'doClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_related_third_account_wechat, "method 'doClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_related_third_account_cancel, "method 'doClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedThirdAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so any later unbind call throws.
    this.target = null;

    target.tvWechatStatus = null;
    target.tvQQStatus = null;

    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
