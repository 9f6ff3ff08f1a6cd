/*
 * Loads a GeneralBean and a ProfileBean together. After a 500 ms delay it stores both beans,
 * inflates the host stub, binds itself as the profile model and passes the given fragment into the
 * layout. onClick either asks the fragment to open a picker or moves focus and the soft keyboard
 * to an edit field. The setter methods, grouped as picker callbacks, write their results into
 * profileData's observable fields. submit sends both beans, and on success it refreshes the
 * application's stored user info from profileData. Load and save are guarded by the refresh
 * spinner and by saveState.
 */
package com.draralor.vitaphone.activity.archives.viewmodel;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.draralor.vitaph1.binding.GeneralProfileBinding;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.fragment.GeneralProfileFragment;
import com.draralor.vitaphone.activity.archives.data.GeneralCallbacks;
import com.draralor.vitaphone.activity.archives.data.ProfilePresenter;
import com.draralor.vitaphone.bean.healthprofile.GeneralBean;
import com.draralor.vitaphone.bean.healthprofile.ProfileBean;
import com.draralor.vitaphone.sync.KeyboardWatcher;

/**
 * 个人资料
 */
public class GeneralProfilePresenter {
    /**
     * Passed to the layout as its fragment variable; onClick reaches the fragment again through
     * binding.getFragment().
     */
    private GeneralProfileFragment fragment;
    private ProfileHost host;
    private ProfilePresenter repository;

    public final static int STATE_IDLE = 0;
    public final static int STATE_FAILED = 1;
    public final static int STATE_SAVING = 2;

    public GeneralProfileBinding binding;
    public ObservableField<GeneralBean> generalData = new ObservableField<>();
    public ObservableField<ProfileBean> profileData = new ObservableField<>();
    public ObservableInt saveState = new ObservableInt(STATE_IDLE);
    public ObservableField<String> hint = new ObservableField<>("");

    public GeneralProfilePresenter(ProfileHost host, GeneralProfileFragment fragment) {
        this.host = host;
        this.fragment = fragment;
        this.repository = new ProfilePresenter();
    }

    public void loadGeneralProfile(long userId) {
        if (host.isRefreshing()) return;
        host.setRefreshing(true);
        repository.loadProfile(userId, new GeneralCallbacks.GeneralLoadCallback() {
            @Override
            public void onLoaded(final GeneralBean generalBean, final ProfileBean profileBean) {
                // Both beans are stored only inside the delayed runnable, so for 500 ms after
                // onLoaded, generalData and profileData keep their earlier values, which are null
                // on the first load.
                host.binding.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generalData.set(generalBean);
                        profileData.set(profileBean);
                        host.ensureStubInflated();
                        binding = (GeneralProfileBinding) host.getDataBinding();
                        binding.setProfileModel(GeneralProfilePresenter.this);
                        binding.setFragment(fragment);
                        host.setRefreshing(false);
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
        if (saveState.get() == STATE_SAVING) return;
        saveState.set(STATE_SAVING);
        // Sends the beans held right now, which include any edits made through the setters since
        // the load.
        repository.saveProfile(userId, generalData.get(), profileData.get(), new GeneralCallbacks.GeneralSaveCallback() {
            @Override
            public void onSaved() {
                saveState.set(STATE_IDLE);
                // Refreshes the stored user info from the profile in profileData after the state
                // is reset.
                VitaPhoneApplication.getVitaInstance().getUserInfo().refreshUserInfo(profileData.get());
            }

            @Override
            public void onSaveFailed(int messageId) {
                saveState.set(STATE_FAILED);
                // Takes the context from host.getBinding(), the outer binding, rather than from
                // the inflated one.
                showMessage(host.getBinding().getRoot().getContext().getString(messageId));
            }
        });
    }

    public void onClick(View v) {
        // Views are matched by identity against binding fields, so this needs a completed load; a
        // view not listed here is ignored.
        if (v == binding.editBirthdate) {
            binding.getFragment().showBirthdayPicker(profileData.get().birthdate.get());
        } else if (v == binding.layoutHeight) {
            binding.getFragment().showHeightPicker(profileData.get().height.get());
        } else if (v == binding.layoutSurname) {
            // Requests focus, opens the keyboard, then puts the cursor after the last character,
            // so typing adds to the existing text.
            binding.editAddress.requestFocus();
            KeyboardWatcher.showSoftInput(binding.getFragment().getContext(), binding.editAddress);
            binding.editAddress.setSelection(binding.editAddress.getText().length());
        } else if (v == binding.layoutBirthdate) {
            binding.editNativePlace.requestFocus();
            KeyboardWatcher.showSoftInput(binding.getFragment().getContext(), binding.editNativePlace);
            binding.editNativePlace.setSelection(binding.editNativePlace.getText().length());
        } else if (v == binding.editJob) {
            binding.getFragment().showJobPicker();
        } else if (v == binding.editLocation) {
            binding.getFragment().showCityPicker();
        }
    }

    //region 生日、职业、地址、城市、 身高 回调

    public void setBirthdate(long date) {
        // A date of 0 is stored as 1; any other value, including a negative one, is stored as
        // given.
        if (date == 0) date = 1;    // 为0时默认为1
        profileData.get().birthdate.set(date);
    }

    public void setHeight(int height) {
        profileData.get().height.set(height);
    }

    public void setJob(String job) {
        profileData.get().job.set(job);
    }

    /**
     * An argument that is null or empty keeps the current value. For example, ("X", "") updates
     * only location.
     */
    public void setLocationAndAddress(String location, String address) {
        if (!TextUtils.isEmpty(location)) profileData.get().location.set(location);
        if (!TextUtils.isEmpty(address)) profileData.get().address.set(address);
    }

    //endregion

    private void showMessage(String message) {
        // Setting an equal string would not notify observers, so notifyChange makes a repeated
        // message show again.
        if (TextUtils.equals(message, hint.get())) {
            hint.notifyChange();
        } else {
            hint.set(message);
        }
    }
}
