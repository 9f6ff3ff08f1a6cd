/*
 * Loads a FamilyHistoryBean and binds itself to the inflated stub layout as its archive. It keeps
 * five check boxes (checkGxy, checkGxb, checkTnb, checkNcz, checkQw) in step with the bean's flag
 * fields. Data flows both ways: onCheckedChanged writes 1 into the matching flag and calls
 * notifyChange, and the property callback on historyData then rereads all five flags into the
 * check boxes. Binding happens straight away inside onLoaded, with no delay. submit sends the
 * current bean to FamilyHistoryApi and reports the outcome through saveState and hint.
 */
package com.draralor.vitaphone.activity.archives.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.draralor.vitaph1.binding.FragmentFamilyHistoryBinding;
import com.draralor.vitaphone.activity.archives.data.FamilyHistoryApi;
import com.draralor.vitaphone.activity.archives.data.FamilyHistoryCallbacks;
import com.draralor.vitaphone.bean.healthprofile.FamilyHistoryBean;

/**
 * 家族病史
 */
public class FamilyHistoryPresenter {
    private ProfileHost host;
    private FamilyHistoryApi repository;

    public static final int STATE_IDLE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SAVING = 2;

    public FragmentFamilyHistoryBinding binding;
    public ObservableField<FamilyHistoryBean> historyData = new ObservableField<>();
    public ObservableInt saveState = new ObservableInt(STATE_IDLE);
    public ObservableField<String> hint = new ObservableField<>("");

    public FamilyHistoryPresenter(ProfileHost host) {
        this.host = host;
        this.repository = new FamilyHistoryApi();
    }

    public void loadFamilyHistory(long userId) {
        if (host.isRefreshing()) return;
        host.setRefreshing(true);
        repository.loadFamilyHistory(userId, new FamilyHistoryCallbacks.FamilyHistoryLoadCallback() {
            @Override
            public void onLoaded(FamilyHistoryBean familyHistoryBean) {
                historyData.set(familyHistoryBean);
                historyData.get().addCallback();
                // A check box is checked exactly when its flag equals 1; any other value, such as
                // 0, leaves it unchecked.
                historyData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable observable, int propertyId) {
                        binding.checkGxy.setChecked(historyData.get().gxy.get() == 1);
                        binding.checkGxb.setChecked(historyData.get().gxb.get() == 1);
                        binding.checkTnb.setChecked(historyData.get().tnb.get() == 1);
                        binding.checkNcz.setChecked(historyData.get().ncz.get() == 1);
                        binding.checkQw.setChecked(historyData.get().qw.get() == 1);
                    }
                });
                host.setRefreshing(false);
                host.disableRefreshAfter(500);
                // The stub must be inflated before getDataBinding, because the host captures the
                // binding only in its inflate listener.
                host.ensureStubInflated();
                binding = (FragmentFamilyHistoryBinding) host.getDataBinding();
                binding.setArchive(FamilyHistoryPresenter.this);
                // Fires the callback registered above after binding is assigned, so the check
                // boxes show the loaded flags at once.
                historyData.notifyChange();
            }

            @Override
            public void onLoadFailed() {
                host.setRefreshing(false);
                host.disableRefreshAfter(500);
                host.showErrorView();
            }
        });
    }

    public void submit(long userId) {
        if (saveState.get() == STATE_SAVING) return;
        saveState.set(STATE_SAVING);
        // Sends the bean currently held in historyData, including flags set by onCheckedChanged.
        repository.saveFamilyHistory(userId, historyData.get(), new FamilyHistoryCallbacks.FamilyHistorySaveCallback() {
            @Override
            public void onSaved() {
                saveState.set(STATE_IDLE);
            }

            @Override
            public void onSaveFailed(int messageId) {
                saveState.set(STATE_FAILED);
                // Reads the context from the inflated binding, so this needs a load to have
                // succeeded first.
                showMessage(binding.getRoot().getContext().getString(messageId));
            }
        });
    }

    private void showMessage(String message) {
        if (TextUtils.equals(message, hint.get())) {
            hint.notifyChange();
        } else {
            hint.set(message);
        }
    }

    /**
     * Only a check writes a flag: unchecking returns early and leaves the flag unchanged. A button
     * that matches none of the five boxes still triggers notifyChange.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) return;
        if (buttonView == binding.checkQw) {
            historyData.get().qw.set(1);
        } else if (buttonView == binding.checkGxy) {
            historyData.get().gxy.set(1);
        } else if (buttonView == binding.checkGxb) {
            historyData.get().gxb.set(1);
        } else if (buttonView == binding.checkTnb) {
            historyData.get().tnb.set(1);
        } else if (buttonView == binding.checkNcz) {
            historyData.get().ncz.set(1);
        }
        // Refires the property callback, which rewrites all five boxes from the bean. For example,
        // checking checkQw sets qw to 1, and the callback keeps checkQw checked.
        historyData.notifyChange();
    }
}
