/*
 * Resolves layout resource ids and view tags into binding objects for this module's nineteen
 * data-bound layouts. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a
 * dense internal id from 1 to 19. getDataBinder switches on that id, checks that the root view
 * carries the tag expected for that layout, and constructs the matching binding class around the
 * view. getLayoutId runs the other way, from a tag string back to the layout id, using
 * InnerLayoutIdLookup, and convertBrIdToString names the four variable ids this module knows. The
 * static tables, the constants and the switch must stay in step with each other.
 */
package com.draralor.vitaph1;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaph1.binding.AlcoholBindingImpl;
import com.draralor.vitaph1.binding.ArchiveRadioBinding;
import com.draralor.vitaph1.binding.ArchivesFormBinding;
import com.draralor.vitaph1.binding.CommonDrugBindingImpl;
import com.draralor.vitaph1.binding.DiseaseHistoryBindingImpl;
import com.draralor.vitaph1.binding.FragmentAssistCheckBindingImpl;
import com.draralor.vitaph1.binding.FragmentBaseViewstubBindingImpl;
import com.draralor.vitaph1.binding.GxyBindingImpl;
import com.draralor.vitaph1.binding.LayoutReldiseaseSmokeBindingImpl;
import com.draralor.vitaph1.binding.LayoutReldiseaseTnbBindingImpl;
import com.draralor.vitaph1.binding.LayoutReldiseaseTnbNewBindingImpl;
import com.draralor.vitaph1.binding.LayoutReldiseaseXzycNewBindingImpl;
import com.draralor.vitaph1.binding.ListItemDrugEditBinding;
import com.draralor.vitaph1.binding.PdfReportFragmentBinding;
import com.draralor.vitaph1.binding.ProfileBinding;
import com.draralor.vitaph1.binding.RelDiseaseBinding;
import com.draralor.vitaph1.binding.RelatedDiseaseBindingImpl;
import com.draralor.vitaph1.binding.ReldiseaseDrugBindingImpl;
import com.draralor.vitaph1.binding.ReldiseaseIncludeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the data binding runtime's DataBinderMapper for this module. A null result from its
 * lookups means the request is not one of this module's layouts, and the runtime can then consult
 * the mapper listed by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal ids start at 1 because SparseIntArray.get returns 0 for an unmapped key, so 0 can
     * only mean "not one of these layouts". They are private to this class and unrelated to the
     * R.layout values.
     */
    private static final int LAYOUT_FRAGMENTASSISTCHECK = 1;

    private static final int LAYOUT_FRAGMENTBASEVIEWSTUB = 2;

    private static final int LAYOUT_FRAGMENTFAMILYHISTORY = 3;

    private static final int LAYOUT_FRAGMENTGENERALNEW2 = 4;

    private static final int LAYOUT_FRAGMENTGENERALPROFILE = 5;

    private static final int LAYOUT_FRAGMENTRELATEDDISEASE = 6;

    private static final int LAYOUT_LAYOUTRELDISEASEALCOHOL = 7;

    private static final int LAYOUT_LAYOUTRELDISEASECOMMONDRUG = 8;

    private static final int LAYOUT_LAYOUTRELDISEASEDISEASEHISTORY = 9;

    private static final int LAYOUT_LAYOUTRELDISEASEGXY = 10;

    private static final int LAYOUT_LAYOUTRELDISEASEGXYNEW = 11;

    private static final int LAYOUT_LAYOUTRELDISEASEINCLUDE = 12;

    private static final int LAYOUT_LAYOUTRELDISEASEOTHERS = 13;

    private static final int LAYOUT_LAYOUTRELDISEASESMOKE = 14;

    private static final int LAYOUT_LAYOUTRELDISEASETNB = 15;

    private static final int LAYOUT_LAYOUTRELDISEASETNBNEW = 16;

    private static final int LAYOUT_LAYOUTRELDISEASEXZYC = 17;

    private static final int LAYOUT_LAYOUTRELDISEASEXZYCNEW = 18;

    private static final int LAYOUT_LISTITEMCOMMONDRUG = 19;

    /**
     * The initial capacity of 19 matches the nineteen entries put below, so the array never has to
     * grow.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

    static {
        // Adding a layout needs an entry here, a case in getDataBinder and a tag entry in
        // InnerLayoutIdLookup. If any one of these is missing, lookups for that layout return null
        // or 0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assist_check, LAYOUT_FRAGMENTASSISTCHECK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base_viewstub, LAYOUT_FRAGMENTBASEVIEWSTUB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_family_history, LAYOUT_FRAGMENTFAMILYHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_general_new2, LAYOUT_FRAGMENTGENERALNEW2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_general_profile, LAYOUT_FRAGMENTGENERALPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_related_disease, LAYOUT_FRAGMENTRELATEDDISEASE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_alcohol, LAYOUT_LAYOUTRELDISEASEALCOHOL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_common_drug, LAYOUT_LAYOUTRELDISEASECOMMONDRUG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_disease_history, LAYOUT_LAYOUTRELDISEASEDISEASEHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_gxy, LAYOUT_LAYOUTRELDISEASEGXY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_gxy_new, LAYOUT_LAYOUTRELDISEASEGXYNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_include, LAYOUT_LAYOUTRELDISEASEINCLUDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_others, LAYOUT_LAYOUTRELDISEASEOTHERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_smoke, LAYOUT_LAYOUTRELDISEASESMOKE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_tnb, LAYOUT_LAYOUTRELDISEASETNB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_tnb_new, LAYOUT_LAYOUTRELDISEASETNBNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_xzyc, LAYOUT_LAYOUTRELDISEASEXZYC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reldisease_xzyc_new, LAYOUT_LAYOUTRELDISEASEXZYCNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_common_drug, LAYOUT_LISTITEMCOMMONDRUG);
    }

    /**
     * Builds the binding for a single root view. Example: a view inflated from
     * layout_reldisease_smoke maps to internal id 14. Its tag must equal
     * "layout/layout_reldisease_smoke_0", and a LayoutReldiseaseSmokeBindingImpl wrapping that
     * view is returned.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A result of 0 means the layout is not in this module's table, so control falls through
        // to return null without touching the view.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The tag is checked only for known layouts. A null tag throws RuntimeException
            // instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case compares the expected tag string with equals. A tag of another type, or
            // one with a different suffix, throws IllegalArgumentException naming the received
            // tag.
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTASSISTCHECK: {
                    if ("layout/fragment_assist_check_0".equals(tag)) {
                        return new FragmentAssistCheckBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_assist_check is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBASEVIEWSTUB: {
                    if ("layout/fragment_base_viewstub_0".equals(tag)) {
                        return new FragmentBaseViewstubBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_base_viewstub is invalid. Received: " + tag);
                }
                // The class built for a layout is whatever its case names, not always a class
                // named after the layout. Here fragment_family_history yields ArchiveRadioBinding,
                // and layout_reldisease_gxy_new below yields ReldiseaseDrugBindingImpl.
                case  LAYOUT_FRAGMENTFAMILYHISTORY: {
                    if ("layout/fragment_family_history_0".equals(tag)) {
                        return new ArchiveRadioBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_family_history is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTGENERALNEW2: {
                    if ("layout/fragment_general_new2_0".equals(tag)) {
                        return new PdfReportFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_general_new2 is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTGENERALPROFILE: {
                    if ("layout/fragment_general_profile_0".equals(tag)) {
                        return new ProfileBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_general_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRELATEDDISEASE: {
                    if ("layout/fragment_related_disease_0".equals(tag)) {
                        return new RelatedDiseaseBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_related_disease is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEALCOHOL: {
                    if ("layout/layout_reldisease_alcohol_0".equals(tag)) {
                        return new AlcoholBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_alcohol is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASECOMMONDRUG: {
                    if ("layout/layout_reldisease_common_drug_0".equals(tag)) {
                        return new CommonDrugBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_common_drug is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEDISEASEHISTORY: {
                    if ("layout/layout_reldisease_disease_history_0".equals(tag)) {
                        return new DiseaseHistoryBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_disease_history is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEGXY: {
                    if ("layout/layout_reldisease_gxy_0".equals(tag)) {
                        return new GxyBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_gxy is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEGXYNEW: {
                    if ("layout/layout_reldisease_gxy_new_0".equals(tag)) {
                        return new ReldiseaseDrugBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_gxy_new is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEINCLUDE: {
                    if ("layout/layout_reldisease_include_0".equals(tag)) {
                        return new ReldiseaseIncludeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_include is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEOTHERS: {
                    if ("layout/layout_reldisease_others_0".equals(tag)) {
                        return new RelDiseaseBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_others is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASESMOKE: {
                    if ("layout/layout_reldisease_smoke_0".equals(tag)) {
                        return new LayoutReldiseaseSmokeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_smoke is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASETNB: {
                    if ("layout/layout_reldisease_tnb_0".equals(tag)) {
                        return new LayoutReldiseaseTnbBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_tnb is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASETNBNEW: {
                    if ("layout/layout_reldisease_tnb_new_0".equals(tag)) {
                        return new LayoutReldiseaseTnbNewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_tnb_new is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEXZYC: {
                    if ("layout/layout_reldisease_xzyc_0".equals(tag)) {
                        return new LayoutReldiseaseXzycNewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_xzyc is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRELDISEASEXZYCNEW: {
                    if ("layout/layout_reldisease_xzyc_new_0".equals(tag)) {
                        return new ArchivesFormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_reldisease_xzyc_new is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCOMMONDRUG: {
                    if ("layout/list_item_common_drug_0".equals(tag)) {
                        return new ListItemDrugEditBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_common_drug is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not one of the nineteen in INTERNAL_LAYOUT_ID_LOOKUP,
        // because every internal id from 1 to 19 has a case that returns or throws.
        return null;
    }

    /**
     * Variant for layouts whose root is several views. A null or empty array returns null at once.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        if(view == null || view.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and only when the layout id belongs to this
        // module. A null tag there throws RuntimeException.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            if(view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Maps a root view tag back to its R.layout id through InnerLayoutIdLookup. A null or unknown
     * tag gives 0. Example: "layout/fragment_general_profile_0" gives
     * R.layout.fragment_general_profile.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the variable name for a variable id, or null for any id outside 0 to 3, since
     * SparseArray.get yields null for a missing key. Id 3 gives "bean", the id
     * LayoutReldiseaseSmokeBindingImpl accepts in setVariable.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * The list holds one extra mapper, for the library's base adapters, so that bindings and ids
     * defined there can be resolved alongside this module's.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Variable ids and names used by convertBrIdToString. Id 0, "_all", is the id the bindings
     * here treat as "the whole observed object changed".
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(5);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "fragment");
            sKeys.put(2, "viewModel");
            sKeys.put(3, "bean");
        }
    }

    /**
     * Tag-to-layout table for getLayoutId. Each key is the layout path with a "_0" suffix, the
     * same string getDataBinder compares against the view tag, so the two must be edited together.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

        static {
            sKeys.put("layout/fragment_assist_check_0", R.layout.fragment_assist_check);
            sKeys.put("layout/fragment_base_viewstub_0", R.layout.fragment_base_viewstub);
            sKeys.put("layout/fragment_family_history_0", R.layout.fragment_family_history);
            sKeys.put("layout/fragment_general_new2_0", R.layout.fragment_general_new2);
            sKeys.put("layout/fragment_general_profile_0", R.layout.fragment_general_profile);
            sKeys.put("layout/fragment_related_disease_0", R.layout.fragment_related_disease);
            sKeys.put("layout/layout_reldisease_alcohol_0", R.layout.layout_reldisease_alcohol);
            sKeys.put("layout/layout_reldisease_common_drug_0", R.layout.layout_reldisease_common_drug);
            sKeys.put("layout/layout_reldisease_disease_history_0", R.layout.layout_reldisease_disease_history);
            sKeys.put("layout/layout_reldisease_gxy_0", R.layout.layout_reldisease_gxy);
            sKeys.put("layout/layout_reldisease_gxy_new_0", R.layout.layout_reldisease_gxy_new);
            sKeys.put("layout/layout_reldisease_include_0", R.layout.layout_reldisease_include);
            sKeys.put("layout/layout_reldisease_others_0", R.layout.layout_reldisease_others);
            sKeys.put("layout/layout_reldisease_smoke_0", R.layout.layout_reldisease_smoke);
            sKeys.put("layout/layout_reldisease_tnb_0", R.layout.layout_reldisease_tnb);
            sKeys.put("layout/layout_reldisease_tnb_new_0", R.layout.layout_reldisease_tnb_new);
            sKeys.put("layout/layout_reldisease_xzyc_0", R.layout.layout_reldisease_xzyc);
            sKeys.put("layout/layout_reldisease_xzyc_new_0", R.layout.layout_reldisease_xzyc_new);
            sKeys.put("layout/list_item_common_drug_0", R.layout.list_item_common_drug);
        }
    }
}
