/*
 * Binds CompositeReportFragment's views and click handlers from the inflated layout, and undoes
 * them in unbind. The constructor looks up the list, the refresh layout, the tip view and the
 * calendar icon by id, and throws if any of them is absent. It forwards list item clicks to
 * onItemClick and icon clicks to onClick, the latter through a debouncing listener. unbind nulls
 * the fragment's view fields and removes both listeners.
 */
package com.draralor.vitaphone.activity.report.composite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.ReportTipView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CompositeReportFragment_ViewBinding implements Unbinder {
  private CompositeReportFragment target;

  /**
   * Kept only so that unbind can remove the listeners from these two views.
   */
  private View lvCompositeView;

  private View calenderView;

  @UiThread
  public CompositeReportFragment_ViewBinding(final CompositeReportFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lv_composite, "field 'lvComposite' and method 'onItemClick'");
    target.lvComposite = Utils.castView(view, R.id.lv_composite, "field 'lvComposite'", ListView.class);
    lvCompositeView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_composite_report, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", ReportTipView.class);
    view = Utils.findRequiredView(source, R.id.iv_compose_report_calender, "method 'onClick'");
    calenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompositeReportFragment target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind call throws
    // IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComposite = null;
    target.smartRefreshLayout = null;
    target.mTipView = null;

    ((AdapterView<?>) lvCompositeView).setOnItemClickListener(null);
    lvCompositeView = null;
    calenderView.setOnClickListener(null);
    calenderView = null;
  }
}
