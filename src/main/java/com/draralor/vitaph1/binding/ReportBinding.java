/*
 * Declares the binding contract for the PDF report page. It keeps one final reference to each text
 * view and divider in the layout, plus two bindable variables: the report data and the fragment
 * that owns the page. A concrete subclass inflates the layout and passes every view into the
 * protected constructor in one fixed order. That subclass also implements the two setters. Because
 * the view fields are public, any holder of the binding can reach a single view directly, with no
 * lookup by id.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitaphone.activity.measure.fragment.GeneralReportFragment;
import com.pelveno.PdfDataBean;

/**
 * Abstract binding for fragment_general_new2, the PDF report page: its text views and dividers, and
 * the two variables pdfData and fragment. The concrete class is PdfReportFragmentBinding.
 */
public abstract class ReportBinding extends ViewDataBinding {
  /**
   * Every view field is final and public. Each is assigned once in the constructor and never
   * reassigned, so a holder may keep a reference for as long as the binding lives. The numbered
   * names skip values, for example tv11, tv12, then tv15, tv16, so a number does not count
   * positions in the layout.
   */
  public final TextView tv11;
  public final TextView tvStartDate;
  public final TextView tv12;
  public final TextView tvStopDate;
  public final TextView tvDuration;
  public final TextView tv15;
  public final TextView tv16;
  public final TextView tvValidCount;
  public final TextView tvStartTime;
  public final TextView tvStopTime;
  /**
   * Numbered names within a prefix group are ordered as text, not as numbers. tv21 is followed by
   * tv210 to tv214, and tv22 comes only later. Look a view up by its name, not by its place in
   * this list.
   */
  public final TextView tv21;
  public final TextView tv210;
  public final TextView tv211;
  public final TextView tv212;
  public final TextView tv213;
  public final TextView tv214;
  /**
   * Each Sts and Ets min or max view has a separate partner view whose name ends in Time. These
   * are distinct TextViews, so setting one never changes the other.
   */
  public final TextView tvMinSysStsTime;
  public final TextView tvMaxSysEts;
  public final TextView tvMinSysEts;
  public final TextView tvMaxSysEtsTime;
  public final TextView tv219;
  public final TextView tv22;
  public final TextView tv220;
  public final TextView tvMinSysEtsTime;
  /**
   * tvAveSys, tvAveDia and tvAveHr are plain TextViews like the rest. No formatting or unit is
   * attached to them here, so whatever sets their text must supply both.
   */
  public final TextView tvAveSys;
  public final TextView tvAveDia;
  public final TextView tvAveHr;
  public final TextView tv23;
  public final TextView tvMaxSysSts;
  public final TextView tv25;
  public final TextView tvMinSysSts;
  public final TextView tv27;
  public final TextView tvMaxSysStsTime;
  public final TextView tv29;
  /**
   * From tv31 the same pattern repeats for the next prefix group: numbered TextViews interleaved
   * with named value views such as tvMorningHr, tvGetUpTime, tvMorningSys and tvMorningDia.
   */
  public final TextView tv31;
  public final TextView tv310;
  public final TextView tv311;
  public final TextView tv312;
  public final TextView tv313;
  public final TextView tvMorningHr;
  public final TextView tv32;
  public final TextView tv33;
  public final TextView tvGetUpTime;
  public final TextView tv35;
  public final TextView tvMorningSys;
  public final TextView tv37;
  public final TextView tvMorningDia;
  public final TextView tv39;
  /**
   * The tv4 group holds the Night views: tvNightAveSys, tvNightAveDia, tvNightAveHr,
   * tvNightSysLoad and tvNightDiaLoad, mixed among numbered TextViews.
   */
  public final TextView tv41;
  public final TextView tv410;
  public final TextView tv411;
  public final TextView tv412;
  public final TextView tv413;
  public final TextView tv414;
  public final TextView tvNightAveDia;
  public final TextView tv416;
  public final TextView tvNightAveHr;
  public final TextView tv418;
  public final TextView tv419;
  public final TextView tv42;
  public final TextView tv420;
  public final TextView tv421;
  public final TextView tv422;
  public final TextView tv43;
  public final TextView tvNightSysLoad;
  public final TextView tv45;
  public final TextView tvNightDiaLoad;
  public final TextView tv47;
  public final TextView tvNightAveSys;
  public final TextView tv49;
  /**
   * The tv5 group mirrors the tv4 group with Day in place of Night. tvDayAveDia pairs with
   * tvNightAveDia, and tvDaySysLoad pairs with tvNightSysLoad. A change to one group's fields
   * usually has a counterpart in the other.
   */
  public final TextView tv51;
  public final TextView tv510;
  public final TextView tv511;
  public final TextView tv512;
  public final TextView tv513;
  public final TextView tv514;
  public final TextView tvDayAveDia;
  public final TextView tv516;
  public final TextView tvDayAveHr;
  public final TextView tv518;
  public final TextView tv519;
  public final TextView tv52;
  public final TextView tv520;
  public final TextView tv521;
  public final TextView tv522;
  public final TextView tv53;
  public final TextView tvDaySysLoad;
  public final TextView tv55;
  public final TextView tvDayDiaLoad;
  public final TextView tv57;
  public final TextView tvDayAveSys;
  public final TextView tv59;
  /**
   * The tv6 group pairs each value view with an SD view, for example tvNightSys with tvNightSysSD
   * and tvHour24Dia with tvHour24DiaSD. Both views of a pair are independent fields.
   */
  public final TextView tv61;
  public final TextView tv610;
  public final TextView tvNightSys;
  public final TextView tv612;
  public final TextView tv613;
  public final TextView tv614;
  public final TextView tvNightSysSD;
  public final TextView tv616;
  public final TextView tvHour24Sys;
  public final TextView tv618;
  public final TextView tv619;
  public final TextView tv62;
  public final TextView tv620;
  public final TextView tvNightDia;
  public final TextView tv622;
  public final TextView tvNightDiaSD;
  public final TextView tv624;
  public final TextView tv625;
  public final TextView tv626;
  public final TextView tvHour24SysSD;
  public final TextView tv628;
  public final TextView tvHour24Dia;
  public final TextView tvDaySysSD;
  public final TextView tv630;
  public final TextView tv631;
  public final TextView tv632;
  public final TextView tvHrDayAve;
  public final TextView tv634;
  public final TextView tvHrDayMax;
  public final TextView tv636;
  public final TextView tv64;
  public final TextView tvDayDia;
  public final TextView tv66;
  public final TextView tv67;
  public final TextView tv68;
  public final TextView tvDayDiaSD;
  /**
   * The tv7 group holds the Hr min, ave and max triples for Day, Night and 24, plus
   * tvSysNightDecRate and tvDiaNightDecRate.
   */
  public final TextView tv71;
  public final TextView tv710;
  public final TextView tv711;
  public final TextView tv712;
  public final TextView tvHrNightMin;
  public final TextView tvHr24Ave;
  public final TextView tvHr24Max;
  public final TextView tv716;
  public final TextView tv717;
  public final TextView tv718;
  public final TextView tv719;
  public final TextView tv72;
  public final TextView tvHr24Min;
  public final TextView tvSysNightDecRate;
  public final TextView tvDiaNightDecRate;
  public final TextView tv73;
  public final TextView tv74;
  public final TextView tv75;
  public final TextView tvHrDayMin;
  public final TextView tvHrNightAve;
  public final TextView tvHrNightMax;
  public final TextView tv79;
  public final TextView tv81;
  public final TextView tv82;
  public final TextView tvHour24DiaSD;
  public final TextView tv84;
  public final TextView tvDaySys;
  public final TextView tv86;
  public final TextView tv87;
  public final TextView tv88;
  public final TextView tv89;
  /**
   * tvTitle1 to tvTitle8 are eight separate TextViews. Nothing here sets their text, so each title
   * keeps whatever the layout or a later caller gives it.
   */
  public final TextView tvTitle1;
  public final TextView tvTitle2;
  public final TextView tvTitle3;
  public final TextView tvTitle4;
  public final TextView tvTitle5;
  public final TextView tvTitle6;
  public final TextView tvTitle7;
  public final TextView tvTitle8;
  /**
   * From here on the fields are typed View, not TextView. They have no text methods, so only
   * general View calls such as visibility or background apply without a cast.
   */
  public final View v21;
  public final View v22;
  public final View v31;
  public final View v32;
  public final View v41;
  public final View v42;
  public final View v51;
  public final View v52;
  public final View v81;
  public final View v82;
  /**
   * The viewDivide suffixes are not continuous: 31, then 41, then 61 to 66, then 71 to 73. A
   * missing number does not mean a field is missing.
   */
  public final View viewDivide11;
  public final View viewDivide12;
  public final View viewDivide21;
  public final View viewDivide22;
  public final View viewDivide31;
  public final View viewDivide41;
  public final View viewDivide51;
  public final View viewDivide61;
  public final View viewDivide62;
  public final View viewDivide63;
  public final View viewDivide64;
  public final View viewDivide65;
  public final View viewDivide66;
  public final View viewDivide71;
  public final View viewDivide72;
  public final View viewDivide73;
  public final View viewDivide81;
  @android.databinding.Bindable
  protected PdfDataBean pdfData;
  /**
   * Also bindable. While set, this field keeps a reference to the GeneralReportFragment for as
   * long as the binding itself is reachable.
   */
  @android.databinding.Bindable
  protected GeneralReportFragment fragment;

