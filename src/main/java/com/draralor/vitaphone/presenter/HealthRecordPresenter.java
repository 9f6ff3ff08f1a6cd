/*
 * Loads a user's general check and family disease tables with two independent requests and hands
 * each parsed table to the same view callback as its response arrives, in no fixed order.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.TableSelectListener;
import com.draralor.vitaphone.bean.GeneralTable;
import com.draralor.vitaphone.bean.JiaZuTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import org.json.JSONObject;

public class HealthRecordPresenter implements ResponseCodes {

    private TableSelectListener view;
    private ApiClient requestSender;

    /**
     * Sent as a decimal string in both requests.
     */
    private long userId;

    public HealthRecordPresenter(long id, TableSelectListener view) {
        this.userId = id;
        this.view = view;
        requestSender = new ApiClient(this);
    }

    public void loadHealthRecords() {
        requestSender.getGeneralCheck(userId + "");
        requestSender.getFamilyDisease(userId + "");
    }

    @Override
    public void response(int errorCode, Object result, int requestCode, int callBack) {
        if (requestCode == R.string.general_check) {
            if (errorCode == 0) {
                // JSONObject.NULL.equals(null) is true, so a JSON null result is dropped here too;
                // a general check error is ignored without notifying the view.
                if (result == null || result.equals(null))
                    return;
                JSONObject responseArray = (JSONObject) result;
                GeneralTable item = GeneralTable.getTableFromJson(responseArray);
                if (view != null) {
                    view.onTableSelected(item);
                }
            }
        }else if (requestCode == R.string.family_disease) {
            // Errors and null results for the family table return silently, the same as for the
            // general check.
            if (errorCode != 0 || result == null || result.equals(null))
                return;
            JSONObject responseArray = (JSONObject) result;
            JiaZuTable item = JiaZuTable.getTableFromJson(responseArray);
            if (view != null) {
                view.onTableSelected(item);
            }
        }

    }

}
