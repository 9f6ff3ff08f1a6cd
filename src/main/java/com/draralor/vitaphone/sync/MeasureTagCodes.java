/*
 * Maps a device type and a measurement type to a string prefix such as "t12_hrv_"; callers use the
 * public static codes declared here. Any combination not listed yields an empty string, including
 * typeSix or an unknown device type.
 */
package com.draralor.vitaphone.sync;

public class MeasureTagCodes {
    /**
     * These fields are not final, so assigning one changes what getTagPrefix matches from then on.
     */
    public static int t12Device =0;
    public static int t10Device =1;


    public static int nibpType =0;
    public static int enhsType =1;
    public static int hrvType =2;
    public static int spo2Type =3;
    public static int hrType =4;
    public static int dynaType =5;
    public static int typeSix =6;

    /**
     * Example: getTagPrefix(1, 2) matches t10Device and hrvType and returns "t10_hrv_", while
     * getTagPrefix(0, 6) falls to the else branch and returns "".
     */
    public static String getTagPrefix(int deviceType,int measureType){
        String pre="";
        if(deviceType==t12Device){
            if(measureType==nibpType){
                pre="t12_nibp_";
            }else if(measureType==enhsType){
                pre="t12_enhs_";
            }else if(measureType==hrvType){
                pre="t12_hrv_";
            }else if(measureType==spo2Type){
                pre="t12_spo2_";
            }else if(measureType==hrType){
                pre="t12_hr_";
            }else if(measureType==dynaType){
                pre="t12_dyna_";
            } else{
                pre="";
            }
        }else if(deviceType==t10Device){
            if(measureType==nibpType){
                pre="t10_nibp_";
            }else if(measureType==enhsType){
                pre="t10_enhs_";
            }else if(measureType==hrvType){
                pre="t10_hrv_";
            }else if(measureType==spo2Type){
                pre="t10_spo2_";
            }else if(measureType==hrType){
                pre="t10_hr_";
            }else if(measureType==dynaType){
                pre="t10_dyna_";
            }else{
                pre="";
            }
        }
        return pre;
    }
}
