/*
 * Lists country and area entries read from a string-array resource, lets the user search them by
 * name, and returns the tapped entry to the caller. initView parses the entries into areaList.
 * initListener wires the row tap, the search action and a scroll listener. A row tap sets
 * RESULT_OK with the bean under EXTRA_BEAN and finishes. Search and scrollToItem share
 * matchedPosition and pendingScroll. When the match lies below the visible rows, one scroll brings
 * it into view and onScrolled then aligns it to the top.
 */
package com.draralor.vitaphone.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.AreaCodeAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.sync.KeyboardWatcher;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAreaActivity extends BaseTitleActivity {
    /**
     * Result extra key under which the chosen CountryAreaBean is returned.
     */
    public static final String EXTRA_BEAN = "BEAN";

    @BindView(R.id.et_search_area)
    EditText etSearchArea;
    @BindView(R.id.rcv_all_area)
    RecyclerView rcvAllArea;

    List<CountryAreaBean> areaList = new ArrayList<>();

    AreaCodeAdapter areaAdapter;

    /**
     * Index in areaList of the latest search hit, read by the scroll listener to finish a two-step
     * scroll.
     */
    int matchedPosition;//搜索到的航数
    LinearLayoutManager layoutManager;
    /**
     * True when the target was scrolled into view but not yet aligned to the top.
     */
    boolean pendingScroll;//recycle视图是否在滑动


    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_select_area_code);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.public_select_country_area);

        layoutManager = new LinearLayoutManager(this);
        rcvAllArea.setLayoutManager(layoutManager);
        // 1 is DividerItemDecoration's vertical orientation, drawing a line between rows.
        rcvAllArea.addItemDecoration(new DividerItemDecoration(this, 1));

        String[] codes = getResources().getStringArray(R.array.area_codes);
        for (String code : codes) {
            // Each entry is split on commas. Fields 2 and 1 go to the bean, and field 0 is parsed
            // as an int. For example, "12,x,y" gives ("y", "x", 12), and a non-numeric first field
            // gives 0. Entries with fewer than three fields are dropped.
            String[] bean = code.split(",");
            if (bean.length > 2) {
                try {
                    areaList.add(new CountryAreaBean(bean[2], bean[1], Integer.parseInt(bean[0])));
                } catch (NumberFormatException e) {
                    areaList.add(new CountryAreaBean(bean[2], bean[1], 0));
                }
            }
        }
        areaAdapter = new AreaCodeAdapter(areaList);
        rcvAllArea.setAdapter(areaAdapter);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);

        rcvAllArea.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {
                    // Cleared first because the scrollBy below fires onScrolled again, and without
                    // this the adjustment would repeat.
                    pendingScroll = false;
                    // Children are laid out from the first visible item, so the target's child
                    // index is its offset from that item. If it is out of range, no adjustment is
                    // made.
                    int n = matchedPosition - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });

        areaAdapter.setItemClickListener(new AreaCodeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The launching intent is reused as the result data.
                Intent data = getIntent();
                data.putExtra(EXTRA_BEAN, areaList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        etSearchArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. For other actions false is returned, so the
                // default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = etSearchArea.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        for (int i = 0; i < areaList.size(); i++) {
                            // Case-sensitive substring match; the first matching entry wins.
                            if (areaList.get(i).getName().contains(key)) {
                                matchedPosition = i;
                                scrollToItem(matchedPosition);
                                KeyboardWatcher.hideSoftInput(SelectCountryAreaActivity.this);
                                return true;
                            }
                        }
                        showMsg(getString(R.string.can_not_find_the_country));
                        KeyboardWatcher.hideSoftInput(SelectCountryAreaActivity.this);
                    } else {
                        KeyboardWatcher.hideSoftInput(SelectCountryAreaActivity.this);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Scrolls so that position ends at the top of the list. For example, with visible items 10 to
     * 20, item 15 is child 5 and is moved up by its top offset. Item 30 is first scrolled into
     * view, and the flag lets onScrolled finish the job.
     */
    private void scrollToItem(int position) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstPosition) {
            // 如果跳转位置firstItem之前(滑动到指定位置)
            rcvAllArea.scrollToPosition(position);
        } else if (position <= lastPosition) {
            // 如果跳转位置在firstItem之后,lastItem之前(指定位置title置顶)
            View view = rcvAllArea.getChildAt(position - firstPosition);
            // top is the child's pixel offset from the list's top edge, so scrolling by it puts
            // the item first.
            int top = view.getTop();
            rcvAllArea.scrollBy(0, top);
        } else {
            // 如果跳转位置在lastItem之后(指定位置的title先滑动到可见,然后再次调用onScrolled,就会来到上面的代码逻辑)
            rcvAllArea.scrollToPosition(position);
            // Set after the scroll request so the onScrolled it causes performs the alignment
            // step.
            pendingScroll = true;
        }
    }

}
