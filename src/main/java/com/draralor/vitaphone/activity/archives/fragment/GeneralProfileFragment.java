/*
 * Shows and edits the general profile section. The presenter gets both stubHelper and this
 * fragment, and the public show*Picker methods put up dialogs whose choices go back through
 * presenter setters: birth date, height, job, and location from ChooseCityActivity. Loading uses
 * the current user's pid. Saving joins the string-event chain: "save_GeneralProfileFragment"
 * submits, or skips when the inherited isFirst flag is set, and success passes on with
 * "save_RelatedDiseaseFragment". A failed save posts "save_failed". Presenter hints are shown as
 * toasts.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.viewmodel.GeneralProfilePresenter;
import com.draralor.vitaphone.activity.friends.ChooseCityActivity;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelArrayAdapter;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;
import com.draralor.vitaphone.views.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeneralProfileFragment extends BaseStubFragment {

    public static final String TAG = GeneralProfileFragment.class.getSimpleName();
    private GeneralProfilePresenter presenter;
    /**
     * Set in initData so submit targets the same user whose profile was loaded.
     */
    private long pid;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_general_profile;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Unlike the other sections, the presenter also receives this fragment, which exposes the
        // picker methods below.
        presenter = new GeneralProfilePresenter(stubHelper, this);
    }

    @Override
    public void initData() {
        super.initData();
        pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        presenter.loadGeneralProfile(pid);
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
                if (presenter.saveState.get() == 0) {
                    // Success hands the save on to the related-disease section; 1 ends the chain
                    // with "save_failed"; other values do nothing.
                    EventBus.getDefault().post("save_".concat(RelatedDiseaseFragment.TAG));
                } else if (presenter.saveState.get() == 1) {
                    EventBus.getDefault().post("save_failed");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        // Only "save_GeneralProfileFragment" is acted on; null and other strings are ignored.
        if (TextUtils.equals(event, "save_".concat(TAG))) {
            if (isFirst) {
                EventBus.getDefault().post("save_".concat(RelatedDiseaseFragment.TAG));
            } else {
                presenter.submit(pid);
            }
        }
    }

    /**
     * The wheel starts at the day held in birthday, read as epoch millis in the default time zone.
     * Calendar.MONTH is zero-based and is passed to setDate unchanged. On submit the selected
     * millis go to setBirthdate, and cancel leaves the presenter untouched.
     */
    public void showBirthdayPicker(long birthday) {
        ContentPopupDialog dialog = new ContentPopupDialog(getActivity());
        dialog.setContentView(R.layout.dialog_register_birthday);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        final WheelDatePicker datePicker = new WheelDatePicker(dialog.getContentLayout(),true);
        // The picker gets the screen height in pixels from ScreenInfo.
        datePicker.screenHeight = screenInfo.getScreenHeight();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(birthday);
        datePicker.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.setBirthdate(datePicker.getSelectedMillis());
                dialog.cancel();
            }
        });
    }

    public void showHeightPicker(int heightInCm) {
        // A height of 0 means none is stored, so the wheel opens at 160 cm.
        if (heightInCm == 0) {
            heightInCm = 160;
        }

        // Holds heights 50 to 300 cm: 251 entries, with index i showing i + 50.
        final String[] weights = new String[251];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = "" + (i + 50);
        }

        ContentPopupDialog dialog = new ContentPopupDialog(getActivity());
        dialog.setContentView(R.layout.show_height);
        final WheelView heightChoice = (WheelView)dialog.getContentLayout().findViewById(R.id.height);
        heightChoice.setVisibleItems(5);
        // Cyclic, so scrolling past 300 wraps back to 50.
        heightChoice.setCyclic(true);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        // Integer division: a screen 1920 px high gives 1920 / 100 = 19, times 3 = 57, so the
        // selected value is drawn at 60.
        heightChoice.itemTextSize = screenInfo.getScreenHeight() / 100 * 3;
        heightChoice.valueTextSize = heightChoice.itemTextSize + 3;
        heightChoice.setAdapter(new WheelArrayAdapter<>(weights));
        // Height maps to index by subtracting 50, so 160 cm selects index 110; submit adds the 50
        // back.
        heightChoice.setCurrentItem(heightInCm - 50);
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.setHeight(heightChoice.getCurrentItem() + 50);
                dialog.cancel();
            }
        });
    }

    public void showJobPicker() {
        // Returns without showing anything when the fragment is detached, because the job list
        // comes from the activity's resources.
        if (getActivity() == null) {
            return;
        }
        final List<String> jobs = Arrays.asList(getActivity().getResources().getStringArray(R.array.job_choices));
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.dialog_list_choice);
        dialog.show();
        ListView listView = (ListView) dialog.findViewById(R.id.lv_choices);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, jobs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry of the job_choices array is stored as its display text.
                presenter.setJob(jobs.get(position));
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.please_choose_your_job);
    }

    public void showCityPicker() {
        // Without an activity there is nothing to launch from, so the call does nothing.
        if (getActivity() == null) {
            return;
        }

        // The random request code lets the callback be told apart from other results the activity
        // gets.
        ResultFragmentLauncher launcher = new ResultFragmentLauncher(getActivity());
        launcher.launchClassWithRandomCode(ChooseCityActivity.class, new ResultFragmentLauncher.ResultCallback(){

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // A cancelled or non-OK result leaves the stored location as it was.
                if(resultCode == Activity.RESULT_OK) {
                    String cityName = data.getStringExtra("city_info");
                    String cityId = data.getStringExtra("street_info");
                    // The "city_info" and "street_info" extras are passed in that order.
                    presenter.setLocationAndAddress(cityName, cityId);
                }
            }

        });

    }
}
