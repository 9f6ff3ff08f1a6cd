/*
 * Lets the user pick a relation label from a grid filled by a server request, narrow the grid by
 * typing, and hand the chosen label back to the calling activity. initData requests either the
 * full relation list or the relations tied to an incoming "relation" extra, and response turns the
 * JSON reply into allRelations and relationMap and installs a new adapter. Each edit of the text
 * box rebuilds the grid and relationMap from allRelations. Tapping a cell only records
 * selectedIndex, and the OK button returns relationMap's entry for that index under "result".
 * relationMap must always describe the grid currently on screen.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.friends.adapter.StringRelationAdapter;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.NewFriendBean;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFriendInputRelationActivity extends BaseControlActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ResponseCodes {
    private static final String logTag=AddFriendInputRelationActivity.class.getSimpleName();
    private Button okButton;
    private Button cancelButton;
    private GridView relationGrid;
    private EditText relationInput;
    private StringRelationAdapter relationAdapter;
    private String[] allRelations;//所有关系
    private String[] matchedRelations;
    private List<String> matchedList;
    /**
     * Grid position, as a decimal string, mapped to the label shown there; every place that
     * replaces the adapter also refills this map so OK reads the label the user sees.
     */
    private HashMap<String,String> relationMap;
    /**
     * Highlighted cell position; it starts at 0 and is reset to 0 on each edit, so pressing OK
     * without tapping returns the first label shown.
     */
    private int selectedIndex;
    /**
     * Sends the relation requests; their replies are handled in response, told apart by urlId.
     */
    private ApiClient presenter;
    private NewFriendBean friendBean;

    private String relationText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_add_friend_input_relation);
        initViews();
        initData();
    }

    /**
     * A missing or empty "relation" extra asks for the whole list; otherwise only relations linked
     * to that value are requested. Both replies are drawn the same way in response.
     */
    private void initData() {
        presenter=new ApiClient(this);
        relationMap=new HashMap<>();
        Intent intent=getIntent();
        relationText=intent.getStringExtra("relation");
        LogUtils.info(logTag, "relationship = " + relationText);
        if(relationText==null||relationText.isEmpty()){
            presenter.getRelationList();
        }else {
            presenter.getNewFriendRelatedBy(relationText);
        }
    }

    private void initViews() {
        okButton = (Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        relationGrid=(GridView)findViewById(R.id.gv_relation);
        relationGrid.setOnItemClickListener(this);

        relationInput=(EditText)findViewById(R.id.et_relation);
        relationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Positions from the old grid no longer point at the same labels once the list
                // changes, so the selection returns to the first cell.
                selectedIndex=0;
                if(s.toString().length()>0) {
                    matchedList=new ArrayList<>();
                    if(allRelations!=null&&allRelations.length>0) {
                        for (int i = 0; i < allRelations.length; i++) {
                            // Plain substring match: with labels "father", "grandfather", "mother"
                            // and input "father", the first two match.
                            int index = allRelations[i].indexOf(s.toString());
                            if (index != -1) {
                                matchedList.add(allRelations[i]);
                            }
                        }
                        // Cleared first so keys left over from a longer earlier list cannot
                        // survive. In the example above the map becomes
                        // {"0":"father","1":"grandfather"}.
                        relationMap.clear();
                        matchedRelations = new String[matchedList.size()];
                        for (int j = 0; j < matchedList.size(); j++) {
                            matchedRelations[j] = matchedList.get(j);
                            relationMap.put(String.valueOf(j), matchedRelations[j]);
                        }
                        relationAdapter = new StringRelationAdapter(AddFriendInputRelationActivity.this, matchedRelations);
                        relationGrid.setAdapter(relationAdapter);
                    }

                }else if(allRelations!=null){
                    // Cleared text restores the full list; every index is rewritten, and the full
                    // list is at least as long as any filtered one, so no stale key remains.
                    for (int i = 0; i < allRelations.length; i++) {
                        relationMap.put(String.valueOf(i), allRelations[i]);
                    }
                    relationAdapter = new StringRelationAdapter(AddFriendInputRelationActivity.this, allRelations);
                    relationGrid.setAdapter(relationAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.btn_ok:{
                // Continuing the example, tapping cell 1 and then OK returns "grandfather".
                String relation=relationMap.get(""+selectedIndex);
                LogUtils.info(logTag,"relation = "+relation);
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("result",relation);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
            }
            case R.id.btn_cancel:{
                finish();
                break;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only highlights the cell; the result is sent when OK is pressed.
        selectedIndex=position;

        relationAdapter.setSelectedPosition(selectedIndex);
        relationAdapter.notifyDataSetChanged();

    }

    @Override
    public void response(int code, Object object, int urlId, int connectionId) {

        if(urlId==R.string.get_relation_list||urlId==R.string.get_new_friend_related_by) {
            // Only code 0 is handled. Other codes leave the grid untouched.
            if (code == 0) {

                LogUtils.info(logTag, "data = " + object);

                // The reply is read as a JSON array whose elements are each turned into a label
                // with String.valueOf, and labels are keyed by their array index.
                JSONArray allRelationsInfo= (JSONArray) object;
                allRelations=new String[allRelationsInfo.length()];
                for (int i=0;i<allRelationsInfo.length();i++){
                    try {
                        allRelations[i]=String.valueOf(allRelationsInfo.get(i));
                        relationMap.put(String.valueOf(i),allRelations[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                relationAdapter = new StringRelationAdapter(this, allRelations);
                relationGrid.setAdapter(relationAdapter);

            }
        }



    }

}
