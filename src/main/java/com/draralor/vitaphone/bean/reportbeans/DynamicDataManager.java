/*
 * Holds two process-wide lists, one of items to show and one of items to delete, shared through
 * static getters and setters.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.bean.DynamicDetailDateTable;

import java.util.ArrayList;
import java.util.List;

public class DynamicDataManager {

    private static List<DynamicDetailDateTable> listShow;
    private static List<DynamicDetailDateTable> listDelete;
    /**
     * Returns null until setListShow has been called once.
     */
    public static List<DynamicDetailDateTable> getListShow() {
        return listShow;
    }

    public static void setListShow(List<DynamicDetailDateTable> list) {
        // The list object is created once and afterwards cleared and refilled, so a reference
        // returned earlier by the getter sees the new contents; the argument must be non-null
        // because addAll rejects null.
        if (DynamicDataManager.listShow == null) {
            DynamicDataManager.listShow = new ArrayList<>();
        } else {
            DynamicDataManager.listShow.clear();
        }
        DynamicDataManager.listShow.addAll(list);
    }

    public static List<DynamicDetailDateTable> getListDelete() {
        return listDelete;
    }

    /**
     * Same reuse rule as setListShow, applied to the delete list.
     */
    public static void setListDelete(List<DynamicDetailDateTable> list) {
        if (DynamicDataManager.listDelete == null) {
            DynamicDataManager.listDelete = new ArrayList<>();
        } else {
            DynamicDataManager.listDelete.clear();
        }
        DynamicDataManager.listDelete.addAll(list);
    }

}