  /**
   * Every view parameter has the same type as its neighbours. If two arguments are swapped, the
   * code still compiles but a field ends up wired to the wrong view, so the concrete subclass must
   * pass views in exactly this order. Adding a view means adding a field, a parameter here and an
   * assignment below, and changing the subclass call to match.
   */
  protected ReportBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tv11, TextView tvStartDate, TextView tv12, TextView tvStopDate, TextView tvDuration,
      TextView tv15, TextView tv16, TextView tvValidCount, TextView tvStartTime,
      TextView tvStopTime, TextView tv21, TextView tv210, TextView tv211, TextView tv212,
      TextView tv213, TextView tv214, TextView tvMinSysStsTime, TextView tvMaxSysEts,
      TextView tvMinSysEts, TextView tvMaxSysEtsTime, TextView tv219, TextView tv22,
      TextView tv220, TextView tvMinSysEtsTime, TextView tvAveSys, TextView tvAveDia,
      TextView tvAveHr, TextView tv23, TextView tvMaxSysSts, TextView tv25, TextView tvMinSysSts,
      TextView tv27, TextView tvMaxSysStsTime, TextView tv29, TextView tv31, TextView tv310,
      TextView tv311, TextView tv312, TextView tv313, TextView tvMorningHr, TextView tv32,
      TextView tv33, TextView tvGetUpTime, TextView tv35, TextView tvMorningSys, TextView tv37,
      TextView tvMorningDia, TextView tv39, TextView tv41, TextView tv410, TextView tv411,
      TextView tv412, TextView tv413, TextView tv414, TextView tvNightAveDia, TextView tv416,
      TextView tvNightAveHr, TextView tv418, TextView tv419, TextView tv42, TextView tv420,
      TextView tv421, TextView tv422, TextView tv43, TextView tvNightSysLoad, TextView tv45,
      TextView tvNightDiaLoad, TextView tv47, TextView tvNightAveSys, TextView tv49, TextView tv51,
      TextView tv510, TextView tv511, TextView tv512, TextView tv513, TextView tv514,
      TextView tvDayAveDia, TextView tv516, TextView tvDayAveHr, TextView tv518, TextView tv519,
      TextView tv52, TextView tv520, TextView tv521, TextView tv522, TextView tv53,
      TextView tvDaySysLoad, TextView tv55, TextView tvDayDiaLoad, TextView tv57,
      TextView tvDayAveSys, TextView tv59, TextView tv61, TextView tv610, TextView tvNightSys,
      TextView tv612, TextView tv613, TextView tv614, TextView tvNightSysSD, TextView tv616,
      TextView tvHour24Sys, TextView tv618, TextView tv619, TextView tv62, TextView tv620,
      TextView tvNightDia, TextView tv622, TextView tvNightDiaSD, TextView tv624, TextView tv625,
      TextView tv626, TextView tvHour24SysSD, TextView tv628, TextView tvHour24Dia,
      TextView tvDaySysSD, TextView tv630, TextView tv631, TextView tv632, TextView tvHrDayAve,
      TextView tv634, TextView tvHrDayMax, TextView tv636, TextView tv64, TextView tvDayDia,
      TextView tv66, TextView tv67, TextView tv68, TextView tvDayDiaSD, TextView tv71,
      TextView tv710, TextView tv711, TextView tv712, TextView tvHrNightMin, TextView tvHr24Ave,
      TextView tvHr24Max, TextView tv716, TextView tv717, TextView tv718, TextView tv719,
      TextView tv72, TextView tvHr24Min, TextView tvSysNightDecRate, TextView tvDiaNightDecRate,
      TextView tv73, TextView tv74, TextView tv75, TextView tvHrDayMin, TextView tvHrNightAve,
      TextView tvHrNightMax, TextView tv79, TextView tv81, TextView tv82, TextView tvHour24DiaSD,
      TextView tv84, TextView tvDaySys, TextView tv86, TextView tv87, TextView tv88, TextView tv89,
      TextView tvTitle1, TextView tvTitle2, TextView tvTitle3, TextView tvTitle4,
      TextView tvTitle5, TextView tvTitle6, TextView tvTitle7, TextView tvTitle8, View v21,
      View v22, View v31, View v32, View v41, View v42, View v51, View v52, View v81, View v82,
      View viewDivide11, View viewDivide12, View viewDivide21, View viewDivide22,
      View viewDivide31, View viewDivide41, View viewDivide51, View viewDivide61,
      View viewDivide62, View viewDivide63, View viewDivide64, View viewDivide65,
      View viewDivide66, View viewDivide71, View viewDivide72, View viewDivide73,
      View viewDivide81) {
    // The superclass stores the component and root view first. It uses _localFieldCount to size
    // the slots it keeps for observed fields, so that count must match what the subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    // Each line copies one parameter into the field of the same name. Nothing checks for null, so
    // a null view passed in stays null and only fails when it is used.
    this.tv11 = tv11;
    this.tvStartDate = tvStartDate;
    this.tv12 = tv12;
    this.tvStopDate = tvStopDate;
    this.tvDuration = tvDuration;
    this.tv15 = tv15;
    this.tv16 = tv16;
    this.tvValidCount = tvValidCount;
    this.tvStartTime = tvStartTime;
    this.tvStopTime = tvStopTime;
    this.tv21 = tv21;
    this.tv210 = tv210;
    this.tv211 = tv211;
    this.tv212 = tv212;
    this.tv213 = tv213;
    this.tv214 = tv214;
    this.tvMinSysStsTime = tvMinSysStsTime;
    this.tvMaxSysEts = tvMaxSysEts;
    this.tvMinSysEts = tvMinSysEts;
    this.tvMaxSysEtsTime = tvMaxSysEtsTime;
    this.tv219 = tv219;
    this.tv22 = tv22;
    this.tv220 = tv220;
    this.tvMinSysEtsTime = tvMinSysEtsTime;
    this.tvAveSys = tvAveSys;
    this.tvAveDia = tvAveDia;
    this.tvAveHr = tvAveHr;
    this.tv23 = tv23;
    this.tvMaxSysSts = tvMaxSysSts;
    this.tv25 = tv25;
    this.tvMinSysSts = tvMinSysSts;
    this.tv27 = tv27;
    this.tvMaxSysStsTime = tvMaxSysStsTime;
    this.tv29 = tv29;
    this.tv31 = tv31;
    this.tv310 = tv310;
    this.tv311 = tv311;
    this.tv312 = tv312;
    this.tv313 = tv313;
    this.tvMorningHr = tvMorningHr;
    this.tv32 = tv32;
    this.tv33 = tv33;
    this.tvGetUpTime = tvGetUpTime;
    this.tv35 = tv35;
    this.tvMorningSys = tvMorningSys;
    this.tv37 = tv37;
    this.tvMorningDia = tvMorningDia;
    this.tv39 = tv39;
    this.tv41 = tv41;
    this.tv410 = tv410;
    this.tv411 = tv411;
    this.tv412 = tv412;
    this.tv413 = tv413;
    this.tv414 = tv414;
    this.tvNightAveDia = tvNightAveDia;
    this.tv416 = tv416;
    this.tvNightAveHr = tvNightAveHr;
    this.tv418 = tv418;
    this.tv419 = tv419;
    this.tv42 = tv42;
    this.tv420 = tv420;
    this.tv421 = tv421;
    this.tv422 = tv422;
    this.tv43 = tv43;
    this.tvNightSysLoad = tvNightSysLoad;
    this.tv45 = tv45;
    this.tvNightDiaLoad = tvNightDiaLoad;
    this.tv47 = tv47;
    this.tvNightAveSys = tvNightAveSys;
    this.tv49 = tv49;
    this.tv51 = tv51;
    this.tv510 = tv510;
    this.tv511 = tv511;
    this.tv512 = tv512;
    this.tv513 = tv513;
    this.tv514 = tv514;
    this.tvDayAveDia = tvDayAveDia;
    this.tv516 = tv516;
    this.tvDayAveHr = tvDayAveHr;
    this.tv518 = tv518;
    this.tv519 = tv519;
    this.tv52 = tv52;
    this.tv520 = tv520;
    this.tv521 = tv521;
    this.tv522 = tv522;
    this.tv53 = tv53;
    this.tvDaySysLoad = tvDaySysLoad;
    this.tv55 = tv55;
    this.tvDayDiaLoad = tvDayDiaLoad;
    this.tv57 = tv57;
    this.tvDayAveSys = tvDayAveSys;
    this.tv59 = tv59;
    this.tv61 = tv61;
    this.tv610 = tv610;
    this.tvNightSys = tvNightSys;
    this.tv612 = tv612;
    this.tv613 = tv613;
    this.tv614 = tv614;
    this.tvNightSysSD = tvNightSysSD;
    this.tv616 = tv616;
    this.tvHour24Sys = tvHour24Sys;
    this.tv618 = tv618;
    this.tv619 = tv619;
    this.tv62 = tv62;
    this.tv620 = tv620;
    this.tvNightDia = tvNightDia;
    this.tv622 = tv622;
    this.tvNightDiaSD = tvNightDiaSD;
    this.tv624 = tv624;
    this.tv625 = tv625;
    this.tv626 = tv626;
    this.tvHour24SysSD = tvHour24SysSD;
    this.tv628 = tv628;
    this.tvHour24Dia = tvHour24Dia;
    this.tvDaySysSD = tvDaySysSD;
    this.tv630 = tv630;
    this.tv631 = tv631;
    this.tv632 = tv632;
    this.tvHrDayAve = tvHrDayAve;
    this.tv634 = tv634;
    this.tvHrDayMax = tvHrDayMax;
    this.tv636 = tv636;
    this.tv64 = tv64;
    this.tvDayDia = tvDayDia;
    this.tv66 = tv66;
    this.tv67 = tv67;
    this.tv68 = tv68;
    this.tvDayDiaSD = tvDayDiaSD;
    this.tv71 = tv71;
    this.tv710 = tv710;
    this.tv711 = tv711;
    this.tv712 = tv712;
    this.tvHrNightMin = tvHrNightMin;
    this.tvHr24Ave = tvHr24Ave;
    this.tvHr24Max = tvHr24Max;
    this.tv716 = tv716;
    this.tv717 = tv717;
    this.tv718 = tv718;
    this.tv719 = tv719;
    this.tv72 = tv72;
    this.tvHr24Min = tvHr24Min;
    this.tvSysNightDecRate = tvSysNightDecRate;
    this.tvDiaNightDecRate = tvDiaNightDecRate;
    this.tv73 = tv73;
    this.tv74 = tv74;
    this.tv75 = tv75;
    this.tvHrDayMin = tvHrDayMin;
    this.tvHrNightAve = tvHrNightAve;
    this.tvHrNightMax = tvHrNightMax;
    this.tv79 = tv79;
    this.tv81 = tv81;
    this.tv82 = tv82;
    this.tvHour24DiaSD = tvHour24DiaSD;
    this.tv84 = tv84;
    this.tvDaySys = tvDaySys;
    this.tv86 = tv86;
    this.tv87 = tv87;
    this.tv88 = tv88;
    this.tv89 = tv89;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.tvTitle4 = tvTitle4;
    this.tvTitle5 = tvTitle5;
    this.tvTitle6 = tvTitle6;
    this.tvTitle7 = tvTitle7;
    this.tvTitle8 = tvTitle8;
    // The View-typed fields are assigned last, matching their place at the end of the parameter
    // list.
    this.v21 = v21;
    this.v22 = v22;
    this.v31 = v31;
    this.v32 = v32;
    this.v41 = v41;
    this.v42 = v42;
    this.v51 = v51;
    this.v52 = v52;
    this.v81 = v81;
    this.v82 = v82;
    this.viewDivide11 = viewDivide11;
    this.viewDivide12 = viewDivide12;
    this.viewDivide21 = viewDivide21;
    this.viewDivide22 = viewDivide22;
    this.viewDivide31 = viewDivide31;
    this.viewDivide41 = viewDivide41;
    this.viewDivide51 = viewDivide51;
    this.viewDivide61 = viewDivide61;
    this.viewDivide62 = viewDivide62;
    this.viewDivide63 = viewDivide63;
    this.viewDivide64 = viewDivide64;
    this.viewDivide65 = viewDivide65;
    this.viewDivide66 = viewDivide66;
    this.viewDivide71 = viewDivide71;
    this.viewDivide72 = viewDivide72;
    this.viewDivide73 = viewDivide73;
    this.viewDivide81 = viewDivide81;
  }

  public abstract void setPdfData(@Nullable PdfDataBean pdfData);

  /**
   * Abstract like setPdfData. The fragment passed in is stored in the bindable field fragment by
   * whichever subclass implements this.
   */
  public abstract void setFragment(@Nullable GeneralReportFragment fragment);
}
