/*
 * Loads a Plan from the bundled asset "plan.txt", parsed as a single JSON object, the first time
 * getPlan is called, and caches it for later calls.
 */
package com.draralor.vitaphone.sync;

import android.content.res.AssetManager;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.Plan;
import com.draralor.vitaphone.network.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanLoader {

    static final String tag = "PlanLoader";
    static PlanLoader instance;

    private Plan plan;
    private ApiClient apiClient;

    public PlanLoader() {
    }

    public static PlanLoader getInstance() {
        if (instance == null) {
            instance = new PlanLoader();
        }

        return instance;
    }

    /**
     * Reads the whole asset into memory in 2 KB chunks before parsing, because JSONObject needs
     * the complete text.
     */
    private void loadPlanFromAssets() {
        AssetManager assets = VitaPhoneApplication.getInstance().getAssets();

        InputStream inputReader = null;
        try {
            inputReader = assets.open("plan.txt");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 2];
            int len = -1;

            while ((len = inputReader.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            byte[] rawData = outStream.toByteArray();
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            String strContent = new String(rawData);

            JSONObject jsonPlan = new JSONObject(strContent);
            plan = Plan.createFromJSONObject(jsonPlan);
        } catch (IOException e) {
            // If reading or parsing fails, plan stays null, so the next getPlan call tries the
            // asset again.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Plan getPlan() {
        if (plan == null) {
            loadPlanFromAssets();
        }

        return plan;
    }
}
