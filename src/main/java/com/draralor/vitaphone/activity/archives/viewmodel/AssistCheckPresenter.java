/*
 * Loads one AssistCheckBean through AssistCheckRepository into an observable field, then inflates
 * the host's view stub and binds itself to the inflated layout so the layout can read its fields.
 * Loading is guarded against re-entry by the host's refresh spinner, and submitting is guarded by
 * saveState. saveData and restoreData copy the current bean to and from the repository's cache. A
 * failed load shows the host's error view. A failed save sets STATE_FAILED and publishes a message
 * through hint.
 */
package com.draralor.vitaphone.activity.archives.viewmodel;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;

import com.draralor.vitaph1.binding.FragmentAssistCheckBinding;
import com.draralor.vitaphone.activity.archives.data.AssistCheckCallbacks;
import com.draralor.vitaphone.activity.archives.data.AssistCheckRepository;
import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;

public class AssistCheckPresenter {
    private ProfileHost host;
    private AssistCheckRepository repository;

    /**
     * Values of saveState: submit sets STATE_SAVING, and its callbacks move the state back to
     * STATE_IDLE on success or to STATE_FAILED on failure.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SAVING = 2;

    public FragmentAssistCheckBinding binding;
    public ObservableField<AssistCheckBean> assistCheckData = new ObservableField<>();
    public ObservableInt saveState = new ObservableInt(STATE_IDLE);
    public ObservableField<String> hint = new ObservableField<>("");

    public AssistCheckPresenter(ProfileHost host) {
        this.host = host;
        this.repository = new AssistCheckRepository();
    }

    public void loadAssistCheck(long userId) {
        // A running load keeps the refresh spinner on, so a second call returns without starting
        // another fetch.
        if (host.isRefreshing()) return;
        host.setRefreshing(true);
        repository.fetchAssistCheck(userId, new AssistCheckCallbacks.AssistCheckLoadCallback() {
            @Override
            public void onLoaded(AssistCheckBean assistCheckBean) {
                assistCheckData.set(assistCheckBean);
                // Binding is deferred 500 ms on the refresh layout's handler, and binding stays
                // null until this runnable runs.
                host.binding.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        host.ensureStubInflated();
                        binding = (FragmentAssistCheckBinding) host.getDataBinding();
                        binding.setFragment(AssistCheckPresenter.this);
                        host.setRefreshing(false);
                        // Half a second after the result is shown, pull-to-refresh is switched off
                        // through the host.
                        host.disableRefreshAfter(500);
                    }
                }, 500);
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
        // Repeated taps while a save is pending are ignored, but STATE_FAILED does not block a
        // retry.
        if (saveState.get() == STATE_SAVING) return;
        saveState.set(STATE_SAVING);
        repository.submitAssistCheck(userId, new AssistCheckCallbacks.AssistCheckSaveCallback() {
            @Override
            public void onSaved() {
                saveState.set(STATE_IDLE);
            }

            @Override
            public void onSaveFailed(int messageId) {
                saveState.set(STATE_FAILED);
                // Takes the context from the host's outer binding, which exists from construction
                // on, not from the inflated binding.
                showMessage(host.binding.getRoot().getContext().getString(messageId));
            }
        });
    }

    public void restoreData() {
    	assistCheckData.set(repository.getCachedAssistCheck());
    }

    public void saveData() {
    	repository.setCachedAssistCheck(assistCheckData.get());
    }

    private void showMessage(String message) {
        // Setting an equal string would not notify observers, so notifyChange forces a repeated
        // message, such as the same failure twice, to be shown again.
        if (TextUtils.equals(message, hint.get())) {
            hint.notifyChange();
        } else {
            hint.set(message);
        }
    }
}
