/*
 * Turns a numbered result group into localized, partly coloured result text, supplies tip strings
 * per group, and fills a report layout with measured values. getResultText treats group 1 as a
 * single sentence. It builds every other group from three separate switches over the same id:
 * blood pressure, heart rate and cardiovascular risk. getTipTexts returns an array a caller can
 * index by that group id, and the two setReportValues overloads write the same eleven views from
 * float or int values.
 */
package com.draralor.vitaphone.assessment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class CardioResultHelper {
    /**
     * These three fields are public and non-final, so their values are shared across the process
     * and any caller can reassign them.
     */
    public static int lowerLimit = 20;
    public static int pressureMargin = 5;
    public static int baseScore = 8;

    /**
     * Builds the HTML result text for a result group; abnormal parts are highlighted.
     */
    public static String getResultText(Context context, int finalGroupId) {
        StringBuffer sb = new StringBuffer();
        // Group 1 skips the three switches. Ids outside 1 to 24 match no case in any switch and
        // yield an empty string.
        if (1 == finalGroupId) {
            sb.append(context.getString(R.string.cardiovascular_result_1));
        } else {
            // blood pressure part
            switch (finalGroupId) {
                // The pressure part splits ids into three blocks: 2-8 normal, 9-16 high, 17-24
                // low.
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // Each part ends with the separator 、 so the next part can follow; the risk
                    // part closes the sentence with 。.
                    sb.append(context.getString(R.string.cardiovascular_result_nibp_nomral)).append("、");
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // Abnormal findings are wrapped in a font tag, so the colour shows only if the
                    // caller renders the string as HTML.
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_nibp_high)).append("</font>").append("、");
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_nibp_low)).append("</font>").append("、");
                    break;
                default:
                    break;
            }

            // heart rate part
            switch (finalGroupId) {
                // Within each block, the id's position picks the heart rate: the first id or two
                // are normal, then pairs follow for fast, slow and irregular, e.g. 11-12 fast and
                // 13-14 slow.
                case 2:
                case 9:
                case 10:
                case 17:
                case 18:
                    sb.append(context.getString(R.string.cardiovascular_result_hr_normal)).append("、");
                    break;
                case 3:
                case 4:
                case 11:
                case 12:
                case 19:
                case 20:
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_hr_fast)).append("</font>").append("、");
                    break;
                case 5:
                case 6:
                case 13:
                case 14:
                case 21:
                case 22:
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_hr_slow)).append("</font>").append("、");
                    break;
                case 7:
                case 8:
                case 15:
                case 16:
                case 23:
                case 24:
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_hr_irregular)).append("</font>").append("、");
                    break;
                default:
                    break;
            }

            // cardiovascular risk part
            switch (finalGroupId) {
                // Even ids add the highlighted risk sentence and odd ids the normal one. For
                // example, 12 reads high pressure, fast heart rate, cardiovascular risk.
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                case 20:
                case 22:
                case 24:
                    sb.append("<font color=\"#FF833C\">").append(context.getString(R.string.cardiovascular_result_cardiovascular_risk)).append("</font>").append("。");
                    break;
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                case 21:
                case 23:
                    sb.append(context.getString(R.string.cardiovascular_result_cardiovascular_normal)).append("。");
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    public static String[] getTipTexts(Context context) {
        // tip_1 appears twice so that index n holds tip_n for n from 1 to 24. Index 0 is filler,
        // and the array has 25 entries.
        return new String[]{
                context.getString(R.string.cardiovascular_result_tip_1),
                context.getString(R.string.cardiovascular_result_tip_1),
                context.getString(R.string.cardiovascular_result_tip_2),
                context.getString(R.string.cardiovascular_result_tip_3),
                context.getString(R.string.cardiovascular_result_tip_4),
                context.getString(R.string.cardiovascular_result_tip_5),
                context.getString(R.string.cardiovascular_result_tip_6),
                context.getString(R.string.cardiovascular_result_tip_7),
                context.getString(R.string.cardiovascular_result_tip_8),
                context.getString(R.string.cardiovascular_result_tip_9),
                context.getString(R.string.cardiovascular_result_tip_10),
                context.getString(R.string.cardiovascular_result_tip_11),
                context.getString(R.string.cardiovascular_result_tip_12),
                context.getString(R.string.cardiovascular_result_tip_13),
                context.getString(R.string.cardiovascular_result_tip_14),
                context.getString(R.string.cardiovascular_result_tip_15),
                context.getString(R.string.cardiovascular_result_tip_16),
                context.getString(R.string.cardiovascular_result_tip_17),
                context.getString(R.string.cardiovascular_result_tip_18),
                context.getString(R.string.cardiovascular_result_tip_19),
                context.getString(R.string.cardiovascular_result_tip_20),
                context.getString(R.string.cardiovascular_result_tip_21),
                context.getString(R.string.cardiovascular_result_tip_22),
                context.getString(R.string.cardiovascular_result_tip_23),
                context.getString(R.string.cardiovascular_result_tip_24)};
    }


    /**
     * Each value is written in its default string form, so a float prints as, say, 0.35 or 72.0.
     * Argument order differs from view order: PEP_LVET goes to tv_7_6 and HR to tv_7_20.
     */
    public static void setReportValues(View rootView, String title, String name, float LVET, float PEP, float
            PEP_LVET, float maxINO, float CI, float SI, float SV, float COO, float HR) {
        // A null root does nothing.
        if (null != rootView) {
            // Views are set in order. If a lookup returns null or a view is not a TextView, the
            // exception stops the remaining updates while the earlier ones stay set, and it is
            // only printed, not rethrown.
            try {
                ((TextView) rootView.findViewById(R.id.tv_title7)).setText(title);
                ((TextView) rootView.findViewById(R.id.tv_7_1)).setText(name);
                ((TextView) rootView.findViewById(R.id.tv_7_6)).setText(PEP_LVET + "");
                ((TextView) rootView.findViewById(R.id.tv_7_7)).setText(LVET + "");
                ((TextView) rootView.findViewById(R.id.tv_7_8)).setText(PEP + "");
                ((TextView) rootView.findViewById(R.id.tv_7_13)).setText(SI + "");
                ((TextView) rootView.findViewById(R.id.tv_7_14)).setText(maxINO + "");
                ((TextView) rootView.findViewById(R.id.tv_7_15)).setText(CI + "");
                ((TextView) rootView.findViewById(R.id.tv_7_20)).setText(HR + "");
                ((TextView) rootView.findViewById(R.id.tv_7_21)).setText(SV + "");
                ((TextView) rootView.findViewById(R.id.tv_7_22)).setText(COO + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same views, order and failure handling as the float overload; ints print as whole numbers.
     */
    public static void setReportValues(View rootView, String title, String name, int LVET, int PEP, int PEP_LVET,
                                       int maxINO, int CI, int SI, int SV, int COO, int HR) {
        if (null != rootView) {
            try {
                ((TextView) rootView.findViewById(R.id.tv_title7)).setText(title);
                ((TextView) rootView.findViewById(R.id.tv_7_1)).setText(name);
                ((TextView) rootView.findViewById(R.id.tv_7_6)).setText(PEP_LVET + "");
                ((TextView) rootView.findViewById(R.id.tv_7_7)).setText(LVET + "");
                ((TextView) rootView.findViewById(R.id.tv_7_8)).setText(PEP + "");
                ((TextView) rootView.findViewById(R.id.tv_7_13)).setText(SI + "");
                ((TextView) rootView.findViewById(R.id.tv_7_14)).setText(maxINO + "");
                ((TextView) rootView.findViewById(R.id.tv_7_15)).setText(CI + "");
                ((TextView) rootView.findViewById(R.id.tv_7_20)).setText(HR + "");
                ((TextView) rootView.findViewById(R.id.tv_7_21)).setText(SV + "");
                ((TextView) rootView.findViewById(R.id.tv_7_22)).setText(COO + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
