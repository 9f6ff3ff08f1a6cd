/*
 * Binds a profile form to a GeneralProfilePresenter in both directions. Values held in
 * ObservableFields of the presenter's ProfileBean and GeneralBean are pushed into edit texts, a
 * title text view and custom radio buttons, and user edits flow back through one
 * InverseBindingListener per view. Pending work is tracked in the shared mDirtyFlags bit set: bits
 * 0x1 to 0x20000 belong to the 18 observed fields, 0x80000 to the presenter variable and 0x100000
 * to a full invalidation. onFieldChange sets bits and requests a rebind; executeBindings takes and
 * clears the bits, re-reads and re-registers only the affected fields, then writes the views.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.fragment.GeneralProfileFragment;
import com.draralor.vitaphone.activity.archives.viewmodel.GeneralProfilePresenter;
import com.draralor.vitaphone.bean.healthprofile.GeneralBean;
import com.draralor.vitaphone.bean.healthprofile.ProfileBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

/**
 * The edit, layout, guideline, radio group and text view fields used below, plus profileModel and
 * fragment, are inherited from GeneralProfileBinding and are filled through its constructor.
 */
public class ProfileBinding extends GeneralProfileBinding  {

    /**
     * No included layouts, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to slots 27 to 37 of the bindings array,
     * so mapBindings can still place them; slots 0 to 26 hold the views found through their
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created lazily in executeBindings and then kept, so each rebind points the same object at
     * the current presenter instead of allocating a new listener.
     */
    private ArchiveClickListener mClickListener;

