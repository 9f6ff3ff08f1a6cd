/*
 * Binds a report data object and a report fragment to the views of a scrolling report layout. The
 * constructor has mapBindings fill a 195-slot view array and passes those views up to
 * ReportBinding. setPdfData and setFragment store a value, set a dirty bit and request a rebind.
 * executeBindings later snapshots and clears those bits, formats the raw strings with the
 * fragment's correctPercent, correctEmpty and correctZero helpers, splits slash-joined pressure
 * pairs and space-joined start/stop stamps, and writes the results with
 * TextViewBindingAdapter.setText. Every method that touches mDirtyFlags does so inside
 * synchronized(this). The date, time, duration and count views need only the data object, while
 * the other 48 text views need both variables.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.fragment.GeneralReportFragment;
import com.pelveno.PdfDataBean;

/**
 * Extends ReportBinding, which declares the view fields and the pdfData and fragment fields that
 * this class writes and reads; the setters here override ones declared there, and the constructor
 * hands every located view up to it by position.
 */
public class PdfReportFragmentBinding extends com.draralor.vitaph1.binding.ReportBinding  {

    /**
     * Null is passed to mapBindings as the include table, so no nested bindings for included
     * layouts are created for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps a view's resource id to the slot in the bindings array where mapBindings stores that
     * view. It covers slots 55 to 194 only; slots 0 to 54 are not listed here and are exactly the
     * views whose tags the constructor clears later.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Entries run in ascending slot order grouped by the numbered view names, e.g. tv_title2
        // maps to 62 and tv_2_1 to 63. Each id must appear once, since a second put with the same
        // key would replace the first slot and leave the earlier slot empty.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title1, 55);
        sViewsWithIds.put(R.id.view_divide1_1, 56);
        sViewsWithIds.put(R.id.tv_1_1, 57);
        sViewsWithIds.put(R.id.tv_1_2, 58);
        sViewsWithIds.put(R.id.view_divide1_2, 59);
        sViewsWithIds.put(R.id.tv_1_5, 60);
        sViewsWithIds.put(R.id.tv_1_6, 61);
        sViewsWithIds.put(R.id.tv_title2, 62);
        sViewsWithIds.put(R.id.tv_2_1, 63);
        sViewsWithIds.put(R.id.tv_2_2, 64);
        sViewsWithIds.put(R.id.tv_2_3, 65);
        sViewsWithIds.put(R.id.tv_2_5, 66);
        sViewsWithIds.put(R.id.tv_2_7, 67);
        sViewsWithIds.put(R.id.tv_2_9, 68);
        sViewsWithIds.put(R.id.v_2_1, 69);
        sViewsWithIds.put(R.id.tv_2_10, 70);
        sViewsWithIds.put(R.id.tv_2_11, 71);
        sViewsWithIds.put(R.id.tv_2_12, 72);
        sViewsWithIds.put(R.id.v_2_2, 73);
        sViewsWithIds.put(R.id.view_divide2_1, 74);
        sViewsWithIds.put(R.id.tv_2_13, 75);
        sViewsWithIds.put(R.id.tv_2_14, 76);
        sViewsWithIds.put(R.id.view_divide2_2, 77);
        sViewsWithIds.put(R.id.tv_2_19, 78);
        sViewsWithIds.put(R.id.tv_2_20, 79);
        sViewsWithIds.put(R.id.tv_title3, 80);
        sViewsWithIds.put(R.id.tv_3_1, 81);
        sViewsWithIds.put(R.id.tv_3_2, 82);
        sViewsWithIds.put(R.id.tv_3_3, 83);
        sViewsWithIds.put(R.id.tv_3_5, 84);
        sViewsWithIds.put(R.id.tv_3_7, 85);
        sViewsWithIds.put(R.id.tv_3_9, 86);
        sViewsWithIds.put(R.id.v_3_1, 87);
        sViewsWithIds.put(R.id.tv_3_10, 88);
        sViewsWithIds.put(R.id.tv_3_11, 89);
        sViewsWithIds.put(R.id.tv_3_12, 90);
        sViewsWithIds.put(R.id.v_3_2, 91);
        sViewsWithIds.put(R.id.view_divide3_1, 92);
        sViewsWithIds.put(R.id.tv_3_13, 93);
        sViewsWithIds.put(R.id.tv_title4, 94);
        sViewsWithIds.put(R.id.tv_4_1, 95);
        sViewsWithIds.put(R.id.tv_4_2, 96);
        sViewsWithIds.put(R.id.tv_4_3, 97);
        sViewsWithIds.put(R.id.tv_4_5, 98);
        sViewsWithIds.put(R.id.tv_4_7, 99);
        sViewsWithIds.put(R.id.tv_4_9, 100);
        sViewsWithIds.put(R.id.v_4_1, 101);
        sViewsWithIds.put(R.id.tv_4_10, 102);
        sViewsWithIds.put(R.id.tv_4_11, 103);
        sViewsWithIds.put(R.id.tv_4_12, 104);
        sViewsWithIds.put(R.id.v_4_2, 105);
        sViewsWithIds.put(R.id.view_divide4_1, 106);
        sViewsWithIds.put(R.id.tv_4_13, 107);
        sViewsWithIds.put(R.id.tv_4_14, 108);
        sViewsWithIds.put(R.id.tv_4_16, 109);
        sViewsWithIds.put(R.id.tv_4_18, 110);
        sViewsWithIds.put(R.id.tv_4_19, 111);
        sViewsWithIds.put(R.id.tv_4_20, 112);
        sViewsWithIds.put(R.id.tv_4_21, 113);
        sViewsWithIds.put(R.id.tv_4_22, 114);
        sViewsWithIds.put(R.id.tv_title5, 115);
        sViewsWithIds.put(R.id.tv_5_1, 116);
        sViewsWithIds.put(R.id.tv_5_2, 117);
        sViewsWithIds.put(R.id.tv_5_3, 118);
        sViewsWithIds.put(R.id.tv_5_5, 119);
        sViewsWithIds.put(R.id.tv_5_7, 120);
        sViewsWithIds.put(R.id.tv_5_9, 121);
        sViewsWithIds.put(R.id.v_5_1, 122);
        sViewsWithIds.put(R.id.tv_5_10, 123);
        sViewsWithIds.put(R.id.tv_5_11, 124);
        sViewsWithIds.put(R.id.tv_5_12, 125);
        sViewsWithIds.put(R.id.v_5_2, 126);
        sViewsWithIds.put(R.id.view_divide5_1, 127);
        sViewsWithIds.put(R.id.tv_5_13, 128);
        sViewsWithIds.put(R.id.tv_5_14, 129);
        sViewsWithIds.put(R.id.tv_5_16, 130);
        sViewsWithIds.put(R.id.tv_5_18, 131);
        sViewsWithIds.put(R.id.tv_5_19, 132);
        sViewsWithIds.put(R.id.tv_5_20, 133);
        sViewsWithIds.put(R.id.tv_5_21, 134);
        sViewsWithIds.put(R.id.tv_5_22, 135);
        sViewsWithIds.put(R.id.tv_title8, 136);
        sViewsWithIds.put(R.id.view_divide8_1, 137);
        sViewsWithIds.put(R.id.tv_8_1, 138);
        sViewsWithIds.put(R.id.tv_8_2, 139);
        sViewsWithIds.put(R.id.tv_8_4, 140);
        sViewsWithIds.put(R.id.tv_8_6, 141);
        sViewsWithIds.put(R.id.v_8_1, 142);
        sViewsWithIds.put(R.id.tv_8_7, 143);
        sViewsWithIds.put(R.id.tv_8_8, 144);
        sViewsWithIds.put(R.id.tv_8_9, 145);
        sViewsWithIds.put(R.id.v_8_2, 146);
        sViewsWithIds.put(R.id.tv_title6, 147);
        sViewsWithIds.put(R.id.view_divide6_1, 148);
        sViewsWithIds.put(R.id.tv_6_1, 149);
        sViewsWithIds.put(R.id.tv_6_2, 150);
        sViewsWithIds.put(R.id.tv_6_4, 151);
        sViewsWithIds.put(R.id.tv_6_6, 152);
        sViewsWithIds.put(R.id.view_divide6_2, 153);
        sViewsWithIds.put(R.id.tv_6_7, 154);
        sViewsWithIds.put(R.id.tv_6_8, 155);
        sViewsWithIds.put(R.id.tv_6_10, 156);
        sViewsWithIds.put(R.id.tv_6_12, 157);
        sViewsWithIds.put(R.id.view_divide6_3, 158);
        sViewsWithIds.put(R.id.tv_6_13, 159);
        sViewsWithIds.put(R.id.tv_6_14, 160);
        sViewsWithIds.put(R.id.tv_6_16, 161);
        sViewsWithIds.put(R.id.tv_6_18, 162);
        sViewsWithIds.put(R.id.view_divide6_4, 163);
        sViewsWithIds.put(R.id.tv_6_19, 164);
        sViewsWithIds.put(R.id.tv_6_20, 165);
        sViewsWithIds.put(R.id.tv_6_22, 166);
        sViewsWithIds.put(R.id.tv_6_24, 167);
        sViewsWithIds.put(R.id.view_divide6_5, 168);
        sViewsWithIds.put(R.id.tv_6_25, 169);
        sViewsWithIds.put(R.id.tv_6_26, 170);
        sViewsWithIds.put(R.id.tv_6_28, 171);
        sViewsWithIds.put(R.id.tv_6_30, 172);
        sViewsWithIds.put(R.id.view_divide6_6, 173);
        sViewsWithIds.put(R.id.tv_6_31, 174);
        sViewsWithIds.put(R.id.tv_6_32, 175);
        sViewsWithIds.put(R.id.tv_6_34, 176);
        sViewsWithIds.put(R.id.tv_6_36, 177);
        sViewsWithIds.put(R.id.tv_title7, 178);
        sViewsWithIds.put(R.id.tv_7_1, 179);
        sViewsWithIds.put(R.id.view_divide7_1, 180);
        sViewsWithIds.put(R.id.tv_7_2, 181);
        sViewsWithIds.put(R.id.tv_7_3, 182);
        sViewsWithIds.put(R.id.tv_7_4, 183);
        sViewsWithIds.put(R.id.tv_7_5, 184);
        sViewsWithIds.put(R.id.view_divide7_2, 185);
        sViewsWithIds.put(R.id.tv_7_9, 186);
        sViewsWithIds.put(R.id.tv_7_10, 187);
        sViewsWithIds.put(R.id.tv_7_11, 188);
        sViewsWithIds.put(R.id.tv_7_12, 189);
        sViewsWithIds.put(R.id.view_divide7_3, 190);
        sViewsWithIds.put(R.id.tv_7_16, 191);
        sViewsWithIds.put(R.id.tv_7_17, 192);
        sViewsWithIds.put(R.id.tv_7_18, 193);
        // The last slot is 194, one below the array size of 195 passed to mapBindings; a new entry
        // here needs that size raised as well, or its slot would fall outside the array.
        sViewsWithIds.put(R.id.tv_7_19, 194);
    }
    // views
    @NonNull
    private final ScrollView scrollView;
    // dirty bits: 1 = pdfData, 2 = fragment, 4 = everything
    private long mDirtyFlags = -1L;

    /**
     * Public entry point: mapBindings walks the view tree under root and places each view into a
     * 195-slot array using sIncludes and sViewsWithIds, then the private constructor receives that
     * array.
     */
    public PdfReportFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 195, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the filled array and passes each slot, cast to TextView or View, up to ReportBinding
     * in the exact order of that constructor's parameters. Because so many arguments share the
     * type TextView or View, swapping two of them still compiles but binds a parent field to the
     * wrong view.
     */
    private PdfReportFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, consistent with onFieldChange never
        // reporting a change. A cast throws ClassCastException if the layout places another view
        // class at a slot, for example if slot 57 were not a TextView.
        super(bindingComponent, root, 0
            , (TextView) bindings[57]
            , (TextView) bindings[6]
            , (TextView) bindings[58]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[60]
            , (TextView) bindings[61]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[63]
            , (TextView) bindings[70]
            , (TextView) bindings[71]
            , (TextView) bindings[72]
            , (TextView) bindings[75]
            , (TextView) bindings[76]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[78]
            , (TextView) bindings[64]
            , (TextView) bindings[79]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[65]
            , (TextView) bindings[7]
            , (TextView) bindings[66]
            , (TextView) bindings[8]
            , (TextView) bindings[67]
            , (TextView) bindings[9]
            , (TextView) bindings[68]
            , (TextView) bindings[81]
            , (TextView) bindings[88]
            , (TextView) bindings[89]
            , (TextView) bindings[90]
            , (TextView) bindings[93]
            , (TextView) bindings[21]
            , (TextView) bindings[82]
            , (TextView) bindings[83]
            , (TextView) bindings[18]
            , (TextView) bindings[84]
            , (TextView) bindings[19]
            , (TextView) bindings[85]
            , (TextView) bindings[20]
            , (TextView) bindings[86]
            , (TextView) bindings[95]
            , (TextView) bindings[102]
            , (TextView) bindings[103]
            , (TextView) bindings[104]
            , (TextView) bindings[107]
            , (TextView) bindings[108]
            , (TextView) bindings[25]
            , (TextView) bindings[109]
            , (TextView) bindings[26]
            , (TextView) bindings[110]
            , (TextView) bindings[111]
            , (TextView) bindings[96]
            , (TextView) bindings[112]
            , (TextView) bindings[113]
            , (TextView) bindings[114]
            , (TextView) bindings[97]
            , (TextView) bindings[22]
            , (TextView) bindings[98]
            , (TextView) bindings[23]
            , (TextView) bindings[99]
            , (TextView) bindings[24]
            , (TextView) bindings[100]
            , (TextView) bindings[116]
            , (TextView) bindings[123]
            , (TextView) bindings[124]
            , (TextView) bindings[125]
            , (TextView) bindings[128]
            , (TextView) bindings[129]
            , (TextView) bindings[30]
            , (TextView) bindings[130]
            , (TextView) bindings[31]
            , (TextView) bindings[131]
            , (TextView) bindings[132]
            , (TextView) bindings[117]
            , (TextView) bindings[133]
            , (TextView) bindings[134]
            , (TextView) bindings[135]
            , (TextView) bindings[118]
            , (TextView) bindings[27]
            , (TextView) bindings[119]
            , (TextView) bindings[28]
            , (TextView) bindings[120]
            , (TextView) bindings[29]
            , (TextView) bindings[121]
            , (TextView) bindings[149]
            , (TextView) bindings[156]
            , (TextView) bindings[37]
            , (TextView) bindings[157]
            , (TextView) bindings[159]
            , (TextView) bindings[160]
            , (TextView) bindings[38]
            , (TextView) bindings[161]
            , (TextView) bindings[39]
            , (TextView) bindings[162]
            , (TextView) bindings[164]
            , (TextView) bindings[150]
            , (TextView) bindings[165]
            , (TextView) bindings[40]
            , (TextView) bindings[166]
            , (TextView) bindings[41]
            , (TextView) bindings[167]
            , (TextView) bindings[169]
            , (TextView) bindings[170]
            , (TextView) bindings[42]
            , (TextView) bindings[171]
            , (TextView) bindings[43]
            , (TextView) bindings[34]
            , (TextView) bindings[172]
            , (TextView) bindings[174]
            , (TextView) bindings[175]
            , (TextView) bindings[44]
            , (TextView) bindings[176]
            , (TextView) bindings[45]
            , (TextView) bindings[177]
            , (TextView) bindings[151]
            , (TextView) bindings[35]
            , (TextView) bindings[152]
            , (TextView) bindings[154]
            , (TextView) bindings[155]
            , (TextView) bindings[36]
            , (TextView) bindings[179]
            , (TextView) bindings[187]
            , (TextView) bindings[188]
            , (TextView) bindings[189]
            , (TextView) bindings[49]
            , (TextView) bindings[50]
            , (TextView) bindings[51]
            , (TextView) bindings[191]
            , (TextView) bindings[192]
            , (TextView) bindings[193]
            , (TextView) bindings[194]
            , (TextView) bindings[181]
            , (TextView) bindings[52]
            , (TextView) bindings[53]
            , (TextView) bindings[54]
            , (TextView) bindings[182]
            , (TextView) bindings[183]
            , (TextView) bindings[184]
            , (TextView) bindings[46]
            , (TextView) bindings[47]
            , (TextView) bindings[48]
            , (TextView) bindings[186]
            , (TextView) bindings[138]
            , (TextView) bindings[139]
            , (TextView) bindings[32]
            , (TextView) bindings[140]
            , (TextView) bindings[33]
            , (TextView) bindings[141]
            , (TextView) bindings[143]
            , (TextView) bindings[144]
            , (TextView) bindings[145]
            , (TextView) bindings[55]
            , (TextView) bindings[62]
            , (TextView) bindings[80]
            , (TextView) bindings[94]
            , (TextView) bindings[115]
            , (TextView) bindings[147]
            , (TextView) bindings[178]
            , (TextView) bindings[136]
            , (View) bindings[69]
            , (View) bindings[73]
            , (View) bindings[87]
            , (View) bindings[91]
            , (View) bindings[101]
            , (View) bindings[105]
            , (View) bindings[122]
            , (View) bindings[126]
            , (View) bindings[142]
            , (View) bindings[146]
            , (View) bindings[56]
            , (View) bindings[59]
            , (View) bindings[74]
            , (View) bindings[77]
            , (View) bindings[92]
            , (View) bindings[106]
            , (View) bindings[127]
            , (View) bindings[148]
            , (View) bindings[153]
            , (View) bindings[158]
            , (View) bindings[163]
            , (View) bindings[168]
            , (View) bindings[173]
            , (View) bindings[180]
            , (View) bindings[185]
            , (View) bindings[190]
            , (View) bindings[137]
            );
        // Slot 0 is the root ScrollView; this class keeps it itself instead of passing it to the
        // parent with the other views.
        this.scrollView = (ScrollView) bindings[0];
        // Clears the tag on slot 0 and on each of the 54 text views that executeBindings later
        // writes, so those tags do not stay on the views once mapping is done; views found through
        // sViewsWithIds are left as they are.
        this.scrollView.setTag(null);
        this.tvStopDate.setTag(null);
        this.tvDuration.setTag(null);
        this.tvValidCount.setTag(null);
        this.tvStartTime.setTag(null);
        this.tvStopTime.setTag(null);
        this.tvStartDate.setTag(null);
        this.tvMaxSysSts.setTag(null);
        this.tvMinSysSts.setTag(null);
        this.tvMaxSysStsTime.setTag(null);
        this.tvMinSysStsTime.setTag(null);
        this.tvMaxSysEts.setTag(null);
        this.tvMinSysEts.setTag(null);
        this.tvMaxSysEtsTime.setTag(null);
        this.tvMinSysEtsTime.setTag(null);
        this.tvAveSys.setTag(null);
        this.tvAveDia.setTag(null);
        this.tvAveHr.setTag(null);
        this.tvGetUpTime.setTag(null);
        this.tvMorningSys.setTag(null);
        this.tvMorningDia.setTag(null);
        this.tvMorningHr.setTag(null);
        this.tvNightSysLoad.setTag(null);
        this.tvNightDiaLoad.setTag(null);
        this.tvNightAveSys.setTag(null);
        this.tvNightAveDia.setTag(null);
        this.tvNightAveHr.setTag(null);
        this.tvDaySysLoad.setTag(null);
        this.tvDayDiaLoad.setTag(null);
        this.tvDayAveSys.setTag(null);
        this.tvDayAveDia.setTag(null);
        this.tvDayAveHr.setTag(null);
        this.tvHour24DiaSD.setTag(null);
        this.tvDaySys.setTag(null);
        this.tvDaySysSD.setTag(null);
        this.tvDayDia.setTag(null);
        this.tvDayDiaSD.setTag(null);
        this.tvNightSys.setTag(null);
        this.tvNightSysSD.setTag(null);
        this.tvHour24Sys.setTag(null);
        this.tvNightDia.setTag(null);
        this.tvNightDiaSD.setTag(null);
        this.tvHour24SysSD.setTag(null);
        this.tvHour24Dia.setTag(null);
        this.tvHrDayAve.setTag(null);
        this.tvHrDayMax.setTag(null);
        this.tvHrDayMin.setTag(null);
        this.tvHrNightAve.setTag(null);
        this.tvHrNightMax.setTag(null);
        this.tvHrNightMin.setTag(null);
        this.tvHr24Ave.setTag(null);
        this.tvHr24Max.setTag(null);
        this.tvHr24Min.setTag(null);
        this.tvSysNightDecRate.setTag(null);
        this.tvDiaNightDecRate.setTag(null);
        // Records this binding on the root view so it can be looked up from that view, before the
        // first rebind is requested below.
        setRootTag(root);
        // Marks everything dirty so the first binding pass writes all 54 text views even if
        // neither setter is ever called; with both variables still null that pass writes null text
        // to every formatted view.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 4, the everything bit, instead of ORing it in, then requests a
     * rebind outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 4 alone passes both the 7 mask and the 5 mask in executeBindings, so every
                // one of the 54 text views is rewritten on the next pass.
                mDirtyFlags = 0x4L;
        }
        // requestRebind schedules a later pass rather than binding here, so several setter calls
        // in a row OR their bits into the same flags and can share a single executeBindings run.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set; executeBindings resets the flags to zero at its
     * start, so this turns false as soon as a pass has taken its snapshot.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable by id: 3 goes to setPdfData and 1 to setFragment, and any other id
     * returns false so the caller learns this layout does not use it. A wrong object type for a
     * known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setPdfData((PdfDataBean) variable);
        }
        else if (1 == variableId) {
            setFragment((GeneralReportFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the data object, sets bit 1, notifies listeners of property 3 and requests a rebind;
     * no view text changes here, only in the later executeBindings pass. Passing null is accepted
     * and makes that pass read null for every raw value.
     */
    @Override
    public void setPdfData(@Nullable PdfDataBean pdfData) {
        // Only the dirty-bit update below runs under the lock; the field assignment itself is
        // outside it.
        this.pdfData = pdfData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 3 matches the id that setVariable routes to this setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Same sequence as setPdfData with bit 2 and property id 1. A fragment-only change passes the
     * 7 mask but not the 5 mask, so it refreshes the 48 formatted views and leaves dates, times,
     * duration and count as they were.
     */
    @Override
    public void setFragment(@Nullable GeneralReportFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Runs one pending update: snapshots the dirty bits, builds all display strings from the two
     * variables, then writes only the groups whose bits are set. The date/time group depends on
     * pdfData alone and uses mask 5 (bits 1 and 4); the other 48 views depend on both variables
     * and use mask 7.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and reset happen together under the lock, so a setter called while this pass is
        // running sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Each variable is read once into a local so that all strings built in this pass come from
        // the same pair of objects, even if a setter replaces a field meanwhile.
        PdfDataBean pdfData = this.pdfData;
        GeneralReportFragment fragment = this.fragment;
        // Any of bits 1, 2 or 4 makes this nonzero; for example, flags of 2 give 7 & 2 = 2, so the
        // formatted group is rebuilt, while 2 & 5 = 0 later skips the date/time group.
        long dataDirty = 7L & dirtyFlags;
        // Every branch below assigns each of these locals, as Java's definite-assignment rule
        // requires before the setText calls at the end.
        String duration;
        String startTimeOfDay;
        String dayAveSysValue;
        String nightAveDiaValue;
        String morningDiaValue;
        String diaNightDecRateValue;
        String nightMaxHrValue;
        String nightSysLoadValue;
        String dayDiaSDValue;
        String morningSysValue;
        String daySysSDValue;
        String getUpTimeValue;
        String maxSysEtsValue;
        String daySysValue;
        String dayMaxHrValue;
        String dayDiaValue;
        String nightSysSDValue;
        String minSysEtsTimeValue;
        String dayDiaLoadValue;
        String nightDiaValue;
        String morningHrValue;
        String hour24MaxHrValue;
        String nightMinHrValue;
        String hour24minHrValue;
        String hour24SysSDValue;
        String nightDiaLoadValue;
        String dayMinHrValue;
        String hour24DiaSDValue;
        String maxSysStsValue;
        String nightDiaSDValue;
        String hour24SysValue;
        String daySysLoadValue;
        String minSysStsTimeValue;
        String sysNightDecRateValue;
        String nightSysValue;
        String maxSysEtsTimeValue;
        String hour24DiaValue;
        String minSysStsValue;
        String validDataCountText;
        String startDate;
        String minSysEtsValue;
        String maxSysStsTimeValue;
        String stopDate;
        String stopTimeOfDay;
        String dayAveDiaValue;
        String aveDiaValue;
        String nightAveSysValue;
        String aveSysValue;
        String hour24AveHrValue;
        String nightAveHrValue;
        String dayAveHrValue;
        // Raw values are public String fields of the data object and are read only when at least
        // one dirty bit is set.
        if (dataDirty != 0L) {
            String nightSysLoad;
            String dayDiaSD;
            String minSysStsTime;
            String maxSysEts;
            String hour24Dia;
            String minSysEts;
            String nightMaxHr;
            String dayAveHr;
            String maxSysEtsTime;
            String daySysSD;
            String morningHr;
            String daySys;
            String maxSysStsTime;
            String dayMaxHr;
            String dayDia;
            String nightSysSD;
            String minSysEtsTime;
            String dayDiaLoad;
            String nightDia;
            String hour24MaxHr;
            String daySysLoad;
            String nightMinHr;
            String hour24minHr;
            String hour24SysSD;
            String nightDiaLoad;
            String dayMinHr;
            String hour24DiaSD;
            String maxSysSts;
            String nightDiaSD;
            String hour24Sys;
            String nightAveHr;
            String hour24AveHr;
            String minSysSts;
            String diaNightDecRate;
            String getUpTime;
            String sysNightDecRate;
            String nightSys;
            String morningNibp;
            String aveNibp;
            String nightAveNibp;
            String dayAveNibp;
            // Copies the raw strings field by field. The four pairs morningNibp, aveNibp,
            // nightAveNibp and dayAveNibp are kept aside to be split before formatting, and the
            // start and stop stamps are read later in the date/time step.
            if (pdfData != null) {
                nightSysLoad = pdfData.nightSysLoad;
                dayDiaSD = pdfData.dayDiaSD;
                morningNibp = pdfData.morningNibp;
                minSysStsTime = pdfData.minSysStsTime;
                maxSysEts = pdfData.maxSysEts;
                maxSysEtsTime = pdfData.maxSysEtsTime;
                hour24Dia = pdfData.hour24Dia;
                minSysEts = pdfData.minSysEts;
                nightMaxHr = pdfData.nightMaxHr;
                daySysSD = pdfData.daySysSD;
                minSysSts = pdfData.minSysSts;
                diaNightDecRate = pdfData.diaNightDecRate;
                getUpTime = pdfData.getUpTime;
                sysNightDecRate = pdfData.sysNightDecRate;
                nightSys = pdfData.nightSys;
                aveNibp = pdfData.aveNibp;
                morningHr = pdfData.morningHr;
                daySys = pdfData.daySys;
                nightAveNibp = pdfData.nightAveNibp;
                maxSysStsTime = pdfData.maxSysStsTime;
                dayMaxHr = pdfData.dayMaxHr;
                dayAveNibp = pdfData.dayAveNibp;
                dayDia = pdfData.dayDia;
                nightSysSD = pdfData.nightSysSD;
                minSysEtsTime = pdfData.minSysEtsTime;
                dayDiaLoad = pdfData.dayDiaLoad;
                nightDia = pdfData.nightDia;
                hour24MaxHr = pdfData.hour24MaxHr;
                daySysLoad = pdfData.daySysLoad;
                nightMinHr = pdfData.nightMinHr;
                hour24minHr = pdfData.hour24minHr;
                hour24SysSD = pdfData.hour24SysSD;
                nightDiaLoad = pdfData.nightDiaLoad;
                dayMinHr = pdfData.dayMinHr;
                hour24DiaSD = pdfData.hour24DiaSD;
                maxSysSts = pdfData.maxSysSts;
                nightDiaSD = pdfData.nightDiaSD;
                hour24Sys = pdfData.hour24Sys;
                nightAveHr = pdfData.nightAveHr;
                hour24AveHr = pdfData.hour24AveHr;
                dayAveHr = pdfData.dayAveHr;
            } else {
                getUpTime = null;
                sysNightDecRate = null;
                nightSys = null;
                maxSysEtsTime = null;
                hour24Dia = null;
                minSysSts = null;
                diaNightDecRate = null;
                minSysEts = null;
                nightMaxHr = null;
                maxSysEts = null;
                nightSysLoad = null;
                dayDiaSD = null;
                daySysSD = null;
                minSysStsTime = null;
                morningHr = null;
                daySys = null;
                maxSysStsTime = null;
                dayMaxHr = null;
                dayDia = null;
                nightSysSD = null;
                minSysEtsTime = null;
                dayDiaLoad = null;
                nightDia = null;
                hour24MaxHr = null;
                daySysLoad = null;
                nightMinHr = null;
                hour24minHr = null;
                hour24SysSD = null;
                nightDiaLoad = null;
                dayMinHr = null;
                hour24DiaSD = null;
                maxSysSts = null;
                nightDiaSD = null;
                hour24Sys = null;
                nightAveHr = null;
                hour24AveHr = null;
                dayAveHr = null;
                morningNibp = null;
                aveNibp = null;
                nightAveNibp = null;
                dayAveNibp = null;
            }
            // Each raw value goes through one helper chosen per field: correctPercent for the
            // load, SD, day, night and 24-hour pressure fields and both decrease rates;
            // correctEmpty for the four extreme-value times and the get-up time; correctZero for
            // the extreme values and the heart-rate fields. Moving a field to another helper only
            // means changing its call here.
            if (fragment != null) {
                nightSysLoadValue = fragment.correctPercent(nightSysLoad);
                dayDiaSDValue = fragment.correctPercent(dayDiaSD);
                minSysStsTimeValue = fragment.correctEmpty(minSysStsTime);
                maxSysEtsValue = fragment.correctZero(maxSysEts);
                maxSysEtsTimeValue = fragment.correctEmpty(maxSysEtsTime);
                hour24DiaValue = fragment.correctPercent(hour24Dia);
                minSysEtsValue = fragment.correctZero(minSysEts);
                nightMaxHrValue = fragment.correctZero(nightMaxHr);
                daySysSDValue = fragment.correctPercent(daySysSD);
                minSysStsValue = fragment.correctZero(minSysSts);
                diaNightDecRateValue = fragment.correctPercent(diaNightDecRate);
                getUpTimeValue = fragment.correctEmpty(getUpTime);
                sysNightDecRateValue = fragment.correctPercent(sysNightDecRate);
                nightSysValue = fragment.correctPercent(nightSys);
                morningHrValue = fragment.correctZero(morningHr);
                daySysValue = fragment.correctPercent(daySys);
                maxSysStsTimeValue = fragment.correctEmpty(maxSysStsTime);
                dayMaxHrValue = fragment.correctZero(dayMaxHr);
                dayDiaValue = fragment.correctPercent(dayDia);
                nightSysSDValue = fragment.correctPercent(nightSysSD);
                minSysEtsTimeValue = fragment.correctEmpty(minSysEtsTime);
                dayDiaLoadValue = fragment.correctPercent(dayDiaLoad);
                nightDiaValue = fragment.correctPercent(nightDia);
                hour24MaxHrValue = fragment.correctZero(hour24MaxHr);
                daySysLoadValue = fragment.correctPercent(daySysLoad);
                nightMinHrValue = fragment.correctZero(nightMinHr);
                hour24minHrValue = fragment.correctZero(hour24minHr);
                hour24SysSDValue = fragment.correctPercent(hour24SysSD);
                nightDiaLoadValue = fragment.correctPercent(nightDiaLoad);
                dayMinHrValue = fragment.correctZero(dayMinHr);
                hour24DiaSDValue = fragment.correctPercent(hour24DiaSD);
                maxSysStsValue = fragment.correctZero(maxSysSts);
                nightDiaSDValue = fragment.correctPercent(nightDiaSD);
                hour24SysValue = fragment.correctPercent(hour24Sys);
                nightAveHrValue = fragment.correctZero(nightAveHr);
                hour24AveHrValue = fragment.correctZero(hour24AveHr);
                dayAveHrValue = fragment.correctZero(dayAveHr);
            } else {
                dayAveHrValue = null;
                sysNightDecRateValue = null;
                nightSysValue = null;
                maxSysEtsTimeValue = null;
                hour24DiaValue = null;
                minSysStsValue = null;
                diaNightDecRateValue = null;
                minSysEtsValue = null;
                nightMaxHrValue = null;
                hour24AveHrValue = null;
                nightSysLoadValue = null;
                dayDiaSDValue = null;
                daySysSDValue = null;
                getUpTimeValue = null;
                maxSysEtsValue = null;
                daySysValue = null;
                maxSysStsTimeValue = null;
                dayMaxHrValue = null;
                dayDiaValue = null;
                nightSysSDValue = null;
                minSysEtsTimeValue = null;
                dayDiaLoadValue = null;
                nightDiaValue = null;
                morningHrValue = null;
                hour24MaxHrValue = null;
                nightMinHrValue = null;
                hour24minHrValue = null;
                hour24SysSDValue = null;
                nightDiaLoadValue = null;
                dayMinHrValue = null;
                hour24DiaSDValue = null;
                maxSysStsValue = null;
                nightDiaSDValue = null;
                hour24SysValue = null;
                daySysLoadValue = null;
                minSysStsTimeValue = null;
                nightAveHrValue = null;
            }
            // blood pressure pairs are stored as "first/second"
            String[] morningNibpParts;
            // String.split takes a regular expression, but "/" has no special meaning in one, so
            // "120/80" gives ["120", "80"]; a null pair skips splitting and later yields two
            // nulls.
            if (morningNibp != null) {
                morningNibpParts = morningNibp.split("/");
            } else {
                morningNibpParts = null;
            }
            String[] aveNibpParts;
            if (aveNibp != null) {
                aveNibpParts = aveNibp.split("/");
            } else {
                aveNibpParts = null;
            }
            String[] nightAveNibpParts;
            if (nightAveNibp != null) {
                nightAveNibpParts = nightAveNibp.split("/");
            } else {
                nightAveNibpParts = null;
            }
            String[] dayAveNibpParts;
            if (dayAveNibp != null) {
                dayAveNibpParts = dayAveNibp.split("/");
            } else {
                dayAveNibpParts = null;
            }
            String morningDia;
            String morningSys;
            // getFromArray picks a part by index and returns null instead of throwing when the
            // index is past the end, so a value "120" with no slash gives "120" as the first part
            // and null as the second.
            if (morningNibpParts != null) {
                // Part 0 feeds the Sys value and part 1 the Dia value; the same index rule holds
                // for all four pairs.
                morningSys = getFromArray(morningNibpParts, 0);
                morningDia = getFromArray(morningNibpParts, 1);
            } else {
                morningSys = null;
                morningDia = null;
            }
            String aveDia;
            String aveSys;
            if (aveNibpParts != null) {
                aveSys = getFromArray(aveNibpParts, 0);
                aveDia = getFromArray(aveNibpParts, 1);
            } else {
                aveSys = null;
                aveDia = null;
            }
            String nightAveDia;
            String nightAveSys;
            if (nightAveNibpParts != null) {
                nightAveSys = getFromArray(nightAveNibpParts, 0);
                nightAveDia = getFromArray(nightAveNibpParts, 1);
            } else {
                nightAveSys = null;
                nightAveDia = null;
            }
            String dayAveSys;
            String dayAveDia;
            if (dayAveNibpParts != null) {
                // Dia is read before Sys here, unlike the other three pairs; the index, not the
                // order of the calls, decides which part each value receives.
                dayAveDia = getFromArray(dayAveNibpParts, 1);
                dayAveSys = getFromArray(dayAveNibpParts, 0);
            } else {
                dayAveDia = null;
                dayAveSys = null;
            }
            // The split parts reach correctZero only after splitting, so the helper sees single
            // values such as "120" and never the joined pair; without a fragment all eight results
            // are null.
            if (fragment != null) {
                morningSysValue = fragment.correctZero(morningSys);
                morningDiaValue = fragment.correctZero(morningDia);
                aveSysValue = fragment.correctZero(aveSys);
                aveDiaValue = fragment.correctZero(aveDia);
                nightAveSysValue = fragment.correctZero(nightAveSys);
                nightAveDiaValue = fragment.correctZero(nightAveDia);
                dayAveDiaValue = fragment.correctZero(dayAveDia);
                dayAveSysValue = fragment.correctZero(dayAveSys);
            } else {
                dayAveDiaValue = null;
                aveDiaValue = null;
                nightAveSysValue = null;
                dayAveSysValue = null;
                nightAveDiaValue = null;
                morningDiaValue = null;
                morningSysValue = null;
                aveSysValue = null;
            }
            // The date/time group is rebuilt only when bit 1 or 4 is set, since none of it depends
            // on the fragment; it is built and later written even when the fragment is null.
            if ((dirtyFlags & 5L) != 0L) {
                String startTime;
                String stopTime;
                String validDataCount;
                if (pdfData != null) {
                    validDataCount = pdfData.validDataCount;
                    stopTime = pdfData.stopTime;
                    startTime = pdfData.startTime;
                } else {
                    validDataCount = null;
                    stopTime = null;
                    startTime = null;
                }
                // Concatenating with an empty string yields a String without calling any method on
                // the field, so this line cannot throw when the count field is null.
                validDataCountText = "" + validDataCount;
                // The duration comes from the raw start and stop stamps before they are split and
                // is requested even when either stamp is null; its result in that case depends on
                // DateUtils.
                duration = com.draralor.vitaphone.util.DateUtils.formatTimeSpanSeconds(startTime, stopTime);
                // times are "date time"
                String[] stopTimeParts;
                // Splitting on a single space puts the date at index 0 and the time of day at
                // index 1; a stamp with two separate spaces yields a third part that is ignored,
                // and one with no space gives a null time of day.
                if (stopTime != null) {
                    stopTimeParts = stopTime.split(" ");
                } else {
                    stopTimeParts = null;
                }
                String[] startTimeParts;
                if (startTime != null) {
                    startTimeParts = startTime.split(" ");
                } else {
                    startTimeParts = null;
                }
                if (stopTimeParts != null) {
                    stopDate = getFromArray(stopTimeParts, 0);
                    stopTimeOfDay = getFromArray(stopTimeParts, 1);
                } else {
                    stopTimeOfDay = null;
                    stopDate = null;
                }
                if (startTimeParts != null) {
                    startTimeOfDay = getFromArray(startTimeParts, 1);
                    startDate = getFromArray(startTimeParts, 0);
                } else {
                    startDate = null;
                    startTimeOfDay = null;
                }
            } else {
                stopDate = null;
                validDataCountText = null;
                duration = null;
                stopTimeOfDay = null;
                startDate = null;
                startTimeOfDay = null;
            }
        } else {
            stopDate = null;
            validDataCountText = null;
            duration = null;
            stopTimeOfDay = null;
            startDate = null;
            startTimeOfDay = null;
            maxSysStsValue = null;
            minSysStsValue = null;
            maxSysStsTimeValue = null;
            minSysStsTimeValue = null;
            maxSysEtsValue = null;
            minSysEtsValue = null;
            maxSysEtsTimeValue = null;
            minSysEtsTimeValue = null;
            aveSysValue = null;
            aveDiaValue = null;
            hour24AveHrValue = null;
            getUpTimeValue = null;
            morningSysValue = null;
            morningDiaValue = null;
            morningHrValue = null;
            nightSysLoadValue = null;
            nightDiaLoadValue = null;
            nightAveSysValue = null;
            nightAveDiaValue = null;
            nightAveHrValue = null;
            daySysLoadValue = null;
            dayDiaLoadValue = null;
            dayAveSysValue = null;
            dayAveDiaValue = null;
            dayAveHrValue = null;
            hour24DiaSDValue = null;
            daySysValue = null;
            daySysSDValue = null;
            dayDiaValue = null;
            dayDiaSDValue = null;
            nightSysValue = null;
            nightSysSDValue = null;
            hour24SysValue = null;
            nightDiaValue = null;
            nightDiaSDValue = null;
            hour24SysSDValue = null;
            hour24DiaValue = null;
            dayMaxHrValue = null;
            dayMinHrValue = null;
            nightMaxHrValue = null;
            nightMinHrValue = null;
            hour24MaxHrValue = null;
            hour24minHrValue = null;
            sysNightDecRateValue = null;
            diaNightDecRateValue = null;
        }
        // Writes the six date, time, duration and count views under the same 5 mask used to build
        // them, so a fragment-only rebind never overwrites them with the nulls assigned above.
        if ((dirtyFlags & 5L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStopDate, stopDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, duration);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvValidCount, validDataCountText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStartTime, startTimeOfDay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStopTime, stopTimeOfDay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStartDate, startDate);
        }
        // Writes the 48 formatted views whenever any bit is set, including the nulls produced when
        // no fragment is set.
        if (dataDirty != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxSysSts, maxSysStsValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMinSysSts, minSysStsValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxSysStsTime, maxSysStsTimeValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMinSysStsTime, minSysStsTimeValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxSysEts, maxSysEtsValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMinSysEts, minSysEtsValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxSysEtsTime, maxSysEtsTimeValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMinSysEtsTime, minSysEtsTimeValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAveSys, aveSysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAveDia, aveDiaValue);
            // hour24AveHrValue is written here and again to tvHr24Ave below; likewise
            // dayAveHrValue and nightAveHrValue each fill two views, so each of those pairs always
            // shows the same text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAveHr, hour24AveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGetUpTime, getUpTimeValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMorningSys, morningSysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMorningDia, morningDiaValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMorningHr, morningHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightSysLoad, nightSysLoadValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightDiaLoad, nightDiaLoadValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightAveSys, nightAveSysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightAveDia, nightAveDiaValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightAveHr, nightAveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaySysLoad, daySysLoadValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayDiaLoad, dayDiaLoadValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayAveSys, dayAveSysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayAveDia, dayAveDiaValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayAveHr, dayAveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHour24DiaSD, hour24DiaSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaySys, daySysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaySysSD, daySysSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayDia, dayDiaValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDayDiaSD, dayDiaSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightSys, nightSysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightSysSD, nightSysSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHour24Sys, hour24SysValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightDia, nightDiaValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNightDiaSD, nightDiaSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHour24SysSD, hour24SysSDValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHour24Dia, hour24DiaValue);
            // Heart-rate block: reuses the day, night and 24-hour averages written earlier and
            // adds each period's maximum and minimum, all formatted by correctZero.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrDayAve, dayAveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrDayMax, dayMaxHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrDayMin, dayMinHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrNightAve, nightAveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrNightMax, nightMaxHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHrNightMin, nightMinHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHr24Ave, hour24AveHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHr24Max, hour24MaxHrValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHr24Min, hour24minHrValue);
            // The two night decrease rates are the last views written; both were formatted by
            // correctPercent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSysNightDecRate, sysNightDecRateValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiaNightDecRate, diaNightDecRateValue);
        }
    }

    /**
     * Always false because no observable fields are registered, matching the 0 passed to the
     * parent constructor. Changes made inside the data object or the fragment therefore never
     * trigger a rebind by themselves; a caller must call setPdfData or setFragment again, or
     * invalidateAll, to refresh the views.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
