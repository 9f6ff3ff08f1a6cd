/*
 * Takes the table as Object, so implementers cast it themselves.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * Receives a health record table read from the server.
 */
public interface TableSelectListener {
    void onTableSelected(Object table);
}