    /**
     * Reverse path for editBust: copies the current text into profileBean.bust. Each hop from
     * profileModel down to the field is null-checked, so an edit made before a presenter and bean
     * exist is dropped rather than throwing; the text then lives only in the view.
     */
    private InverseBindingListener bustListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String bustEdit = TextViewBindingAdapter.getTextString(editBust);
            // The inherited profileModel is read on every change, so a presenter installed later
            // by setProfileModel is used at once without re-creating the listener.
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> bustObservable = profileBean.bust;
                        if (bustObservable != null) {
                            bustObservable.set(bustEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Same reverse path for editNation into profileBean.nation; the set triggers onChangeNation,
     * which marks bit 0x10000, and the next pass writes the text back to editNation through mask
     * 0x190040.
     */
    private InverseBindingListener nationListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nationEdit = TextViewBindingAdapter.getTextString(editNation);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> nationObservable = profileBean.nation;
                        if (nationObservable != null) {
                            nationObservable.set(nationEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes editNativePlace text into nativeplace. That field is registered under local id 7, so
     * the write marks 0x80 and the next pass reruns only the native place branch (mask 0x1800c0)
     * of the profile block.
     */
    private InverseBindingListener nativePlaceListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nativePlaceEdit = TextViewBindingAdapter.getTextString(editNativePlace);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> nativePlaceObservable = profileBean.nativeplace;
                        if (nativePlaceObservable != null) {
                            nativePlaceObservable.set(nativePlaceEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Copies editSsn text into ssn unchanged; there is no trimming or format check on this path,
     * and an empty field is stored as an empty string rather than null.
     */
    private InverseBindingListener ssnListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String ssnEdit = TextViewBindingAdapter.getTextString(editSsn);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> ssnObservable = profileBean.ssn;
                        if (ssnObservable != null) {
                            ssnObservable.set(ssnEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Worked path: typing in editAddress calls onChange, address.set notifies, onChangeAddress
     * marks 0x1, and the next executeBindings sees dirtyFlags 0x1. The general block is skipped
     * because 0x182220 & 0x1 is 0, the profile block runs because 0x1bdddf & 0x1 is 1, and inside
     * it only the address branch (0x180041) re-reads and rewrites editAddress.
     */
    private InverseBindingListener addressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String addressEdit = TextViewBindingAdapter.getTextString(editAddress);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> addressObservable = profileBean.address;
                        if (addressObservable != null) {
                            addressObservable.set(addressEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes editSurname text into surname (local id 4, bit 0x10). layoutSurname receives only the
     * shared click listener; the surname text itself comes solely from this edit field.
     */
    private InverseBindingListener surnameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String surnameEdit = TextViewBindingAdapter.getTextString(editSurname);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> surnameObservable = profileBean.surname;
                        if (surnameObservable != null) {
                            surnameObservable.set(surnameEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * weight is an ObservableField<String>, so the text is stored exactly as typed; no number
     * parsing happens here, unlike height, which is read as an Integer and shown through
     * String.valueOf.
     */
    private InverseBindingListener weightListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String weightEdit = TextViewBindingAdapter.getTextString(editWeight);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> weightObservable = profileBean.weight;
                        if (weightObservable != null) {
                            weightObservable.set(weightEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Choice fields are spread over several buttons: each of the two weak-hand buttons has its own
     * listener, and whichever fires writes its DataBindingRadioButton.getObservableValue result
     * into the single weakhand field.
     */
    private InverseBindingListener weakHandListenerA = new InverseBindingListener() {
        @Override
        public void onChange() {
            int weakhandRadio = DataBindingRadioButton.getObservableValue(weakHandFirst);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> weakhandObservable = profileBean.weakhand;
                        if (weakhandObservable != null) {
                            weakhandObservable.set(weakhandRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Mirror of weakHandListenerA reading weakHandSecond; both listeners target the same field, so
     * the button that fires last decides the stored value.
     */
    private InverseBindingListener weakHandListenerB = new InverseBindingListener() {
        @Override
        public void onChange() {
            int weakhandRadio = DataBindingRadioButton.getObservableValue(weakHandSecond);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> weakhandObservable = profileBean.weakhand;
                        if (weakhandObservable != null) {
                            weakhandObservable.set(weakhandRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Unlike the profile listeners, this one walks generalData to a GeneralBean and writes
     * highsalt. The set therefore marks bit 0x200, which lies only in the general block, so the
     * profile block is skipped on the following pass.
     */
    private InverseBindingListener highSaltListenerA = new InverseBindingListener() {
        @Override
        public void onChange() {
            int highsaltRadio = DataBindingRadioButton.getObservableValue(highSaltFirst);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<GeneralBean> general = viewModel.generalData;
                if (general != null) {
                    GeneralBean generalBean = general.get();
                    if (generalBean != null) {
                        ObservableField<Integer> highsaltObservable = generalBean.highsalt;
                        if (highsaltObservable != null) {
                            highsaltObservable.set(highsaltRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Reads highSaltSecond and writes the same highsalt field as highSaltListenerA; when
     * generalData or its bean is empty, the value is silently dropped.
     */
    private InverseBindingListener highSaltListenerB = new InverseBindingListener() {
        @Override
        public void onChange() {
            int highsaltRadio = DataBindingRadioButton.getObservableValue(highSaltSecond);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<GeneralBean> general = viewModel.generalData;
                if (general != null) {
                    GeneralBean generalBean = general.get();
                    if (generalBean != null) {
                        ObservableField<Integer> highsaltObservable = generalBean.highsalt;
                        if (highsaltObservable != null) {
                            highsaltObservable.set(highsaltRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes exerciseFirst's value into GeneralBean.exercise (local id 13, bit 0x2000); the next
     * pass sends that value back to both exercise buttons through mask 0x182020.
     */
    private InverseBindingListener exerciseListenerA = new InverseBindingListener() {
        @Override
        public void onChange() {
            int exerciseRadio = DataBindingRadioButton.getObservableValue(exerciseFirst);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<GeneralBean> general = viewModel.generalData;
                if (general != null) {
                    GeneralBean generalBean = general.get();
                    if (generalBean != null) {
                        ObservableField<Integer> exerciseObservable = generalBean.exercise;
                        if (exerciseObservable != null) {
                            exerciseObservable.set(exerciseRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Second exercise button, with the same target field and the same chain of null guards as
     * exerciseListenerA.
     */
    private InverseBindingListener exerciseListenerB = new InverseBindingListener() {
        @Override
        public void onChange() {
            int exerciseRadio = DataBindingRadioButton.getObservableValue(exerciseSecond);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<GeneralBean> general = viewModel.generalData;
                if (general != null) {
                    GeneralBean generalBean = general.get();
                    if (generalBean != null) {
                        ObservableField<Integer> exerciseObservable = generalBean.exercise;
                        if (exerciseObservable != null) {
                            exerciseObservable.set(exerciseRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes sexFirst's value into ProfileBean.sex; on rebind, mask 0x180440 sends the stored
     * value as sexRadio to both sex buttons, so the pair always receives one shared value.
     */
    private InverseBindingListener sexListenerA = new InverseBindingListener() {
        @Override
        public void onChange() {
            int sexRadio = DataBindingRadioButton.getObservableValue(sexFirst);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> sexObservable = profileBean.sex;
                        if (sexObservable != null) {
                            sexObservable.set(sexRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Companion of sexListenerA for sexSecond; both end in the same sex field.
     */
    private InverseBindingListener sexListenerB = new InverseBindingListener() {
        @Override
        public void onChange() {
            int sexRadio = DataBindingRadioButton.getObservableValue(sexSecond);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> sexObservable = profileBean.sex;
                        if (sexObservable != null) {
                            sexObservable.set(sexRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Blood type uses four buttons with four listeners, A to D, all writing the single bloodtype
     * field; one dirty bit, 0x8000, then drives all four buttons together.
     */
    private InverseBindingListener bloodTypeListenerA = new InverseBindingListener() {
        @Override
        public void onChange() {
            int bloodTypeRadio = DataBindingRadioButton.getObservableValue(bloodTypeFirst);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> bloodtypeObservable = profileBean.bloodtype;
                        if (bloodtypeObservable != null) {
                            bloodtypeObservable.set(bloodTypeRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Reads bloodTypeSecond and writes bloodtype, exactly as listener A does for the first button.
     */
    private InverseBindingListener bloodTypeListenerB = new InverseBindingListener() {
        @Override
        public void onChange() {
            int bloodTypeRadio = DataBindingRadioButton.getObservableValue(bloodTypeSecond);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> bloodtypeObservable = profileBean.bloodtype;
                        if (bloodtypeObservable != null) {
                            bloodtypeObservable.set(bloodTypeRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Reads bloodTypeThird; same field and same null guards as the other blood type listeners.
     */
    private InverseBindingListener bloodTypeListenerC = new InverseBindingListener() {
        @Override
        public void onChange() {
            int bloodTypeRadio = DataBindingRadioButton.getObservableValue(bloodTypeThird);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> bloodtypeObservable = profileBean.bloodtype;
                        if (bloodtypeObservable != null) {
                            bloodtypeObservable.set(bloodTypeRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * Reads bloodTypeFourth, the last of the four buttons that share bloodtype.
     */
    private InverseBindingListener bloodTypeListenerD = new InverseBindingListener() {
        @Override
        public void onChange() {
            int bloodTypeRadio = DataBindingRadioButton.getObservableValue(bloodTypeFourth);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<Integer> bloodtypeObservable = profileBean.bloodtype;
                        if (bloodtypeObservable != null) {
                            bloodtypeObservable.set(bloodTypeRadio);
                        }
                    }
                }
            }
        }
    };
    /**
     * editLocation is bound both ways here and also receives the shared click listener in
     * executeBindings; a text change, however it arises, reaches location only through this
     * listener (local id 11, bit 0x800).
     */
    private InverseBindingListener locationListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String locationEdit = TextViewBindingAdapter.getTextString(editLocation);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> locationObservable = profileBean.location;
                        if (locationObservable != null) {
                            locationObservable.set(locationEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Reverse path for editJob into job (bit 0x100). Like editLocation, editJob also gets the
     * click listener, whereas editBirthdate gets the click listener but no reverse path at all.
     */
    private InverseBindingListener jobListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String jobEdit = TextViewBindingAdapter.getTextString(editJob);
            GeneralProfilePresenter viewModel = profileModel;
            if (viewModel != null) {
                ObservableField<ProfileBean> profile = viewModel.profileData;
                if (profile != null) {
                    ProfileBean profileBean = profile.get();
                    if (profileBean != null) {
                        ObservableField<String> jobObservable = profileBean.job;
                        if (jobObservable != null) {
                            jobObservable.set(jobEdit);
                        }
                    }
                }
            }
        }
    };
    /**
     * Pending-change bits, read and written only inside synchronized(this): 0x1 to 0x20000 are the
     * 18 observed fields in local-id order, 0x80000 means a new presenter, and 0x100000 means a
     * full invalidation that also reattaches listeners.
     */
    private long mDirtyFlags;
    /**
     * Views declared in this class come from fixed slots of the bindings array assigned in the
     * constructor; they are final and have no setters.
     */
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final TextView titleView;
    /**
     * Radio buttons are grouped by field: two each for weak hand, high salt, exercise and sex, and
     * four for blood type; the members of a group always receive the same value in
     * executeBindings.
     */
    @NonNull
    private final DataBindingRadioButton weakHandFirst;
    @NonNull
    private final DataBindingRadioButton weakHandSecond;
    @NonNull
    private final DataBindingRadioButton highSaltFirst;
    @NonNull
    private final DataBindingRadioButton highSaltSecond;
    @NonNull
    private final DataBindingRadioButton exerciseFirst;
    @NonNull
    private final DataBindingRadioButton exerciseSecond;
    @NonNull
    private final DataBindingRadioButton sexFirst;
    @NonNull
    private final DataBindingRadioButton sexSecond;
    @NonNull
    private final DataBindingRadioButton bloodTypeFirst;
    @NonNull
    private final DataBindingRadioButton bloodTypeSecond;
    @NonNull
    private final DataBindingRadioButton bloodTypeThird;
    @NonNull
    private final DataBindingRadioButton bloodTypeFourth;

    static {
        // Slots 27 to 37 sit past the tagged views; the constructor reads guidelines from 27, 28,
        // 29 and 33, radio groups from 30, 32, 34, 36 and 37, and text views from 31 and 35.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineBegin, 27);
        sViewsWithIds.put(R.id.guidelineDivider, 28);
        sViewsWithIds.put(R.id.guidelineEnd, 29);
        sViewsWithIds.put(R.id.rg_sex, 30);
        sViewsWithIds.put(R.id.tv_blood_type, 31);
        sViewsWithIds.put(R.id.rg_blood_type, 32);
        sViewsWithIds.put(R.id.guidelineHalf, 33);
        sViewsWithIds.put(R.id.rg_weak_hand, 34);
        sViewsWithIds.put(R.id.tv_high_salt_title, 35);
        sViewsWithIds.put(R.id.rg_high_salt, 36);
        sViewsWithIds.put(R.id.rg_sport, 37);
    }

    /**
     * Unpacks the views that mapBindings found. The 18 passed to super is the number of observable
     * fields this binding can watch at once, matching local ids 0 to 17 in onFieldChange and
     * updateRegistration.
     */
    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parent constructor's parameter order exactly; a slot that
        // holds a view of another type fails with ClassCastException when the layout is bound.
        super(bindingComponent, root, 18
                , (AppCompatEditText) bindings[15]
                , (AppCompatEditText) bindings[17]
                , (AppCompatEditText) bindings[16]
                , (AppCompatEditText) bindings[2]
                , (AppCompatEditText) bindings[20]
                , (AppCompatEditText) bindings[1]
                , (AppCompatEditText) bindings[13]
                , (Guideline) bindings[27]
                , (Guideline) bindings[28]
                , (Guideline) bindings[29]
                , (Guideline) bindings[33]
                , (LinearLayout) bindings[14]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[12]
                , (RadioGroup) bindings[32]
                , (RadioGroup) bindings[36]
                , (RadioGroup) bindings[30]
                , (RadioGroup) bindings[37]
                , (RadioGroup) bindings[34]
                , (TextView) bindings[5]
                , (TextView) bindings[31]
                , (TextView) bindings[19]
                , (TextView) bindings[35]
                , (TextView) bindings[18]
        );
        // -1 marks every bit until invalidateAll below replaces it with 0x100000; because every
        // mask in executeBindings includes that bit, the first pass still updates all views and
        // attaches the listeners.
        this.mDirtyFlags = -1L;
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views, so their tags hold nothing once binding is set up.
        this.editBust.setTag(null);
        this.editNation.setTag(null);
        this.editNativePlace.setTag(null);
        this.editSsn.setTag(null);
        this.editAddress.setTag(null);
        this.editSurname.setTag(null);
        this.editWeight.setTag(null);
        this.layoutHeight.setTag(null);
        this.layoutBirthdate.setTag(null);
        this.layoutSurname.setTag(null);
        // The root ScrollView sits in slot 0 and titleView in slot 11.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleView = (TextView) bindings[11];
        this.titleView.setTag(null);
        // Radio buttons: the weak hand, high salt and exercise pairs sit in slots 21 to 26, sex in
        // slots 3 and 4, and blood type in slots 6 to 9.
        this.weakHandFirst = (DataBindingRadioButton) bindings[21];
        this.weakHandFirst.setTag(null);
        this.weakHandSecond = (DataBindingRadioButton) bindings[22];
        this.weakHandSecond.setTag(null);
        this.highSaltFirst = (DataBindingRadioButton) bindings[23];
        this.highSaltFirst.setTag(null);
        this.highSaltSecond = (DataBindingRadioButton) bindings[24];
        this.highSaltSecond.setTag(null);
        this.exerciseFirst = (DataBindingRadioButton) bindings[25];
        this.exerciseFirst.setTag(null);
        this.exerciseSecond = (DataBindingRadioButton) bindings[26];
        this.exerciseSecond.setTag(null);
        this.sexFirst = (DataBindingRadioButton) bindings[3];
        this.sexFirst.setTag(null);
        this.sexSecond = (DataBindingRadioButton) bindings[4];
        this.sexSecond.setTag(null);
        this.bloodTypeFirst = (DataBindingRadioButton) bindings[6];
        this.bloodTypeFirst.setTag(null);
        this.bloodTypeSecond = (DataBindingRadioButton) bindings[7];
        this.bloodTypeSecond.setTag(null);
        this.bloodTypeThird = (DataBindingRadioButton) bindings[8];
        this.bloodTypeThird.setTag(null);
        this.bloodTypeFourth = (DataBindingRadioButton) bindings[9];
        this.bloodTypeFourth.setTag(null);
        this.editBirthdate.setTag(null);
        this.editLocation.setTag(null);
        this.editJob.setTag(null);
        // Tags the root with this binding so it can be looked up from the view; invalidateAll then
        // schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Entry point: mapBindings walks root and fills a 38-slot array, which the private constructor
     * unpacks. bindingComponent may be null and is passed through as given.
     */
    public ProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }

    /**
     * Replaces the flags with the single full-invalidation bit instead of OR-ing it in. That is
     * enough because every mask in executeBindings contains 0x100000, and this bit alone makes
     * executeBindings reattach the text watchers and radio listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set; executeBindings zeroes the flags when it takes its snapshot, so
     * this turns false once a pass starts unless new changes arrive.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the fragment and 2 the presenter; any other id returns false so the caller
     * learns this layout does not declare that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed for id 1
            // or 2.
            setFragment((GeneralProfileFragment) variable);
        } else if (2 == variableId) {
            setProfileModel((GeneralProfilePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the fragment only: no dirty bit and no rebind, since no step in executeBindings reads
     * it.
     */
    @Override
    public void setFragment(@Nullable GeneralProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Bit 0x80000 appears in every mask except the watcher block (0x100000), so a new presenter
     * re-reads all fields, moves every observer to the new presenter's objects and rebinds the
     * click listener. notifyPropertyChanged(2) tells observers of this binding that variable 2
     * changed.
     */
    @Override
    public void setProfileModel(@Nullable GeneralProfilePresenter profileModel) {
        this.profileModel = profileModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(2);
        // requestRebind schedules executeBindings rather than running it inline, so several setter
        // calls in a row share one pass.
        super.requestRebind();
    }

    // Each observed field owns one dirty bit, indexed by its local field id.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids are the first argument of updateRegistration in executeBindings: 0 to 4, 7, 8,
        // 10 to 12 and 14 to 17 are ProfileBean fields, 5 is generalData, 6 is profileData, and 9
        // and 13 are GeneralBean fields. The casts rely on that pairing.
        switch (localFieldId) {
            case 0:
                return onChangeAddress((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeHeight((ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeBirthdate((ObservableField<Long>) object, fieldId);
            case 3:
                return onChangeWeight((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeSurname((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeGeneralBean((ObservableField<GeneralBean>) object, fieldId);
            case 6:
                return onChangeProfileBean((ObservableField<ProfileBean>) object, fieldId);
            case 7:
                return onChangeNativePlace((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeJob((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeHighSalt((ObservableField<Integer>) object, fieldId);
            case 10:
                return onChangeSex((ObservableField<Integer>) object, fieldId);
            case 11:
                return onChangeLocation((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeBust((ObservableField<String>) object, fieldId);
            case 13:
                return onChangeExercise((ObservableField<Integer>) object, fieldId);
            case 14:
                return onChangeSsn((ObservableField<String>) object, fieldId);
            case 15:
                return onChangeBloodType((ObservableField<Integer>) object, fieldId);
            case 16:
                return onChangeNation((ObservableField<String>) object, fieldId);
            case 17:
                return onChangeWeakHand((ObservableField<Integer>) object, fieldId);
        }
        // An unknown local id returns false, so no rebind is requested.
        return false;
    }

    /**
     * Only fieldId 0, the whole-value notice an ObservableField sends from set, counts; any other
     * id returns false and leaves the flags alone. Bit 0x1 selects the address branch and the
     * editAddress setText.
     */
    private boolean onChangeAddress(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }

    /**
     * Bit 0x2 reruns the height branch, which rewrites titleView: a stored 172 becomes the text
     * "172", and a null height becomes "0".
     */
    private boolean onChangeHeight(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }

    /**
     * Bit 0x4 reruns DateUtils.formatMillis for editBirthdate; no other view depends on this bit.
     */
    private boolean onChangeBirthdate(ObservableField<Long> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }

    /**
     * Bit 0x8, local id 3. Apart from the enclosing guards, only mask 0x180048 contains it, so a
     * weight change rewrites editWeight alone.
     */
    private boolean onChangeWeight(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }

    /**
     * Bit 0x10 reruns only the surname branch and the editSurname setText (mask 0x180050).
     */
    private boolean onChangeSurname(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
            return true;
        }
    }

    /**
     * Bit 0x20 fires when generalData is given a new GeneralBean; masks 0x180220 and 0x182020 both
     * contain it, so highsalt and exercise are re-read and their observers moved to the new bean's
     * fields.
     */
    private boolean onChangeGeneralBean(ObservableField<GeneralBean> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
            return true;
        }
    }

    /**
     * Bit 0x40 fires when profileData is given a new ProfileBean; all 14 profile branches include
     * 0x40, so every profile-backed view is refreshed and re-registered in one pass.
     */
    private boolean onChangeProfileBean(ObservableField<ProfileBean> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
            return true;
        }
    }

    /**
     * Bit 0x80 reruns the native place branch; the text goes to editNativePlace as stored.
     */
    private boolean onChangeNativePlace(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
            return true;
        }
    }

    /**
     * Bit 0x100 reruns the job branch, which rewrites editJob through mask 0x180140.
     */
    private boolean onChangeJob(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
            return true;
        }
    }

    /**
     * Bit 0x200 lies only inside the general block (0x182220), so the whole profile block is
     * skipped for a high salt change.
     */
    private boolean onChangeHighSalt(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
            return true;
        }
    }

    /**
     * Bit 0x400 pushes the stored sex value to both sex buttons on the next pass.
     */
    private boolean onChangeSex(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
            return true;
        }
    }

    /**
     * Bit 0x800 reruns the location branch and rewrites editLocation.
     */
    private boolean onChangeLocation(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x800L;
            return true;
        }
    }

    /**
     * Bit 0x1000 selects the bust branch; the value is a String and is shown as stored.
     */
    private boolean onChangeBust(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1000L;
            return true;
        }
    }

    /**
     * Bit 0x2000 belongs to the general block; it reruns only the exercise branch and the two
     * exercise buttons.
     */
    private boolean onChangeExercise(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2000L;
            return true;
        }
    }

    /**
     * Bit 0x4000 reruns the ssn branch and the editSsn setText (mask 0x184040).
     */
    private boolean onChangeSsn(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4000L;
            return true;
        }
    }

    /**
     * Bit 0x8000 is the one dirty bit behind all four blood type buttons.
     */
    private boolean onChangeBloodType(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8000L;
            return true;
        }
    }

    /**
     * Bit 0x10000 reruns the nation branch and rewrites editNation.
     */
    private boolean onChangeNation(ObservableField<String> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10000L;
            return true;
        }
    }

    /**
     * Bit 0x20000 is the highest field bit; the bits above it belong to the presenter (0x80000)
     * and to full invalidation (0x100000).
     */
    private boolean onChangeWeakHand(ObservableField<Integer> Observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20000L;
            return true;
        }
    }

    /**
     * Computes every needed value first, re-registering observers along the way, and only then
     * writes views. Locals of branches that are not dirty keep null or 0, but their views are
     * skipped too, because each view write tests the same mask as the branch that computed its
     * value.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset under the lock; a field change arriving during the pass sets a fresh
        // bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String birthdateText = null;
        ObservableField<ProfileBean> profileField = null;
        int bloodTypeValue = 0;
        int highSaltValue = 0;
        int exerciseValue = 0;
        String ssnText = null;
        int sexRadio = 0;
        String nationText = null;
        String weightText = null;
        View.OnClickListener profileModelAndroidViewViewOnClickListener = null;
        String bustText = null;
        String locationText = null;
        String heightText = null;
        String surnameText = null;
        String addressText = null;
        String jobText = null;
        int weakHandValue = 0;
        // Read once so the whole pass works against one presenter even if setProfileModel runs
        // meanwhile.
        GeneralProfilePresenter viewModel = this.profileModel;
        String nativePlaceText = null;
        // Any field, presenter or invalidation bit enters the read phase; the watcher attachment
        // further down lies outside it and depends on 0x100000 alone.
        if ((0x1bffffL & dirtyFlags) != 0) {
            ObservableField<GeneralBean> generalField = null;
            // With a null presenter nothing is bound here, so the listener local stays null and
            // the setOnClickListener calls below remove any previous listener from the six views.
            if ((dirtyFlags & 0x180000L) != 0) {
                if (!(viewModel == null)) {
                    ArchiveClickListener proBindingModelViewClick = this.mClickListener;
                    if (proBindingModelViewClick == null) {
                        proBindingModelViewClick = new ArchiveClickListener();
                        this.mClickListener = proBindingModelViewClick;
                    }
                    // bind returns the non-null listener itself here, since viewModel was checked
                    // just above.
                    profileModelAndroidViewViewOnClickListener = proBindingModelViewClick.bind(viewModel);
                }
            }
            // Mask 0x182220 is the general bean bit, the high salt and exercise bits, and the two
            // variable bits.
            if ((dirtyFlags & 0x182220L) != 0) {
                if (viewModel != null) {
                    generalField = viewModel.generalData;
                }
                // Registers or replaces the observer at local id 5; a null field drops it, so a
                // presenter without generalData stops the old one being watched.
                updateRegistration(5, generalField);
                GeneralBean generalBean = null;
                if (generalField != null) {
                    generalBean = generalField.get();
                }
                if ((dirtyFlags & 0x180220L) != 0) {
                    ObservableField<Integer> generalBeanHighsaltField = null;
                    if (generalBean != null) {
                        generalBeanHighsaltField = generalBean.highsalt;
                    }
                    updateRegistration(9, generalBeanHighsaltField);
                    Integer highsalt = null;
                    if (generalBeanHighsaltField != null) {
                        highsalt = generalBeanHighsaltField.get();
                    }
                    // safeUnbox turns a missing bean, field or value into 0, so the high salt
                    // buttons then receive 0.
                    highSaltValue = ViewDataBinding.safeUnbox(highsalt);
                }
                if ((dirtyFlags & 0x182020L) != 0) {
                    ObservableField<Integer> generalBeanExerciseField = null;
                    if (generalBean != null) {
                        generalBeanExerciseField = generalBean.exercise;
                    }
                    updateRegistration(13, generalBeanExerciseField);
                    Integer exercise = null;
                    if (generalBeanExerciseField != null) {
                        exercise = generalBeanExerciseField.get();
                    }
                    exerciseValue = ViewDataBinding.safeUnbox(exercise);
                }
            }
            // Mask 0x1bdddf is every field bit except the general ones 0x20, 0x200 and 0x2000,
            // plus the variable bits, so general-only changes skip all profile reads.
            if ((dirtyFlags & 0x1bdddfL) != 0) {
                if (viewModel != null) {
                    profileField = viewModel.profileData;
                }
                // Local id 6 watches profileData itself; replacing its bean leads to
                // onChangeProfileBean and bit 0x40.
                updateRegistration(6, profileField);
                ProfileBean profileBean = null;
                if (profileField != null) {
                    profileBean = profileField.get();
                }
                // Each profile branch tests its own bit plus 0x40 and the two variable bits; for
                // example 0x180041 is 0x1 (address), 0x40 (profileData), 0x80000 and 0x100000.
                if ((dirtyFlags & 0x180041L) != 0) {
                    ObservableField<String> profileBeanAddressField = null;
                    if (profileBean != null) {
                        profileBeanAddressField = profileBean.address;
                    }
                    // Re-registering on every dirty pass moves the observer when the bean or its
                    // field object has been replaced, and drops it when either is null.
                    updateRegistration(0, profileBeanAddressField);
                    if (profileBeanAddressField != null) {
                        addressText = profileBeanAddressField.get();
                    }
                }
                if ((dirtyFlags & 0x180042L) != 0) {
                    ObservableField<Integer> profileBeanHeightField = null;
                    if (profileBean != null) {
                        profileBeanHeightField = profileBean.height;
                    }
                    updateRegistration(1, profileBeanHeightField);
                    Integer height = null;
                    if (profileBeanHeightField != null) {
                        height = profileBeanHeightField.get();
                    }
                    // A null height yields 0 and therefore the text "0" rather than an empty view.
                    heightText = String.valueOf(ViewDataBinding.safeUnbox(height));
                }
                if ((dirtyFlags & 0x180044L) != 0) {
                    ObservableField<Long> profileBeanBirthdateField = null;
                    if (profileBean != null) {
                        profileBeanBirthdateField = profileBean.birthdate;
                    }
                    updateRegistration(2, profileBeanBirthdateField);
                    Long birthdate = null;
                    if (profileBeanBirthdateField != null) {
                        birthdate = profileBeanBirthdateField.get();
                    }
                    // A null birthdate is passed as 0 milliseconds and formatted with the
                    // yyyy-MM-dd pattern.
                    birthdateText = DateUtils.formatMillis(ViewDataBinding.safeUnbox(birthdate), "yyyy-MM-dd");
                }
                if ((dirtyFlags & 0x180048L) != 0) {
                    ObservableField<String> profileBeanWeightField = null;
                    if (profileBean != null) {
                        profileBeanWeightField = profileBean.weight;
                    }
                    updateRegistration(3, profileBeanWeightField);
                    if (profileBeanWeightField != null) {
                        weightText = profileBeanWeightField.get();
                    }
                }
                if ((dirtyFlags & 0x180050L) != 0) {
                    ObservableField<String> profileBeanSurnameField = null;
                    if (profileBean != null) {
                        profileBeanSurnameField = profileBean.surname;
                    }
                    updateRegistration(4, profileBeanSurnameField);
                    if (profileBeanSurnameField != null) {
                        surnameText = profileBeanSurnameField.get();
                    }
                }
                if ((dirtyFlags & 0x1800c0L) != 0) {
                    ObservableField<String> profileBeanNativeplaceField = null;
                    if (profileBean != null) {
                        profileBeanNativeplaceField = profileBean.nativeplace;
                    }
                    updateRegistration(7, profileBeanNativeplaceField);
                    if (profileBeanNativeplaceField != null) {
                        nativePlaceText = profileBeanNativeplaceField.get();
                    }
                }
                if ((dirtyFlags & 0x180140L) != 0) {
                    ObservableField<String> profileBeanJobField = null;
                    if (profileBean != null) {
                        profileBeanJobField = profileBean.job;
                    }
                    updateRegistration(8, profileBeanJobField);
                    if (profileBeanJobField != null) {
                        jobText = profileBeanJobField.get();
                    }
                }
                if ((dirtyFlags & 0x180440L) != 0) {
                    ObservableField<Integer> profileBeanSexField = null;
                    if (profileBean != null) {
                        profileBeanSexField = profileBean.sex;
                    }
                    updateRegistration(10, profileBeanSexField);
                    Integer sex = null;
                    if (profileBeanSexField != null) {
                        sex = profileBeanSexField.get();
                    }
                    // sexRadio is 0 whenever the bean, the field or the stored value is missing.
                    sexRadio = ViewDataBinding.safeUnbox(sex);
                }
                if ((dirtyFlags & 0x180840L) != 0) {
                    ObservableField<String> profileBeanLocationField = null;
                    if (profileBean != null) {
                        profileBeanLocationField = profileBean.location;
                    }
                    updateRegistration(11, profileBeanLocationField);
                    if (profileBeanLocationField != null) {
                        locationText = profileBeanLocationField.get();
                    }
                }
                if ((dirtyFlags & 0x181040L) != 0) {
                    ObservableField<String> profileBeanBustField = null;
                    if (profileBean != null) {
                        profileBeanBustField = profileBean.bust;
                    }
                    updateRegistration(12, profileBeanBustField);
                    if (profileBeanBustField != null) {
                        bustText = profileBeanBustField.get();
                    }
                }
                if ((dirtyFlags & 0x184040L) != 0) {
                    ObservableField<String> profileBeanSsnField = null;
                    if (profileBean != null) {
                        profileBeanSsnField = profileBean.ssn;
                    }
                    updateRegistration(14, profileBeanSsnField);
                    if (profileBeanSsnField != null) {
                        ssnText = profileBeanSsnField.get();
                    }
                }
                if ((dirtyFlags & 0x188040L) != 0) {
                    ObservableField<Integer> profileBeanBloodtypeField = null;
                    if (profileBean != null) {
                        profileBeanBloodtypeField = profileBean.bloodtype;
                    }
                    updateRegistration(15, profileBeanBloodtypeField);
                    Integer bloodtype = null;
                    if (profileBeanBloodtypeField != null) {
                        bloodtype = profileBeanBloodtypeField.get();
                    }
                    // All four blood type buttons will receive this one value below.
                    bloodTypeValue = ViewDataBinding.safeUnbox(bloodtype);
                }
                if ((dirtyFlags & 0x190040L) != 0) {
                    ObservableField<String> profileBeanNationField = null;
                    if (profileBean != null) {
                        profileBeanNationField = profileBean.nation;
                    }
                    updateRegistration(16, profileBeanNationField);
                    if (profileBeanNationField != null) {
                        nationText = profileBeanNationField.get();
                    }
                }
                if ((dirtyFlags & 0x1a0040L) != 0) {
                    ObservableField<Integer> profileBeanWeakhandField = null;
                    if (profileBean != null) {
                        profileBeanWeakhandField = profileBean.weakhand;
                    }
                    updateRegistration(17, profileBeanWeakhandField);
                    Integer weakhand = null;
                    if (profileBeanWeakhandField != null) {
                        weakhand = profileBeanWeakhandField.get();
                    }
                    // weakHandValue falls back to 0 in the same way when anything on the path is
                    // null.
                    weakHandValue = ViewDataBinding.safeUnbox(weakhand);
                }
            }
        }
        // Each view write reuses the mask of the branch that computed its value, so a view is
        // written only when its value was just recomputed.
        if ((dirtyFlags & 0x181040L) != 0) {
            TextViewBindingAdapter.setText(this.editBust, bustText);
        }
        // Set only by invalidateAll: attach the two-way binding listeners.
        if ((dirtyFlags & 0x100000L) != 0) {
            // Passing null for the before, on and after callbacks leaves the inverse listener as
            // the only work attached to the text change; it carries the new text back into the
            // bean field.
            TextViewBindingAdapter.setTextWatcher(this.editBust, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.bustListener);
            TextViewBindingAdapter.setTextWatcher(this.editNation, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.nationListener);
            TextViewBindingAdapter.setTextWatcher(this.editNativePlace, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.nativePlaceListener);
            TextViewBindingAdapter.setTextWatcher(this.editSsn, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.ssnListener);
            TextViewBindingAdapter.setTextWatcher(this.editAddress, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.addressListener);
            TextViewBindingAdapter.setTextWatcher(this.editSurname, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.surnameListener);
            TextViewBindingAdapter.setTextWatcher(this.editWeight, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.weightListener);
            // Each radio button gets the listener whose getObservableValue call reads that same
            // button.
            DataBindingRadioButton.setInverseBindingListener(this.weakHandFirst, this.weakHandListenerA);
            DataBindingRadioButton.setInverseBindingListener(this.weakHandSecond, this.weakHandListenerB);
            DataBindingRadioButton.setInverseBindingListener(this.highSaltFirst, this.highSaltListenerA);
            DataBindingRadioButton.setInverseBindingListener(this.highSaltSecond, this.highSaltListenerB);
            DataBindingRadioButton.setInverseBindingListener(this.exerciseFirst, this.exerciseListenerA);
            DataBindingRadioButton.setInverseBindingListener(this.exerciseSecond, this.exerciseListenerB);
            DataBindingRadioButton.setInverseBindingListener(this.sexFirst, this.sexListenerA);
            DataBindingRadioButton.setInverseBindingListener(this.sexSecond, this.sexListenerB);
            DataBindingRadioButton.setInverseBindingListener(this.bloodTypeFirst, this.bloodTypeListenerA);
            DataBindingRadioButton.setInverseBindingListener(this.bloodTypeSecond, this.bloodTypeListenerB);
            DataBindingRadioButton.setInverseBindingListener(this.bloodTypeThird, this.bloodTypeListenerC);
            DataBindingRadioButton.setInverseBindingListener(this.bloodTypeFourth, this.bloodTypeListenerD);
            TextViewBindingAdapter.setTextWatcher(this.editLocation, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.locationListener);
            TextViewBindingAdapter.setTextWatcher(this.editJob, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.jobListener);
        }
        if ((dirtyFlags & 0x190040L) != 0) {
            TextViewBindingAdapter.setText(this.editNation, nationText);
        }
        if ((dirtyFlags & 0x1800c0L) != 0) {
            TextViewBindingAdapter.setText(this.editNativePlace, nativePlaceText);
        }
        if ((dirtyFlags & 0x184040L) != 0) {
            TextViewBindingAdapter.setText(this.editSsn, ssnText);
        }
        if ((dirtyFlags & 0x180041L) != 0) {
            TextViewBindingAdapter.setText(this.editAddress, addressText);
        }
        if ((0x180050L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.editSurname, surnameText);
        }
        if ((0x180048L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.editWeight, weightText);
        }
        // Six views share one listener object; when the presenter is null they all receive null.
        if ((dirtyFlags & 0x180000L) != 0) {
            this.layoutHeight.setOnClickListener(profileModelAndroidViewViewOnClickListener);
            this.layoutBirthdate.setOnClickListener(profileModelAndroidViewViewOnClickListener);
            this.layoutSurname.setOnClickListener(profileModelAndroidViewViewOnClickListener);
            this.editBirthdate.setOnClickListener(profileModelAndroidViewViewOnClickListener);
            this.editLocation.setOnClickListener(profileModelAndroidViewViewOnClickListener);
            this.editJob.setOnClickListener(profileModelAndroidViewViewOnClickListener);
        }
        // titleView shows height as text and has no reverse listener, so height flows only from
        // the bean to the view here.
        if ((0x180042L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleView, heightText);
        }
        // Both weak-hand buttons receive the same value; DataBindingRadioButton.setObservableValue
        // is handed the field's value for each button.
        if ((0x1a0040L & dirtyFlags) != 0) {
            DataBindingRadioButton.setObservableValue(this.weakHandFirst, weakHandValue);
            DataBindingRadioButton.setObservableValue(this.weakHandSecond, weakHandValue);
        }
        if ((dirtyFlags & 0x180220L) != 0) {
            DataBindingRadioButton.setObservableValue(this.highSaltFirst, highSaltValue);
            DataBindingRadioButton.setObservableValue(this.highSaltSecond, highSaltValue);
        }
        if ((dirtyFlags & 0x182020L) != 0) {
            DataBindingRadioButton.setObservableValue(this.exerciseFirst, exerciseValue);
            DataBindingRadioButton.setObservableValue(this.exerciseSecond, exerciseValue);
        }
        if ((0x180440L & dirtyFlags) != 0) {
            DataBindingRadioButton.setObservableValue(this.sexFirst, sexRadio);
            DataBindingRadioButton.setObservableValue(this.sexSecond, sexRadio);
        }
        // One value goes to all four blood type buttons in the same pass.
        if ((0x188040L & dirtyFlags) != 0) {
            DataBindingRadioButton.setObservableValue(this.bloodTypeFirst, bloodTypeValue);
            DataBindingRadioButton.setObservableValue(this.bloodTypeSecond, bloodTypeValue);
            DataBindingRadioButton.setObservableValue(this.bloodTypeThird, bloodTypeValue);
            DataBindingRadioButton.setObservableValue(this.bloodTypeFourth, bloodTypeValue);
        }
        // Birthdate flows one way here: editBirthdate has a click listener but no text watcher, so
        // typed text does not reach birthdate through this binding.
        if ((0x180044L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.editBirthdate, birthdateText);
        }
        if ((0x180840L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.editLocation, locationText);
        }
        if ((dirtyFlags & 0x180140L) != 0) {
            TextViewBindingAdapter.setText(this.editJob, jobText);
        }
    }

    /**
     * Adapts View.OnClickListener to the presenter's onClick, passing the clicked view along; one
     * instance is kept in mClickListener and pointed at each new presenter.
     */
    public static class ArchiveClickListener implements View.OnClickListener {
        private GeneralProfilePresenter viewModel;

        /**
         * Stores the presenter and returns this, or null for a null presenter, so a caller can
         * hand the result straight to setOnClickListener.
         */
        public ArchiveClickListener bind(GeneralProfilePresenter value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the clicked view, whichever of the six bound views it is, to the presenter
         * stored by the last bind call.
         */
        @Override
        public void onClick(View arg0) {
            this.viewModel.onClick(arg0);
        }
    }
}
