/*
 * A radio button that takes part in two-way data binding on an int observableValue attribute. Each
 * button stands for one dependencyValue, read from its XML attribute. When binding pushes a value
 * in, the button checks itself only if that value equals its own. When the user checks it, the
 * checked listener fires the stored InverseBindingListener, and binding then calls
 * getObservableValue, which reports this button's dependencyValue. Binding several buttons to one
 * field gives single-choice behaviour driven by that field.
 */
package com.draralor.vitaphone.views.databinding;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

public class DataBindingRadioButton extends AppCompatRadioButton {
	private static final String logTag = DataBindingRadioButton.class.getSimpleName();
	
	/**
	 * Overwritten by initAttributes in every constructor, so this initial value is never seen once
	 * construction finishes.
	 */
	private int dependencyValue = -10086;
	/**
	 * The last value pushed by binding or reported to it. It starts at -10086 in each constructor,
	 * so the first pushed value is applied unless it equals that number.
	 */
	private ObservableField<Integer> observableValue;
	
	private InverseBindingListener inverseBindingListener;
	
	public DataBindingRadioButton(Context context) {
		super(context);
		observableValue = new ObservableField<>(Integer.valueOf(-10086));
		
		initAttributes(context, null);
	}
	
	public DataBindingRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		observableValue = new ObservableField<>(Integer.valueOf(-10086));
		
		initAttributes(context, attrs);
	}
	
	public DataBindingRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		observableValue = new ObservableField<>(Integer.valueOf(-10086));
		
		initAttributes(context, attrs);
	}
	
	/**
	 * Called from every constructor. attrs is null for the code-only constructor.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataBindingRadioButton);
		
		// The value is 0 when the attribute is absent.
		dependencyValue = typedArray.getInt(R.styleable.DataBindingRadioButton_dataBindingRadioButton_dependencyValue, 0);
		
		typedArray.recycle();
		
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change to checked notifies binding. Unchecking is not reported; it
				// follows from the new value being pushed back into the other buttons.
				if (isChecked) {
					DataBindingRadioButton dataBindingRadioButton = (DataBindingRadioButton) buttonView;
					
					if (dataBindingRadioButton.inverseBindingListener != null) {
						dataBindingRadioButton.inverseBindingListener.onChange();
					}
				}
			}
		});
	}
	
	public void setDependency(int dependency) {
		this.dependencyValue = dependency;
		
		setObservableValue(this, observableValue.get().intValue());
	}
	
	@BindingAdapter(value = "observableValue", requireAll = false)
	public static void setObservableValue(DataBindingRadioButton dataBindingRadioButton, int currentValue) {
		// Returning early on an unchanged value breaks a loop. setChecked fires the listener,
		// binding reads the value back and pushes it in again, and that pushed value now matches
		// the stored one.
		if (currentValue == dataBindingRadioButton.observableValue.get().intValue()) {
			return;
		}
		
		// With buttons whose dependency values are 1, 2 and 3 bound to one field, pushing 2 stores
		// 2 in all three but checks only the second.
		if (currentValue == dataBindingRadioButton.dependencyValue) {
			dataBindingRadioButton.observableValue.set(Integer.valueOf(currentValue));
			dataBindingRadioButton.setChecked(true);
		} else {
			// A non-matching value unchecks. The stored value is updated to it.
			dataBindingRadioButton.observableValue.set(Integer.valueOf(currentValue));
			dataBindingRadioButton.setChecked(false);
		}
	}
	
	@InverseBindingAdapter(attribute = "observableValue", event = "observableValueAttrChanged")
	public static int getObservableValue(DataBindingRadioButton dataBindingRadioButton) {
		// A checked button reports its own dependencyValue. An unchecked button reports whatever
		// value was last stored.
		if (dataBindingRadioButton.isChecked()) {
			dataBindingRadioButton.observableValue.set(Integer.valueOf(dataBindingRadioButton.dependencyValue));
		}
		
		return dataBindingRadioButton.observableValue.get().intValue();
	}
	
	@BindingAdapter(value = "observableValueAttrChanged", requireAll = false)
	public static void setInverseBindingListener(DataBindingRadioButton dataBindingRadioButton, InverseBindingListener inverseBindingListener) {
		// A null listener is logged and ignored, so any listener set earlier stays in place.
		if (inverseBindingListener == null) {
			LogUtils.error(logTag, "InverseBindingListener为空!");
		} else {
			dataBindingRadioButton.inverseBindingListener = inverseBindingListener;
		}
	}
}
