/*
 * Generic over T, the item type; absence or failure arrives as a plain int.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * A presenter's answer: the item it loaded, or an index/code when there is none.
 */
public interface SelectionListener<T> {
    void onItemSelected(T item);

    void onIndexSelected(int index);
}
