/*
 * Static holder, shared by every caller in the process, for one list of detail rows and two flags,
 * dataReady and uploadPending. It only stores and returns them; any order between setting and
 * reading is left to the callers.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.DynamicDetailDateTable;

import java.util.ArrayList;
import java.util.List;

public class MeasureDataCache {
    private static List<DynamicDetailDateTable> cachedItems = new ArrayList<>();
    private static boolean dataReady = false;
    private static boolean uploadPending = false;
    
    public static void setCachedItems(List<DynamicDetailDateTable> items) {
        // Stores the caller's own list rather than a copy, so later changes by either side are
        // shared; null is accepted as well.
        cachedItems = items;
    }
    
    public static List<DynamicDetailDateTable> getCachedItems() {
        return cachedItems;
    }
    
    public static boolean isDataReady() {
        return dataReady;
    }
    
    public static void setDataReady(boolean ready) {
        dataReady = ready;
    }
    
    public static boolean isUploadPending() {
        return uploadPending;
    }
    
    public static void setUploadPending(boolean pending) {
        uploadPending = pending;
    }
}
