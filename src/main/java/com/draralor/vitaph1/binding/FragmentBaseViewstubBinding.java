/*
 * Holds the views of the stub-based page frame as final fields, set once by the subclass
 * constructor. The subclass also decides the local field count passed to ViewDataBinding.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

/**
 * Abstract binding for fragment_base_viewstub: the refresh layout around the page stub, and the
 * error and reload views. The concrete class is FragmentBaseViewstubBindingImpl.
 */
public abstract class FragmentBaseViewstubBinding extends ViewDataBinding {
  public final TextView errorView;
  public final SwipeRefreshLayout refreshLayout;
  public final View reloadView;
  /**
   * Wraps the ViewStub so the page that replaces it, and that page's binding, can still be reached
   * after inflation.
   */
  public final ViewStubProxy viewStub;

  protected FragmentBaseViewstubBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView errorView, SwipeRefreshLayout refreshLayout, View reloadView,
      ViewStubProxy viewStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorView = errorView;
    this.refreshLayout = refreshLayout;
    this.reloadView = reloadView;
    this.viewStub = viewStub;
  }
}
