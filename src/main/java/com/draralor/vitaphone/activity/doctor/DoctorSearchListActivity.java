/*
 * Lists doctors a page at a time, with department and filter popups that narrow the search. Each
 * search goes through DoctorManager.sendRequest, and results come back through onDoctorList. That
 * callback posts each page to a Handler created on the UI thread, and handleMessage either
 * replaces the list (first page) or appends to it (next page). Department, sub-department, three
 * filter options and a keyword are kept in fields, so every request, including pull-up paging,
 * repeats the current criteria. Tapping a row opens the doctor's details for a result, and result
 * 999 closes this list as well.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.DoctorListAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.views.doctorfilter.DoctorDepartmentPopup;
import com.draralor.vitaphone.views.doctorfilter.DoctorFilterPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class DoctorSearchListActivity extends BaseTitleActivity
        implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, DoctorManager.DoctorListListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "DoctorSearchListActivity";
    private DoctorListAdapter adapter;
    private List<DoctorAttrBean> doctorList;
    private PullToRefreshListView listView;
    private View emptyView;
    private Handler handler;
    /**
     * What tells handleMessage whether to replace the shown list or append to it.
     */
    private static final int MSG_FIRST_PAGE = 1000;
    private static final int MSG_NEXT_PAGE = 1001;
    /**
     * Rows asked for per request. A page shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 20;
    private DoctorManager doctorSearcher;
    private View shader;
    private DoctorFilterPopup filterPopup;
    private DoctorDepartmentPopup departmentPopup;

    /**
     * Set by handleMessage from the size of the last page. When true, pull-up ends without a
     * request.
     */
    private boolean noMoreData = false;
    /**
     * How many doctors were already listed when the next page was requested. That count is sent as
     * the third sendRequest argument.
     */
    private int loadedCount;
    /**
     * The search criteria start at -1, and the keyword at "", in initSearch. They change only when
     * a popup reports a selection.
     */
    private int departmentId;
    private int subDepartmentId;
    private int filterOption1;
    private int filterOption2;
    private int filterOption3;
    private String keyword;
    
    TextView departmentText;
    ImageView departmentIcon;
    ImageView filterIcon;
    /**
     * Read from the "isFormAddFriend" intent extra and passed on to the detail screen under the
     * same key.
     */
    private boolean isFromAddFriend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_doctor);
        setContentView(R.layout.activity_doctor_list);
        initSearch();
        initViews();
        loadDoctors();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as DoctorManager's list and friends listener when it is destroyed.
        doctorSearcher.setDoctorListListener((DoctorManager.DoctorListListener) null);
        doctorSearcher.setFriendsListener((DoctorManager.FriendsListener) null);
    }

    protected void initSearch() {
        // The handler must exist before the listener is registered, because onDoctorList posts to
        // it.
        isFromAddFriend = getIntent().getBooleanExtra("isFormAddFriend",false);
        handler = new Handler(this);
        doctorList = new ArrayList<DoctorAttrBean>();
        adapter = new DoctorListAdapter(this, doctorList, R.layout.list_doctor_find);
        doctorSearcher = new DoctorManager();
        doctorSearcher.setDoctorListListener(this);

        loadedCount = 0;
        departmentId = -1;
        subDepartmentId = -1;
        filterOption1 = -1;
        filterOption2 = -1;
        filterOption3 = -1;
        keyword = "";
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_no_doctor_item);
        listView = (PullToRefreshListView) findViewById(R.id.list_doctor);
        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);

        emptyView.setVisibility(View.GONE);

        departmentText = (TextView) findViewById(R.id.tv_department_name);
        departmentIcon = (ImageView) findViewById(R.id.iv_department_icon);
        
        findViewById(R.id.rl_department).setOnClickListener(this);
        findViewById(R.id.rl_filter).setOnClickListener(this);

        departmentIcon = (ImageView) findViewById(R.id.iv_department_icon);
        filterIcon = (ImageView) findViewById(R.id.iv_filter_icon);
        shader = findViewById(R.id.shader);
    }

    /**
     * Also resets the department label and arrow to their "all departments" state. Its first
     * request passes 0 for both the first and the third arguments.
     */
    public void loadDoctors(){


        departmentText.setText(getText(R.string.doctor_find_all_room));
        departmentIcon.setImageResource(R.drawable.arrow_gray_down);
        showLoading(getString(R.string.public_wait_please), true);
        // Sends the first-page request with the criteria currently stored in the fields.
        doctorSearcher.sendRequest(0, PAGE_SIZE, 0, departmentId, subDepartmentId, keyword, filterOption1, filterOption2, filterOption3);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.rl_department:
            // Each popup is created on its first tap and then reused. Its dismiss listener turns
            // the arrow back down and hides the shader.
            if (departmentPopup == null) {
                departmentPopup = new DoctorDepartmentPopup(this, new DoctorDepartmentPopup.OnDepartmentSelectedListener() {
                    
                    @Override
                    public void onDepartmentSelected(int departmentId1, int subDepartmentId1) {
                        departmentId = departmentId1;
                        subDepartmentId = subDepartmentId1;
                        showLoading(getString(R.string.public_wait_please), true);
                        doctorSearcher.sendRequest(0, PAGE_SIZE, 0, departmentId, subDepartmentId, keyword, filterOption1, filterOption2, filterOption3);
                        departmentPopup.dismiss();
                    }
                });
                departmentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setArrowState(departmentIcon, false);
                    }
                });
            }
            togglePopup(v, departmentIcon);
            break;
        case R.id.rl_filter:
            if(filterPopup == null){
                filterPopup = new DoctorFilterPopup(this, new DoctorFilterPopup.FilterCallback(){
                    @Override
                    public void onFilterSelected(String searchKeyword1, int option1, int option2, int option3){
                        filterOption1 = option1;
                        filterOption2 = option2;
                        filterOption3 = option3;
                        keyword = searchKeyword1;
                        showLoading(getString(R.string.public_wait_please), true);
                        doctorSearcher.sendRequest(0, PAGE_SIZE, 0, departmentId, subDepartmentId, searchKeyword1, option1, option2, option3);
                        filterPopup.dismiss();
                    }
                });
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        setArrowState(filterIcon, false);
                    }
                });
            }
            togglePopup(v, filterIcon); 
            break;
        }
    }

    /**
     * List changes are posted to the handler, created on the UI thread in initSearch, so the
     * adapter's list is only changed there.
     */
    @Override
    public void onDoctorList(List<DoctorAttrBean> doctors, boolean isFirstPage) {

        hideLoading();
        if(isFirstPage){
            if (doctors != null) {
                handler.obtainMessage(MSG_FIRST_PAGE, 0, 0, doctors).sendToTarget();
            }else {
                // A null first page shows the empty view. A null later page only ends the pull-up.
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }else{
            if (doctors != null) {
                handler.obtainMessage(MSG_NEXT_PAGE, 0, 0, doctors).sendToTarget();
            } else {
                listView.onRefreshComplete();
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        List<DoctorAttrBean> beans = null;

        switch(msg.what){
        case MSG_FIRST_PAGE:
            beans = (List<DoctorAttrBean>) msg.obj;
            // For example, 20 results leave paging open, while 13 results mark the end. A full
            // final page of 20 still allows one more pull-up, which may return fewer rows or none.
            if(beans.size() < PAGE_SIZE){
                noMoreData = true;
            }else{
                noMoreData = false;
            }
            // A first page replaces the whole list. It also undoes an earlier empty view left by a
            // null first page.
            doctorList.clear();
            for(int i = 0; i < beans.size(); i++){
                doctorList.add(beans.get(i));
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            break;
        case MSG_NEXT_PAGE:
            beans = (List<DoctorAttrBean>) msg.obj;
            if(beans.size() < PAGE_SIZE){
                noMoreData = true;
            }else{
                noMoreData = false;
            }
            // Next-page rows are appended after the current ones. Ending the refresh here stops
            // the pull-up indicator.
            for(int i = 0; i < beans.size(); i++){
                doctorList.add(beans.get(i));
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            break;
        default:
            break;
        }
        return false;
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats list positions as one past the adapter index, so position 1 maps to item
        // 0. Positions outside the adapter are ignored.
        int pos = position - 1;
        if(pos < 0 || pos >= adapter.getCount()) return;
        DoctorAttrBean doctor = (DoctorAttrBean) adapter.getItem(pos);
        if(doctor == null){
            return;
        }
        
        Intent intent = new Intent();
        intent.setClass(DoctorSearchListActivity.this, DoctorInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DoctorAttrBean", doctor);
        bundle.putBoolean("isFormAddFriend", isFromAddFriend);
        intent.putExtras(bundle);

        // Opens the detail screen with request code 111 so that onActivityResult can react to its
        // result.
        startActivityForResult(intent,111);
    }
    

    /**
     * The shader is visible exactly while an arrow points up, which is while one of the popups is
     * open.
     */
    private void setArrowState(ImageView arrow, boolean up){
        if(up){
            arrow.setImageResource(R.drawable.arrow_gray_up);
            shader.setVisibility(View.VISIBLE);
        }else{
            arrow.setImageResource(R.drawable.arrow_gray_down);
            shader.setVisibility(View.GONE);
        }
    }



    /**
     * Finds the popup by the clicked view's id. If it is already showing, it closes it; otherwise
     * it opens it under the v_h_line view. The arrow state changes along with it.
     */
    private void togglePopup(View clickedView, ImageView arrow){
        PopupWindow popup = null;

        if(clickedView.getId() == R.id.rl_filter){
            popup = filterPopup;
        }else if(clickedView.getId() == R.id.rl_department){
            popup = departmentPopup;
        }

        // The matching popup has not been created yet, so there is nothing to toggle.
        if(popup == null) return;

        if (popup.isShowing()) {
            setArrowState(arrow, false);
            popup.dismiss();
        }else{
            setArrowState(arrow, true);
            popup.showAsDropDown(findViewById(R.id.v_h_line));
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

        // Once the last page was short, pull-up only ends the refresh and marks the list as fully
        // loaded.
        if(noMoreData) {
            listView.onRefreshComplete();
            listView.setIsDownOver(true);
            return;
        }
        showLoading(getString(R.string.public_wait_please), true);
        // Waits one second on a background thread before requesting the next page. The reply still
        // reaches the list only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The current list size is the starting count for the next page. For example,
                // after two full pages it is 40.
                loadedCount = doctorList.size();
                doctorSearcher.sendRequest(1, PAGE_SIZE, loadedCount, departmentId, subDepartmentId, keyword, filterOption1, filterOption2, filterOption3);
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the detail screen opened from this list (code 111) returning 999 closes this list
        // too.
        if (requestCode == 111 && 999 == resultCode) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
