/*
 * Two-column department chooser: the left list shows first-level departments, and the right list
 * shows the second-level departments of whichever left item was tapped. The constructor starts an
 * ApiClient request with this object as its callback, and response fills both lists, showing the
 * children of the first entry. Tapping a left item stores its id and swaps the contents of the
 * right list. Tapping a right item reports the stored first-level id together with the tapped
 * second-level id. Both adapters are bound to firstItems and secondItems, so those lists are
 * refilled in place and never replaced.
 */
package com.draralor.vitaphone.views.doctorfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.DepartmentAdapter;
import com.draralor.vitaphone.activity.adapter.DepartmentAdapter2;
import com.draralor.vitaphone.bean.FirstDepartmentBean;
import com.draralor.vitaphone.bean.SecondDepartmentBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DoctorDepartmentPopup extends PopupWindow implements ResponseCodes {
    private List<FirstDepartmentBean> firstItems;
    private ListView firstList,secondList;
    private List<SecondDepartmentBean> secondItems;
    private DepartmentAdapter2 firstAdapter;
    private DepartmentAdapter secondAdapter;
    /**
     * Ids of the current choice at each level, -1 until something is tapped.
     */
    private int selectedFirstId,selectedSecondId;

    public interface OnDepartmentSelectedListener{
        void onDepartmentSelected(int idFirst,int idSecond);
    }
    private ApiClient presenter;
    private OnDepartmentSelectedListener listener;
    private Context context;

    public DoctorDepartmentPopup(Activity context, OnDepartmentSelectedListener listener){
        this.listener = listener;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_doctor_department,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ShapeDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        firstList = (ListView) view.findViewById(R.id.lv_first);
        secondList = (ListView) view.findViewById(R.id.lv_second);

        firstItems = new ArrayList<>();
        secondItems = new ArrayList<>();

        firstAdapter = new DepartmentAdapter2(context,firstItems, R.layout.list_first_department);
        secondAdapter = new DepartmentAdapter(context,secondItems, R.layout.list_first_department);

        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstAdapter.setSelectedPosition(position);
                firstAdapter.notifyDataSetChanged();
                // A new parent clears the second-level highlight because the rows of that list are
                // about to change.
                secondAdapter.setSelectedPosition(-1);
                List<SecondDepartmentBean> items = firstItems.get(position).getSecondDepartmentBeans();
                selectedFirstId = firstItems.get(position).getId();
                secondItems.clear();
                for(SecondDepartmentBean bean:items){
                    secondItems.add(bean);
                    secondAdapter.notifyDataSetChanged();
                }
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondAdapter.setSelectedPosition(position);
                secondAdapter.notifyDataSetChanged();

                // selectedFirstId is set only by a tap on the left list, so picking a right-list
                // entry straight after the initial load reports -1 as the first-level id.
                selectedSecondId = secondItems.get(position).getId();
                if(listener!=null)listener.onDepartmentSelected(selectedFirstId,selectedSecondId);
            }
        });
        selectedFirstId = selectedSecondId = -1;
        // The request is sent from the constructor, so both lists stay empty until response runs.
        presenter = new ApiClient(this);
        presenter.getDoctorDepartment();
    }

    @Override
    public void response(int errorCode, Object result, int urlId, int connectionId) {
        List<FirstDepartmentBean> items = null;
        switch (urlId){
            // A department request with a non-zero error code leaves items null, so both lists
            // keep their current contents.
            case R.string.get_doctor_department:{
                if(errorCode==0)
                    items = FirstDepartmentBean.createBeanListFromJsonarray((JSONArray) result);

                break;
            }
            // Any other url id builds a one-entry fallback: a first-level entry with id -1 that
            // holds a single second-level entry, also with id -1.
            default:{
                FirstDepartmentBean bt = new FirstDepartmentBean();
                bt.setId(-1);
                bt.setName("\u5168\u90e8\u79d1\u5ba4");
                SecondDepartmentBean st = new SecondDepartmentBean();
                st.setId(-1);
                st.setName("\u4e0d\u9650");
                List<SecondDepartmentBean> secondDepartments = new ArrayList<>();
                secondDepartments.add(st);
                bt.setSecondDepartmentBeans(secondDepartments);
                items = new ArrayList<>();
                items.add(bt);
            }
        }
        if(items!=null){
            // Copied into the existing list because firstAdapter holds that list object.
            firstItems.clear();
            for(int i = 0; i < items.size(); i++){
                firstItems.add(items.get(i));
            }
            firstAdapter.notifyDataSetChanged();
            // The right column starts with the children of the first entry, without setting
            // selectedFirstId.
            List<SecondDepartmentBean> second = firstItems.get(0).getSecondDepartmentBeans();
            secondItems.clear();
            for(SecondDepartmentBean bean:second){
                secondItems.add(bean);
                secondAdapter.notifyDataSetChanged();
            }
        }
    }
}
