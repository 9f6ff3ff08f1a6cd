/*
 * Shows and saves the assist-check section of the profile inside the shell layout from
 * BaseStubFragment. initView builds the presenter over stubHelper, initData loads the section for
 * the current user's pid, and initListener turns the presenter's observable hint and saveState
 * fields into toasts and EventBus posts. It is the last link of a string-event save chain:
 * FamilyHistoryFragment posts "save_AssistCheckFragment", and this fragment either submits or
 * passes straight on, ending with "save_succeed" or "save_failed". Presenter data is restored in
 * onResume and saved in onStop.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.databinding.Observable;
import android.os.Bundle;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.viewmodel.AssistCheckPresenter;
import com.draralor.vitaphone.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssistCheckFragment extends BaseStubFragment {

    /**
     * The simple class name, so "save_" plus TAG gives "save_AssistCheckFragment", the exact
     * string other fragments post to start this section's save.
     */
    public static final String TAG = AssistCheckFragment.class.getSimpleName();
    private AssistCheckPresenter presenter;
    /**
     * Kept from initData so receiveEvent submits for the same user the data was loaded for.
     */
    private long pid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initData and initListener both dereference presenter, so it has to exist before either
        // of them runs.
        presenter = new AssistCheckPresenter(stubHelper);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_assist_check;
    }

    @Override
    public void initData() {
        super.initData();
        pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        presenter.loadAssistCheck(pid);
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
                // A value of 0 posts "save_succeed" and 1 posts "save_failed"; any other value
                // posts nothing.
                if (presenter.saveState.get() == 0) {
                    EventBus.getDefault().post("save_succeed");
                } else if (presenter.saveState.get() == 1) {
                    EventBus.getDefault().post("save_failed");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with saveData in onStop, so presenter state survives the fragment leaving and
        // returning to the foreground.
        presenter.restoreData();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.saveData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        // TextUtils.equals accepts a null event, and any other string, including another
        // fragment's "save_" event, is ignored.
        if (TextUtils.equals(event, "save_".concat(TAG))) {
            // With the inherited isFirst flag set, nothing is submitted and success is reported
            // directly, so the save chain still finishes.
            if (isFirst) {
                EventBus.getDefault().post("save_succeed");
            } else {
                presenter.submit(pid);
            }
        }
    }
}
