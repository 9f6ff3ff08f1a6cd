/*
 * Loads five section objects, a list of AgeFields, a list of StringPairHolder and a
 * RelatedDiseaseBean from the data-layer RelatedDiseasePresenter. It keeps all but the bean as
 * fields. After 500 ms it inflates the host stub, binds itself as view model and fills a vertical
 * RecyclerView with a RelatedDiseaseAdapter built from the loaded objects. submit sends the held
 * references back to the repository; these are the same ones given to the adapter. Save progress
 * and failures are reported through saveState and hint.
 */
package com.draralor.vitaphone.activity.archives.viewmodel;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.draralor.vitaph1.binding.RelatedDiseaseBinding;
import com.draralor.vitaphone.activity.adapter.RelatedDiseaseAdapter;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;
import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;
import com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;
import com.draralor.vitaphone.activity.archives.data.RelatedDiseaseContract;
import com.draralor.vitaphone.bean.healthprofile.RelatedDiseaseBean;

import java.util.List;

/**
 * 相关病史
 */
public class RelatedDiseasePresenter {

    private ProfileHost host;
    /**
     * The data-layer class has the same simple name as this class, so both the field and the
     * constructor refer to it by its full name.
     */
    private com.draralor.vitaphone.activity.archives.data.RelatedDiseasePresenter repository;

    public static final int STATE_IDLE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SAVING = 2;

    public RelatedDiseaseBinding binding;
    private IntegerObservableHolder basicInfo;
    private StatusTextLink lifestyle;
    private ValueBoundsBinding medicalHistory;
    private DecimalInputViewModel familyHistory;
    private TnbDiseaseViewModel habits;
    public List<AgeFields> diseases;
    private List<StringPairHolder> symptoms;
    public ObservableInt saveState = new ObservableInt(STATE_IDLE);
    public ObservableField<String> hint = new ObservableField<>("");

    public RelatedDiseasePresenter(ProfileHost host) {
        this.host = host;
        this.repository = new com.draralor.vitaphone.activity.archives.data.RelatedDiseasePresenter();
    }

    public void loadRelatedDisease(long userId) {
        if (host.isRefreshing()) return;
        host.setRefreshing(true);

        repository.loadRelatedDisease(userId, new RelatedDiseaseContract.RelatedLoadCallback() {

            @Override
            public void onLoaded(final IntegerObservableHolder basicInfo, final StatusTextLink lifestyle,
                                 final ValueBoundsBinding medicalHistory, final DecimalInputViewModel familyHistory,
                                 final TnbDiseaseViewModel habits, final List<AgeFields> diseases,
                                 final List<StringPairHolder> symptoms, final RelatedDiseaseBean relatedDisease) {
                // The fields are assigned as soon as the data arrives, before the delayed binding.
                // A submit made during the 500 ms window already sends the new objects, even
                // though the list is not yet shown.
                RelatedDiseasePresenter.this.basicInfo = basicInfo;
                RelatedDiseasePresenter.this.lifestyle = lifestyle;
                RelatedDiseasePresenter.this.medicalHistory = medicalHistory;
                RelatedDiseasePresenter.this.familyHistory = familyHistory;
                RelatedDiseasePresenter.this.habits = habits;
                RelatedDiseasePresenter.this.diseases = diseases;
                RelatedDiseasePresenter.this.symptoms = symptoms;
                host.binding.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        host.setRefreshing(false);
                        host.ensureStubInflated();
                        binding = (RelatedDiseaseBinding) host.getDataBinding();
                        binding.setViewModel(RelatedDiseasePresenter.this);
                        // The RecyclerView gets a vertical LinearLayoutManager built from the
                        // inflated layout's context, then the adapter.
                        binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));

                        // relatedDisease reaches only the adapter; it is not kept as a field, so
                        // submit does not send it.
                        RelatedDiseaseAdapter adapter = new RelatedDiseaseAdapter(basicInfo, lifestyle, medicalHistory,
                                familyHistory, habits, diseases, symptoms, relatedDisease);

                        binding.recyclerView.setAdapter(adapter);
                        host.disableRefreshAfter(500);
                    }
                }, 500);
            }

            @Override
            public void onError() {
                host.setRefreshing(false);
                host.disableRefreshAfter(500);
                host.showErrorView();
            }
        });
    }

    public void submit(long userId) {
        // Repeated taps while a save is pending are ignored, but STATE_FAILED still allows a
        // retry.
        if (saveState.get() == STATE_SAVING) return;
        saveState.set(STATE_SAVING);
        // Before a successful load, every object passed here is still null.
        repository.saveRelatedDisease(userId, basicInfo, lifestyle, medicalHistory, familyHistory, habits, diseases,
                symptoms, new RelatedDiseaseContract.RelatedSaveCallback() {

                    @Override
                    public void onSuccess() {
                        saveState.set(STATE_IDLE);
                    }

                    @Override
                    public void onFail(int messageId) {
                        saveState.set(STATE_FAILED);
                        // Reads the context from the inflated binding, so this needs a completed
                        // load.
                        showMessage(binding.getRoot().getContext().getString(messageId));
                    }
                });
    }

    /**
     * Hands the current familyHistory object to the repository's applyAssistCheck; before a load
     * that object is null.
     */
    public void saveFamilyHistory() {
        repository.applyAssistCheck(familyHistory);
    }

    public void onSaveComplete() {
    }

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
