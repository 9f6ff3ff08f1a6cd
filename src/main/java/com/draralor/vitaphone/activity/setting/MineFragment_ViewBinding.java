/*
 * Binds the views of MineFragment's layout to the fragment's fields and routes clicks on its
 * tappable items to the fragment's clickCard method. The constructor looks up each view by id,
 * stores the few that the fragment reads into its fields, and attaches one debounced listener per
 * clickable item. Each clickable view is also kept here, because unbind needs it to detach that
 * listener. unbind clears the fragment's fields and those listeners, and it may run only once per
 * binding.
 */
package com.draralor.vitaphone.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, so a null value means the bindings have already
   * been released.
   */
  private MineFragment target;

  /**
   * Each View field below keeps a clickable view from the layout only so that unbind can detach
   * its listener. Several of these views have no field on the fragment at all.
   */
  private View userHeadView;
  private View qrcodeView;
  private View cardiovascularView;
  private View healthFileView;
  private View doctorView;
  private View friendCircleView;
  private View deviceView;
  private View settingView;
  private View calibrateView;
  private View weixinQrcodeView;
  private View walletView;
  private View customServiceView;
  private View hrvView;
  private View framinghamMeasureView;
  private View icvdMeasureView;
  private View counselingRecordsView;

  /**
   * Every lookup uses findRequiredView, which throws if an id is missing from the source layout.
   * The quoted description names the field or method in that exception, so a layout change fails
   * at bind time and not on a later click.
   */
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    View view;
    // The user head image is both a fragment field and a click source. The same view is therefore
    // cast into the field and also kept in userHeadView for unbinding.
    view = Utils.findRequiredView(source, R.id.iv_mine_user, "field 'ivUserHead' and method 'clickCard'");
    target.ivUserHead = Utils.castView(view, R.id.iv_mine_user, "field 'ivUserHead'", ImageView.class);
    userHeadView = view;
    // The listeners capture the constructor's target parameter, not this.target. Clearing the
    // field in unbind does not stop them, so removing the listeners there is what cuts the
    // fragment off. Debouncing drops a click that arrives while an earlier debounced click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_qrcode, "field 'ivQrcode' and method 'clickCard'");
    target.ivQrcode = Utils.castView(view, R.id.iv_my_qrcode, "field 'ivQrcode'", ImageView.class);
    qrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    // These three text views are only read by the fragment, so they get fields but no listener and
    // no View field of their own.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvName'", TextView.class);
    target.mFriendUnreadNumTv = Utils.findRequiredViewAsType(source, R.id.tv_friend_unread_num, "field 'mFriendUnreadNumTv'", TextView.class);
    target.mCounselingRecordUnreadNumTv = Utils.findRequiredViewAsType(source, R.id.tv_counseling_records_unread_num, "field 'mCounselingRecordUnreadNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cardiovascular, "field 'tvCardiovascular' and method 'clickCard'");
    target.tvCardiovascular = Utils.castView(view, R.id.tv_cardiovascular, "field 'tvCardiovascular'", TextView.class);
    cardiovascularView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    // From here on the cards and text items are click-only. They get no fragment field, and every
    // one of them calls the same clickCard, which has to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.card_health_file, "method 'clickCard'");
    healthFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_doctor, "method 'clickCard'");
    doctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_friend_circle, "method 'clickCard'");
    friendCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_device, "method 'clickCard'");
    deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_setting, "method 'clickCard'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_calibrate, "method 'clickCard'");
    calibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin_qrcode, "method 'clickCard'");
    weixinQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet, "method 'clickCard'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_custom_service, "method 'clickCard'");
    customServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_hrv, "method 'clickCard'");
    hrvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_framingham_measure, "method 'clickCard'");
    framinghamMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_icvd_measure, "method 'clickCard'");
    icvdMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_counseling_records, "method 'clickCard'");
    counselingRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCard(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, because it is what releases all the fields and
   * listeners set up in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call fails fast instead of clearing fields that may already have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the rest of the work means a later call always sees the bindings as
    // released.
    this.target = null;

    target.ivUserHead = null;
    target.ivQrcode = null;
    target.tvName = null;
    target.mFriendUnreadNumTv = null;
    target.mCounselingRecordUnreadNumTv = null;
    target.tvCardiovascular = null;

    // Each listener is removed before its view reference is dropped. A view that outlives the
    // binding then holds no listener that points at the fragment.
    userHeadView.setOnClickListener(null);
    userHeadView = null;
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
    cardiovascularView.setOnClickListener(null);
    cardiovascularView = null;
    healthFileView.setOnClickListener(null);
    healthFileView = null;
    doctorView.setOnClickListener(null);
    doctorView = null;
    friendCircleView.setOnClickListener(null);
    friendCircleView = null;
    deviceView.setOnClickListener(null);
    deviceView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    calibrateView.setOnClickListener(null);
    calibrateView = null;
    weixinQrcodeView.setOnClickListener(null);
    weixinQrcodeView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    customServiceView.setOnClickListener(null);
    customServiceView = null;
    hrvView.setOnClickListener(null);
    hrvView = null;
    framinghamMeasureView.setOnClickListener(null);
    framinghamMeasureView = null;
    icvdMeasureView.setOnClickListener(null);
    icvdMeasureView = null;
    counselingRecordsView.setOnClickListener(null);
    counselingRecordsView = null;
  }
}
