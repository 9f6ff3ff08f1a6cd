/*
 * Shows four image buttons that each open ArteryCheckedActivity with an integer "state" extra: 1
 * for iv_xindian, 2 for iv_caichao, 3 for iv_dongmai and 99 for iv_other. The layout is set in
 * onCreate through the base class, and the buttons are looked up and wired in onActivityCreated.
 * onClick picks the code from the view id, and openArteryChecked builds and starts the intent.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.ArteryCheckedActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class HuaYanDanFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener,
PullToRefreshBase.OnRefreshListener2 {

    /**
     * Kept as fields only to hold the click targets wired in onActivityCreated.
     */
    ImageView xindianView, otherView, dongmaiView, caichaoView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_huayandan);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found in the activity's hierarchy, so each id must be on screen by then; a
        // missing one gives null and the listener call throws.
        xindianView = (ImageView) getActivity().findViewById(R.id.iv_xindian);
        xindianView.setOnClickListener(this);

        otherView = (ImageView) getActivity().findViewById(R.id.iv_other);
        otherView.setOnClickListener(this);

        dongmaiView = (ImageView) getActivity().findViewById(R.id.iv_dongmai);
        dongmaiView.setOnClickListener(this);

        caichaoView = (ImageView) getActivity().findViewById(R.id.iv_caichao);
        caichaoView.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onClick(View v) {

        // Each button's id selects its state code; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.iv_xindian:
                // A NullPointerException while opening the screen is printed and swallowed, so the
                // tap does nothing rather than crash the app.
                try {
                    openArteryChecked(1);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_dongmai:
                try {
                    openArteryChecked(3);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_other:
                try {
                    openArteryChecked(99);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_caichao:
                try {
                    openArteryChecked(2);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The code travels under the "state" key for ArteryCheckedActivity to read, and the activity
     * is started from this fragment.
     */
    private void openArteryChecked(int state){
        Intent intent = new Intent(getActivity(), ArteryCheckedActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }
}
