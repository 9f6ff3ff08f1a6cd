/*
 * Wraps an array and gives a wheel the item count and the text at one index.
 */
package com.draralor.vitaphone.views.wheel;

/**
 * Wheel items taken from an array; each item is shown by its toString().
 */
public class WheelArrayAdapter<T> {
    private final T[] items;

    public WheelArrayAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        // An index outside 0 to length - 1 gives null instead of throwing. A null element gives
        // the text "null" through String.valueOf.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
