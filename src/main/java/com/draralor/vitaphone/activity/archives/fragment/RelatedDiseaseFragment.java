/*
 * Loads the user's related-disease data into a presenter and takes part in an EventBus save chain.
 * An event naming this fragment makes it submit, or forward at once when isFirst is set. The
 * presenter's saveState then reports the result: success passes the save on to
 * FamilyHistoryFragment, and failure posts save_failed. Any change to the presenter's hint is
 * shown as a toast.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.databinding.Observable;
import android.os.Bundle;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.viewmodel.RelatedDiseasePresenter;
import com.draralor.vitaphone.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Second step of the save chain. On "save_RelatedDiseaseFragment" it submits, then hands the save
 * on to FamilyHistoryFragment.
 */
public class RelatedDiseaseFragment extends BaseStubFragment {

    public static final String TAG = RelatedDiseaseFragment.class.getSimpleName();
    private RelatedDiseasePresenter presenter;
    private long pid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Both initData and initListener use presenter, so it must already exist when they run.
        presenter = new RelatedDiseasePresenter(stubHelper);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_related_disease;
    }

    @Override
    public void initData() {
        super.initData();
        pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        presenter.loadRelatedDisease(pid);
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
                // Only 0 and 1 trigger anything. On 0 the save is finished and the chain moves on;
                // on 1 a failure is reported. Any other value is ignored.
                if (presenter.saveState.get() == 0) {
                    presenter.onSaveComplete();
                    EventBus.getDefault().post("save_".concat(FamilyHistoryFragment.TAG));
                } else if (presenter.saveState.get() == 1) {
                    EventBus.getDefault().post("save_failed");
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The lipid values edited here belong to the assist-check record shared with that tab.
        presenter.saveFamilyHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        // The expected event is built from TAG, the class's simple name. Renaming the class
        // changes the event this fragment responds to.
        if (TextUtils.equals(event, "save_".concat(TAG))) {
            // When isFirst is set, nothing is submitted here and the next fragment is asked to
            // save right away.
            if (isFirst) {
                EventBus.getDefault().post("save_".concat(FamilyHistoryFragment.TAG));
            } else {
                presenter.submit(pid);
            }
        }
    }
}
