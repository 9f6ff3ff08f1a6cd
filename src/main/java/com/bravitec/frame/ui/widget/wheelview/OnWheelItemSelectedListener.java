package com.bravitec.frame.ui.widget.wheelview;

/**
 * Wheel item selection listener
 */
public interface OnWheelItemSelectedListener {
    /**
     * Callback for selecting the item.
     * @param wheel the wheel view
     * @param index the index of selected item
     */
    void onItemSelected(WheelView wheel, int index);
}
