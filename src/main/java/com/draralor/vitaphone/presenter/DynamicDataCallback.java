/*
 * Callbacks a view receives from DynamicDataPresenter for loaded lists, report pages, failures and
 * successful deletion.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicReportBean;

import java.util.ArrayList;
import java.util.List;

public interface DynamicDataCallback {
    void success(ArrayList<DynamicDetailDateTable> data, ArrayList<DynamicDetailDateTable> deleteData);

    /**
     * offset receives the callBack value of the response that produced the reports.
     */
    void success(List<DynamicReportBean> reports,int offset);


    void failed(String msg);

    void failed(int code, String msg);

    void delete();   //删除成功


}
