/*
 * Persists four on/off chart selections (HRV, HR, ECG, NIBP) in a private preferences file. Every
 * setter writes into one shared editor and commits only when its flag is true, so several setters
 * can be called with false and then saved by a single commit call. The getters read the stored
 * file rather than the editor and default to true for any key never written.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.content.SharedPreferences;

public class ChartShowSettingImp extends ChartShowSettingAbstract {

    /**
     * Created once in the constructor and reused, so puts from earlier setter calls stay pending
     * until commit.
     */
    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSharedPreferences;

    public ChartShowSettingImp(final Context context) {
        mSharedPreferences = context.getSharedPreferences("CHART_SHOW_SETTING", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    @Override
    public void commit() {
        // Writes all pending puts synchronously; until this runs, the getters still return the old
        // values.
        mEditor.commit();
    }

    @Override
    public void setHrvSelect(boolean isSelect, boolean isCommite) {
        mEditor.putBoolean("HRV_SELECTED", isSelect);
        if (isCommite) {
            commit();
        }
    }

    @Override
    public void setHrSelect(boolean isSelect, boolean isCommite) {
        mEditor.putBoolean("HR_SELECTED", isSelect);
        if (isCommite) {
            commit();
        }
    }


    @Override
    public void setEcgSelect(boolean isSelect, boolean isCommite) {
        mEditor.putBoolean("ECG_SELECTED", isSelect);
        if (isCommite) {
            commit();
        }
    }

    @Override
    public void setNibpSelect(boolean isSelect, boolean isCommite) {
        mEditor.putBoolean("NIBP_SELECTED", isSelect);
        if (isCommite) {
            commit();
        }
    }

    @Override
    public boolean isHrvSelect() {
        return mSharedPreferences.getBoolean("HRV_SELECTED", true);
    }

    @Override
    public boolean isHrSelect() {
        return mSharedPreferences.getBoolean("HR_SELECTED", true);
    }

    @Override
    public boolean isNibpSelect() {
        return mSharedPreferences.getBoolean("NIBP_SELECTED", true);
    }

    @Override
    public boolean isEcgSelect() {
        return mSharedPreferences.getBoolean("ECG_SELECTED", true);
    }
}
