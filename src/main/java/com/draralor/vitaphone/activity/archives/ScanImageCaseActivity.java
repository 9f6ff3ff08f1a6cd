/*
 * Shows a full-screen pager of case images, starting at the index passed in the intent and keeping
 * the current page as "n / total" in the title. onCreate sets the layout and title bar, reads the
 * "list", "id", "position" and "map" extras, then builds an ImagePagerAdapter from them. The list
 * must be present, because setupPager calls size on it.
 */
package com.draralor.vitaphone.activity.archives;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.ImagePagerAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.views.FixViewPager;

import java.util.HashMap;
import java.util.List;

public class ScanImageCaseActivity extends BaseTitleActivity {
    private FixViewPager viewPager;
    private List<ImageDetail> images;
    private HashMap<String, String> imageMap;
    private int position;
    private long caseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);

        setupTitleBar();

        readIntentExtras();
        initViewPager();
    }

    protected void readIntentExtras() {
        images = (List<ImageDetail>) getIntent().getSerializableExtra("list");
        // Missing extras default to 0 for both the id and the position.
        caseId = getIntent().getLongExtra("id", 0);
        position = getIntent().getIntExtra("position", 0);
        imageMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
    }

    protected void initViewPager() {
        viewPager = (FixViewPager) findViewById(R.id.view_pager);

        setupPager(position);
    }

    private void setupTitleBar() {
        setLeftBtnFinish();
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void setupPager(int position) {
        // With more than two images, two pages on each side stay loaded; with two or fewer the
        // pager's default limit applies.
        if (images.size() > 2) {
            viewPager.setOffscreenPageLimit(2);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(ScanImageCaseActivity.this, caseId,imageMap,images);
        viewPager.setAdapter(adapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle((position + 1) + " / " + images.size());
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Called by hand so the title reads "1 / N" before setCurrentItem; a later jump, such as
        // position 3 of 5, fires the listener again and shows "4 / 5".
        pageChangeListener.onPageSelected(0);
        viewPager.setCurrentItem(position);
    }
}
