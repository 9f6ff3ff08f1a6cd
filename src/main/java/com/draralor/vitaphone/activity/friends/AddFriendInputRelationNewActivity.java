/*
 * Lets the user enter a relation label, either by typing it or by tapping a suggestion in a grid
 * filled from a server request, and returns it to the calling activity. initData requests the full
 * relation list or the relations tied to an incoming "relation" extra. response wraps each
 * returned value in an AddRelationBean, shows the suggestion tip and installs the grid adapter.
 * Edits to the text box filter the grid by substring. Tapping a suggestion returns its label at
 * once, while OK returns whatever text is typed, and both paths go through returnResult.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.friends.adapter.RelationAdapter;
import com.draralor.vitaphone.activity.friends.bean.AddRelationBean;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.NewFriendBean;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFriendInputRelationNewActivity extends BaseControlActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCodes {
    private static final String logTag=AddFriendInputRelationNewActivity.class.getSimpleName();
    private Button okButton;
    private Button cancelButton;
    private GridView relationGrid;
    /**
     * Suggestion heading; it stays hidden until a reply with data arrives.
     */
    private TextView tipView;
    private EditText relationInput;
    private RelationAdapter relationAdapter;
    /**
     * Every suggestion from the last successful reply; the filter always starts from this list, so
     * typing never loses entries.
     */
    private List<AddRelationBean> allRelations;//所有关系
    private List<AddRelationBean> matchedRelations;
    private List<String> matchedNames;
    private HashMap<String,String> relationMap;
    /**
     * Cell to highlight; reset to 0 on each edit because the grid's contents change.
     */
    private int selectedIndex;
    private ApiClient presenter;
    private NewFriendBean friendBean;

    private String relationText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_add_friend_input_relation_new);
        initViews();
        initData();
    }

    /**
     * The two request kinds produce replies of the same shape, and response handles both in one
     * branch.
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

        tipView=(TextView)findViewById(R.id.tv_guess_you_want_input);
        tipView.setVisibility(View.GONE);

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
                selectedIndex=0;
                if(s.toString().length()>0) {
                    matchedNames=new ArrayList<>();
                    matchedRelations=new ArrayList<>();
                    if(allRelations!=null&&allRelations.size()>0) {
                        for (int i = 0; i < allRelations.size(); i++) {
                            // Substring match: with suggestions "uncle", "great-uncle", "aunt" and
                            // input "uncle", the first two are kept.
                            int index = allRelations.get(i).getRelation().indexOf(s.toString());
                            if (index != -1) {
                                matchedRelations.add(allRelations.get(i));
                            }
                        }

                        // Keys follow positions in the filtered list, so "0" maps to "uncle" and
                        // "1" to "great-uncle" in that example.
                        for (int j = 0; j < matchedRelations.size(); j++) {
                            relationMap.put(String.valueOf(j), matchedRelations.get(j).getRelation());
                        }
                        relationAdapter = new RelationAdapter(AddFriendInputRelationNewActivity.this, matchedRelations);
                        relationGrid.setAdapter(relationAdapter);
                    }

                }else{
                    // Empty text brings back the full suggestion list.
                    relationAdapter = new RelationAdapter(AddFriendInputRelationNewActivity.this, allRelations);
                    relationGrid.setAdapter(relationAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.btn_ok:{
                // OK takes the typed text rather than the highlighted cell. Empty text shows a
                // toast and leaves the screen open, and any other text is returned as typed.
                String relation=relationInput.getText().toString();
                if(TextUtils.isEmpty(relation)){
                    DialogHelper.showToast(this,getResources().getString(R.string.add_friend_input_relation));
                }else {
                    returnResult(relation);
                }
                LogUtils.info(logTag,"relation = "+relation);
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
        selectedIndex=position;

        relationAdapter.setSelectedPosition(selectedIndex);
        relationAdapter.notifyDataSetChanged();

        // Read from the adapter currently set, so the position refers to the filtered list when a
        // filter is active.
        AddRelationBean addRelationBean=(AddRelationBean)relationAdapter.getItem(position);
        LogUtils.info(logTag,"addRelationBean = "+addRelationBean);
        String relationString=addRelationBean.getRelation();

        // A tap finishes the screen right away, so no OK press is needed for a suggestion.
        returnResult(relationString);
    }

    /**
     * Wraps the label under the "result" key, reports RESULT_OK and closes the activity.
     */
    private void returnResult(String relation){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("result",relation);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void response(int code, Object object, int urlId, int connectionId) {

        if(urlId==R.string.get_relation_list||urlId==R.string.get_new_friend_related_by) {
            if (code == 0) {

                LogUtils.info(logTag, "data = " + object);

                // A null reply casts without error; size then stays 0, so the grid shows an empty
                // list and the tip is hidden.
                JSONArray allRelationsInfo= (JSONArray) object;
                allRelations=new ArrayList<>();
                int size=0;
                if(object!=null){
                    // Any non-null reply shows the tip, including an empty array.
                    tipView.setVisibility(View.VISIBLE);
                    size=allRelationsInfo.length();
                }else {
                    tipView.setVisibility(View.GONE);
                }
                for (int i=0;i<size;i++){
                    try {
                        AddRelationBean addRelationBean=new AddRelationBean();
                        addRelationBean.setRelation(String.valueOf(allRelationsInfo.get(i)));
                        allRelations.add(addRelationBean);

                        // Index-keyed labels mirror the order of allRelations.
                        relationMap.put(String.valueOf(i),String.valueOf(allRelationsInfo.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter replaces the old one, so the grid shows the fresh list even when
                // the text box already holds a filter.
                relationAdapter = new RelationAdapter(this, allRelations);
                relationGrid.setAdapter(relationAdapter);

            }
        }



    }

}
