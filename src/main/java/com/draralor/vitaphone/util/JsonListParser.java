/*
 * Turns JSON array text from the server into bean lists. Most go through one generic Gson helper;
 * the friends list goes through org.json and FriendsInfoBean's own builder. Null or empty input
 * gives an empty list.
 */
package com.draralor.vitaphone.util;

import com.draralor.vitaphone.bean.ContinueItemBean;
import com.draralor.vitaphone.bean.ContinueReportBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.ImageCaseInfo;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.bean.MeasureReportBean;
import com.draralor.vitaphone.bean.RelaxBean;
import com.draralor.vitaphone.bean.TeamInfoBean;
import com.draralor.vitaphone.bean.TotalMedicineTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses the JSON arrays of the server's list answers into beans.
 */
public class JsonListParser {

    private static <T> List<T> parse(String json, Class<T> type) {
        // Generics are erased at run time, so the List<T> type is built from the Class, which
        // tells Gson the element type.
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        List<T> list = new Gson().fromJson(json, listType);
        // Gson returns null for empty input, and that becomes an empty list here; malformed JSON
        // still throws Gson's unchecked JsonSyntaxException.
        return list == null ? new ArrayList<T>() : list;
    }

    public static List<TeamInfoBean> parseTeamInfoList(String json) { return parse(json, TeamInfoBean.class); }
    public static List<TotalMedicineTable> parseTotalMedicineList(String json) { return parse(json, TotalMedicineTable.class); }
    public static List<RelaxBean> parseRelaxList(String json) { return parse(json, RelaxBean.class); }
    public static List<ContinueReportBean> parseContinueReportList(String json) { return parse(json, ContinueReportBean.class); }
    public static List<ContinueItemBean> parseContinueItemList(String json) { return parse(json, ContinueItemBean.class); }
    public static List<ImageCaseInfo> parseImageCaseInfoList(String json) { return parse(json, ImageCaseInfo.class); }
    public static List<MeasureReportBean> parseMeasureReportList(String json) { return parse(json, MeasureReportBean.class); }
    public static List<ImageDetail> parseImageDetailList(String json) { return parse(json, ImageDetail.class); }

    public static List<FriendsInfoBean> parseFriendsInfoList(String json) {
        try {
            return FriendsInfoBean.createBeanListFromJsonarray(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<FriendsInfoBean>();
        }
    }
}
