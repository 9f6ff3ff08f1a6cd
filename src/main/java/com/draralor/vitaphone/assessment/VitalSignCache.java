/*
 * Holds the latest ECG, HRV, blood pressure and pace readings on one shared instance.
 * updateFromJson fills the ecg, hrv and nibp slots from a JSON result, and only its setter fills
 * the pace slot. clear empties all four, and after that every getter returns null until new data
 * arrives.
 */
package com.draralor.vitaphone.assessment;

import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.PaceBean;
import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class VitalSignCache
{
    /**
     * Created lazily by getInstance and then shared for the life of the process. The bean fields
     * below live on this one object.
     */
    private static VitalSignCache cache;
    private EcgDataBean ecgData;
    private HrvDataBean hrvData;
    private NibpDataBean nibpData;
    private PaceBean paceData;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers see the same cached readings.
     */
    public static VitalSignCache getInstance()
    {
        if (cache == null)
            cache = new VitalSignCache();
        return cache;
    }

    /**
     * Drops all four readings. A later updateFromJson then builds fresh hrv and nibp beans,
     * because those fields are null again.
     */
    public void clear()
    {
        hrvData = null;
        ecgData = null;
        nibpData = null;
        paceData = null;
    }

    public HrvDataBean getHrvData()
    {
        return hrvData;
    }

    public void setHrvData(HrvDataBean hrvData)
    {
        this.hrvData = hrvData;
    }

    public EcgDataBean getEcgData()
    {
        return ecgData;
    }

    public void setEcgData(EcgDataBean ecgData)
    {
        this.ecgData = ecgData;
    }

    public NibpDataBean getNibpData()
    {
        return nibpData;
    }

    public void setNibpData(NibpDataBean nibpData)
    {
        this.nibpData = nibpData;
    }

    public PaceBean getPaceData()
    {
        return paceData;
    }

    public void setPaceData(PaceBean paceData)
    {
        this.paceData = paceData;
    }

    /**
     * Handles the top-level keys "ecg", "hrv" and "nibp" one at a time. A missing key leaves that
     * reading as it was, so a result holding only "nibp" keeps the earlier ECG and HRV values. A
     * null or empty object returns at once.
     */
    public void updateFromJson(JSONObject jsonResult)
    {
        if (jsonResult == null || jsonResult.length() == 0)
            return;
        JSONObject ecgObject = JsonUtils.getJsonObject(jsonResult, "ecg");
        if (ecgObject != null)
        {
            long sts = JsonUtils.getLong(ecgObject, "sts");
            long ets = JsonUtils.getLong(ecgObject, "ets");
            int xdgs = JsonUtils.getInt(ecgObject, "xdgs");
            int xdgh = JsonUtils.getInt(ecgObject, "xdgh");
            int dxxl = JsonUtils.getInt(ecgObject, "dxxl");
            int xlbq = JsonUtils.getInt(ecgObject, "xlbq");
            int pid = JsonUtils.getInt(ecgObject, "pid");
            int id = JsonUtils.getInt(ecgObject, "id");
            int hr = JsonUtils.getInt(ecgObject, "hr");
            int device = JsonUtils.getInt(ecgObject, "device");
            int isNormal = JsonUtils.getInt(ecgObject, "isnormal");
            // Replaces the ECG bean on every update, so a reference taken earlier from getEcgData
            // keeps the old values.
            ecgData = new EcgDataBean();
            ecgData.setStartTime(sts);
            ecgData.setStopTime(ets);
            ecgData.setDxxl(dxxl);
            ecgData.setHr(hr);
            ecgData.setIsNormal(isNormal);
            ecgData.setXdgh(xdgh);
            ecgData.setXdgs(xdgs);
            ecgData.setXlbq(xlbq);
        }
        JSONObject hrvObject = JsonUtils.getJsonObject(jsonResult, "hrv");
        if (hrvObject != null)
        {
            long sts = JsonUtils.getLong(hrvObject, "sts");
            long ets = JsonUtils.getLong(hrvObject, "ets");
            int ylzs = JsonUtils.getInt(hrvObject, "ylzs");
            int tired = JsonUtils.getInt(hrvObject, "tired");
            int jsyl = JsonUtils.getInt(hrvObject, "jsyl");
            int kynl = JsonUtils.getInt(hrvObject, "kynl");
            int device = JsonUtils.getInt(hrvObject, "device");
            int pid = JsonUtils.getInt(hrvObject, "pid");
            int id = JsonUtils.getInt(hrvObject, "id");
            // Unlike ECG, the HRV bean is reused when present and overwritten field by field, so
            // anyone holding the earlier reference sees the new values.
            if (hrvData == null)
            {
                hrvData = new HrvDataBean();
            }
            hrvData.setStartTime(sts);
            hrvData.setStopTime(ets);
            hrvData.setJsyl(jsyl);
            hrvData.setKynl(kynl);
            hrvData.setTired(tired);
            hrvData.setYlzs(ylzs);
        }
        JSONObject nibpObject = JsonUtils.getJsonObject(jsonResult, "nibp");
        if (nibpObject != null)
        {
            int pid = JsonUtils.getInt(nibpObject, "pid");
            int id = JsonUtils.getInt(nibpObject, "id");
            int sys = JsonUtils.getInt(nibpObject, "sys");
            int dia = JsonUtils.getInt(nibpObject, "dia");
            int device = JsonUtils.getInt(nibpObject, "device");
            // A blood pressure reading carries a single timestamp, which becomes both its start
            // time and its stop time.
            long ts = JsonUtils.getLong(nibpObject, "ts");
            if (nibpData == null)
            {
                nibpData = new NibpDataBean();
            }
            nibpData.setStartTime(ts);
            nibpData.setStopTime(ts);
            nibpData.setSys(sys);
            nibpData.setDia(dia);
        }
    }
}
