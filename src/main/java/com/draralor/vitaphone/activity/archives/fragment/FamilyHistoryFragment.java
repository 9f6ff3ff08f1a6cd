/*
 * Shows and saves the family-history section inside the shell layout from BaseStubFragment, built
 * and loaded the same way as the other profile sections: the presenter over stubHelper, data
 * loaded for the current user's pid. A "save_FamilyHistoryFragment" event either submits or skips
 * straight on when the inherited isFirst flag is set. On success, or when skipping, it posts
 * "save_AssistCheckFragment", so the assist-check section saves next, while a failed save posts
 * "save_failed" and stops the chain. Presenter hints are shown as toasts.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.databinding.Observable;
import android.os.Bundle;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.viewmodel.FamilyHistoryPresenter;
import com.draralor.vitaphone.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyHistoryFragment extends BaseStubFragment {

    /**
     * Gives the string "save_FamilyHistoryFragment", which starts this section's save.
     */
    public static final String TAG = FamilyHistoryFragment.class.getSimpleName();
    private FamilyHistoryPresenter presenter;
    /**
     * Set in initData and reused by submit, so the save goes to the user whose data was loaded.
     */
    private long pid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initData and initListener dereference presenter, so it must be created before they run.
        presenter = new FamilyHistoryPresenter(stubHelper);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_family_history;
    }

    @Override
    public void initData() {
        super.initData();
        pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        presenter.loadFamilyHistory(pid);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);

        presenter.hint.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                DialogHelper.showToast(getActivity(), presenter.hint.get());
            }
        });

        presenter.saveState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // 0 hands the save on to the assist-check section, 1 ends the chain with
                // "save_failed", and other values do nothing.
                if (presenter.saveState.get() == 0) {
                    EventBus.getDefault().post("save_".concat(AssistCheckFragment.TAG));
                } else if (presenter.saveState.get() == 1) {
                    EventBus.getDefault().post("save_failed");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        // Any string other than "save_FamilyHistoryFragment" is ignored, including a null one.
        if (TextUtils.equals(event, "save_".concat(TAG))) {
            if (isFirst) {
                EventBus.getDefault().post("save_".concat(AssistCheckFragment.TAG));
            } else {
                presenter.submit(pid);
            }
        }
    }
}
