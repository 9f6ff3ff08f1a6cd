/*
 * Keeps one integer, bean.value, in two-way sync with four DataBindingRadioButton views. In the
 * forward direction, setBean or a change to the observed bean.value sets a dirty bit and requests
 * a rebind, and executeBindings then writes the current integer to all four radios. In the reverse
 * direction, each radio's InverseBindingListener copies that radio's value back into bean.value.
 * That fires onFieldChange and so a rebind, which pushes the new value to the other radios. After
 * construction, mDirtyFlags is shared by these paths and guarded by the instance lock.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;

import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

public class LayoutReldiseaseSmokeBindingImpl extends LayoutReldiseaseSmokeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The four listeners differ only in the radio each one reads. A null bean or a null bean.value
     * drops the change instead of throwing.
     */
    private InverseBindingListener listenerOne = new InverseBindingListener() {
        @Override
        public void onChange() {
            int radioButtonValue = DataBindingRadioButton.getObservableValue(radioOne);
            // bean
            IntegerObservableHolder beans = bean;
            if (beans != null) {
                // bean.value
                ObservableField<Integer> beanValue = beans.value;
                if (beanValue != null) {
                    beanValue.set(radioButtonValue);
                }
            }
        }
    };
    private InverseBindingListener listenerTwo = new InverseBindingListener() {
        @Override
        public void onChange() {
            int radioButtonValue = DataBindingRadioButton.getObservableValue(radioTwo);
            // bean
            IntegerObservableHolder beans = bean;
            if (beans != null) {
                // bean.value
                ObservableField<Integer> beanValue = beans.value;
                if (beanValue != null) {
                    beanValue.set(radioButtonValue);
                }
            }
        }
    };
    private InverseBindingListener listenerThree = new InverseBindingListener() {
        @Override
        public void onChange() {
            int radioButtonValue = DataBindingRadioButton.getObservableValue(radioThree);
            // bean
            IntegerObservableHolder beans = bean;
            if (beans != null) {
                // bean.value
                ObservableField<Integer> beanValue = beans.value;
                if (beanValue != null) {
                    beanValue.set(radioButtonValue);
                }
            }
        }
    };
    private InverseBindingListener listenerFour = new InverseBindingListener() {
        @Override
        public void onChange() {
            int radioButtonValue = DataBindingRadioButton.getObservableValue(radioFour);
            // bean
            IntegerObservableHolder beans = bean;
            if (beans != null) {
                // bean.value
                ObservableField<Integer> beanValue = beans.value;
                if (beanValue != null) {
                    beanValue.set(radioButtonValue);
                }
            }
        }
    };
    // bit 0x1: bean.value changed, 0x2: bean set, 0x4: full rebind including listeners
    private long mDirtyFlags = -1L;
    @NonNull
    private final CardView cardView;
    @NonNull
    private final DataBindingRadioButton radioOne;
    @NonNull
    private final DataBindingRadioButton radioTwo;
    @NonNull
    private final DataBindingRadioButton radioThree;
    @NonNull
    private final DataBindingRadioButton radioFour;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public LayoutReldiseaseSmokeBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings collects the layout's five tagged views into an array, in the index order
        // the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutReldiseaseSmokeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One local field is declared: slot 0, used by updateRegistration for bean.value.
        super(bindingComponent, root, 1
        );
        this.cardView = (CardView) bindings[0];
        // Each view's binding tag is cleared once it has been mapped. setRootTag then associates
        // this binding with the root view.
        this.cardView.setTag(null);
        this.radioOne = (DataBindingRadioButton) bindings[1];
        this.radioOne.setTag(null);
        this.radioTwo = (DataBindingRadioButton) bindings[2];
        this.radioTwo.setTag(null);
        this.radioThree = (DataBindingRadioButton) bindings[3];
        this.radioThree.setTag(null);
        this.radioFour = (DataBindingRadioButton) bindings[4];
        this.radioFour.setTag(null);
        setRootTag(root);
        // Schedules the first pass with flag 0x4, so the inverse listeners get installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Finer bits can be dropped because 0x4 alone
                // already triggers every branch of executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 3 is accepted, the id DataBinderMapperImpl names "bean". For any other id
     * the value is ignored and false is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setBean((IntegerObservableHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable IntegerObservableHolder bean) {
        this.bean = bean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that variable 3 changed, then requests a rebind so
        // the radios pick up the new bean's value.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBeanValue((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object change id that ObservableField.set reports. Other ids return
     * false, so no rebind is requested for them.
     */
    private boolean onChangeBeanValue(ObservableField<Integer> BeanValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step. A change that arrives during this
            // pass therefore sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // bean.value
        ObservableField<Integer> beanValue = null;
        // bean.value.get()
        int beanValueObservableGet = 0;
        // bean
        IntegerObservableHolder bean = this.bean;
        // bean != null
        boolean beanJavaLangObjectNull = false;

        // 0x7 covers all three bits, so a value change, a new bean or a full rebind each cause the
        // value to be re-read.
        if ((dirtyFlags & 0x7L) != 0) {



                    // read bean != null
                    beanJavaLangObjectNull = (bean) != (null);
                if (beanJavaLangObjectNull) {


                    beanValue = bean.value;
                }
            // Moves registration slot 0 to the current bean.value, so changes on an old field stop
            // marking this binding dirty. A null field leaves the slot unregistered.
            updateRegistration(0, beanValue);


                // read bean.value.get()
                beanValueObservableGet = ViewDataBinding.safeUnbox(beanValue != null ? beanValue.get() : null);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            DataBindingRadioButton.setObservableValue(this.radioOne, beanValueObservableGet);
            DataBindingRadioButton.setObservableValue(this.radioTwo, beanValueObservableGet);
            DataBindingRadioButton.setObservableValue(this.radioThree, beanValueObservableGet);
            DataBindingRadioButton.setObservableValue(this.radioFour, beanValueObservableGet);
        }
        // Listeners are installed only on a full rebind, such as the constructor's invalidateAll
        // or a later call to it, not on every value change.
        if ((dirtyFlags & 0x4L) != 0) {
            DataBindingRadioButton.setInverseBindingListener(this.radioOne, listenerOne);
            DataBindingRadioButton.setInverseBindingListener(this.radioTwo, listenerTwo);
            DataBindingRadioButton.setInverseBindingListener(this.radioThree, listenerThree);
            DataBindingRadioButton.setInverseBindingListener(this.radioFour, listenerFour);
        }
    }
}
