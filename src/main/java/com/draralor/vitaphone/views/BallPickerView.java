/*
 * Builds a grid of ball items whose count, ball width and label and miss-count visibility come
 * from XML attributes, and tracks which balls are selected. Each ball's clickable container
 * carries its index as a tag. Clicks, the select and deselect methods and clearSelection change
 * the containers' selected state, then selectNums is rebuilt from that state and passed to the
 * selection listener. The ball views are inflated in the constructor, but the rows are built only
 * on the first measurement with a nonzero size. A timed random pick, run through a Handler,
 * selects balls one at a time from those neither selected nor excluded, then tells a finish
 * listener.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 彩票录入投注之球视图
 */
public class BallPickerView extends LinearLayout implements View.OnClickListener {
    static final String TAG = "BallPickerView";

    /**
     * Set only by the attribute constructor, so the one-argument constructor leaves it at 0 and no
     * balls are created or laid out.
     */
    private int ballCount;                            //球的数量
    private boolean withOmit;                            //是否含遗漏标识
    /**
     * Converted to pixels both for the column count and for each ball's width. It is read only
     * when the panel is built, which happens once.
     */
    public int ballWidth = 73;                    //球的默认宽度，单位dp
    private boolean withLabel;                            //是否含有标签标识（即球位置下方的文字说明）
    /**
     * Guards onMeasure so the panel is built once; later size changes do not rebuild the rows.
     */
    private boolean initialized;                            //是否已完成初始化（主要是设置球的大小）
    private int columnCount;                            //球的每行列数
    private int rowCount;                            //球的总行数

    private List<View> ballViews = new ArrayList<View>(); //球的视图
    private List<LinearLayout> ballLayouts = new ArrayList<LinearLayout>(); //球的布局容器
    private List<TextView> label1Views = new ArrayList<TextView>(); //球对应的标签1(即视图上部分)
    private List<TextView> label2Views = new ArrayList<TextView>(); //球对应的标签2(即视图中间部分)
    private List<TextView> omitViews = new ArrayList<TextView>();    //球对应的遗漏值
    /**
     * Ball indices in ascending order, cleared and refilled from the containers' selected state.
     * The same list object is handed to listeners and to getSelectNums callers.
     */
    private List<Integer> selectNums = new ArrayList<Integer>(); //已选中号码的列表
    private BallSelectListener listener;                            //选择变化的回调

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * view, and random picks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set while a random pick is in progress; startRandomSelect refuses new requests until
     * pickRunnable clears it.
     */
    private boolean running;
    private int targetCount;
    private int pickedCount;
    private FinishListener finishListener;

    /**
     * Consulted only by random picking; clicks and selectBall can still select these numbers.
     */
    private List<Integer> excludeNums = new ArrayList<Integer>();
    private Random random;

    public BallPickerView(Context context) {
        super(context);
        init();
    }

    public BallPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null namespace reads the attributes written without a prefix. Without them there are
        // no balls, the miss counts are hidden, labels are shown and the width is 73 dp.
        ballCount = attrs.getAttributeIntValue(null, "ball_count", 0);
        if (attrs.getAttributeIntValue(null, "is_with_omit", 0) == 1) {
            withOmit = true;
        } else {
            withOmit = false;
        }
        ballWidth = attrs.getAttributeIntValue(null, "ball_width", ballWidth);
        // Only the second label's visibility depends on this flag; the first label keeps its
        // visibility from the inflated layout.
        if (attrs.getAttributeIntValue(null, "is_with_label", 1) == 1) {
            withLabel = true;
        } else {
            withLabel = false;
        }
        init();
    }

    @SuppressLint("UseSparseArrays")
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        createBalls();
    }

    private void createBalls() {
        if (ballCount == 0) {
            return;
        }
        for (int i = 0; i < ballCount; i++) {
            // Inflated without a parent; buildBallPanel later adds each view to a row.
            View parentView = View.inflate(getContext(), R.layout.item_ball2, null);
            LinearLayout ballLayout = (LinearLayout) parentView
                    .findViewById(R.id.ll_ball_view);
            TextView label1 = (TextView) parentView.findViewById(R.id.tv_label1);
            TextView label2 = (TextView) parentView
                    .findViewById(R.id.tv_label2);
            TextView omit = (TextView) parentView.findViewById(R.id.tv_omit);

            if (withOmit) {
                omit.setVisibility(View.VISIBLE);
            } else {
                omit.setVisibility(View.GONE);
            }

            if (withLabel) {
                label2.setVisibility(View.VISIBLE);
            } else {
                label2.setVisibility(View.GONE);
            }
            ballLayout.setOnClickListener(this);
            // The tag is the ball's index, which onClick reads back to report the clicked number.
            ballLayout.setTag(i);


            ballLayouts.add(ballLayout);
            label1Views.add(label1);
            label2Views.add(label2);
            omitViews.add(omit);
            ballViews.add(parentView);
        }
    }

    /**
     * 设置每个球的标签1
     *
     * @param labels
     */
    public void setLabel1s(String[] labels) {
        // If the array size differs from the ball count, no label is changed at all.
        if (labels.length != label1Views.size()) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            label1Views.get(i).setText(labels[i]);
        }
    }

    /**
     * 设置每个球的标签2
     *
     * @param labels
     */
    public void setLabel2s(String[] labels) {
        if (labels.length != label2Views.size()) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            label2Views.get(i).setText(labels[i]);
        }
    }

    /**
     * 设置每个球的遗漏
     *
     * @param yiMisses
     */
    public void setYiLouList(List<Integer> yiMisses) {
        if (yiMisses == null || yiMisses.isEmpty()) {
            return;
        }
        //首先找到最大值
        int tempMax = yiMisses.get(0);
        int maxIndex = 0;
        for (int i = 1; i < yiMisses.size(); i++) {
            int miss = yiMisses.get(i);
            if (miss > tempMax) {
                tempMax = yiMisses.get(i);
                maxIndex = i;
            }
        }

        // The values are shown only when there is exactly one per ball. The maximum is still
        // computed when the sizes differ, but it is not used.
        if (yiMisses.size() == omitViews.size()) {
            for (int i = 0; i < yiMisses.size(); i++) {
                TextView textView = omitViews.get(i);

                textView.setText(String.valueOf(yiMisses.get(i)));
                if (i == maxIndex) {
                    textView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.text_color_4));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.info(TAG, "onMeasure (" + getMeasuredWidth() + ", " + getMeasuredHeight() + ")");
        // Early passes can report 0 by 0. Waiting for a real size keeps the column count from
        // being computed against a zero width.
        if (!initialized && (getMeasuredWidth() != 0 || getMeasuredHeight() != 0)) {
            LogUtils.error(TAG, "initWithSize");
            initialized = true;
            setupLayout();
        }
    }

    private void setupLayout() {
        buildBallPanel();
    }

    private void buildBallPanel() {

        LogUtils.info(TAG, "buildBallPanl:" + ballCount);
        removeAllViews();
        if (ballCount == 0) {
            return;
        }
        // Columns are how many whole balls fit in the measured width, at least one. For example, 1080 px wide
        // with 73 dp balls at density 3 (219 px) gives 4 columns; 11 balls then make 2 full rows
        // and a last row of 3.
        columnCount = Math.max(1, getMeasuredWidth() / DensityUtils.dpToPx(getContext(), ballWidth));
        // Counts only full rows; any remainder goes into the last row below.
        rowCount = ballCount / columnCount;

        int currentNum = 0;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int j = 0; j < columnCount; j++) {
                currentNum = i * columnCount + j;
                addBallToRow(currentNum, rowLayout);
            }
            // Each row is as wide as a full set of columns. A shorter last row therefore keeps its
            // balls under the columns above it instead of centering them.
            LinearLayout.LayoutParams rowParams = new LayoutParams(DensityUtils.dpToPx(getContext(), ballWidth) * columnCount, LayoutParams.WRAP_CONTENT);
            rowParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(rowLayout, rowParams);
        }
        int lastRowCount = ballCount % columnCount;
        if (lastRowCount != 0) {//最后一行
            currentNum = rowCount * columnCount;
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int i = 0; i < lastRowCount; i++) {

                addBallToRow(currentNum + i, rowLayout);
            }
            LayoutParams rowParams = new LayoutParams(DensityUtils.dpToPx(getContext(), ballWidth) * columnCount, LayoutParams.WRAP_CONTENT);
            rowParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(rowLayout, rowParams);
        }
        requestLayout();
    }

    private void addBallToRow(int currentNum, LinearLayout rowLayout) {
        if (ballViews.size() == 0) {
            return;
        }
        // Every ball gets the same fixed pixel width, matching the width used to compute the
        // columns.
        rowLayout.addView(ballViews.get(currentNum), new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), ballWidth), LayoutParams.WRAP_CONTENT));
    }

    public void addExcludeNums(List<Integer> nums) {
        excludeNums.addAll(nums);
    }

    public void clearExcludeNums() {
        excludeNums.clear();
    }

    private void refreshSelectNums() {
        selectNums.clear();
        // Works out the selection again from the view state instead of updating it step by step,
        // so the list always matches what is shown.
        for (int i = 0; i < ballLayouts.size(); i++) {
            LinearLayout ball = ballLayouts.get(i);

            if (ball.isSelected()) {
                selectNums.add(i);
            }
        }
    }

    /**
     * 选择/不选择某个球
     * 注意设置setOnBallSelectChangeListener后，通过点击进行选择/反选后会回调listener的接口
     */
    @Override
    public void onClick(View v) {
        // The container toggles its own selected state; the selected look comes from that state.
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            v.setSelected(true);
        }
        LogUtils.error(TAG, "onCheckedChanged......");
        refreshSelectNums();
        if (listener != null) {
            // Reports the clicked index only when this click selected the ball; deselecting
            // reports -1.
            int currentNum = -1;
            if (v.isSelected()) {
                currentNum = (Integer) v.getTag();
            }
            listener.onBallSelectChanged(this, selectNums, currentNum);
        }
        LogUtils.info(TAG, "onSelectChange:" + selectNums);
    }

    public void startRandomSelect(int count, FinishListener listener) {
        if (running) {
            return;
        }
        // Requests are ignored while a run is in progress or when asking for more balls than
        // exist that are not excluded.
        int eligibleCount = 0;
        // Counts balls that are not excluded, so the check below can tell whether the requested
        // number of distinct picks can be found.
        for (int i = 0; i < ballCount; i++) {
            if (!isExcluded(i)) {
                eligibleCount++;
            }
        }
        // A count of zero or less still needs one eligible ball. In that case pickRunnable makes
        // one pick and then finishes.
        if (Math.max(count, 1) > eligibleCount) {
            return;
        }
        pickedCount = 0;
        finishListener = listener;
        running = true;
        targetCount = count;
        // Clearing first means earlier selections are not counted toward the target; the listener
        // is notified of the empty selection.
        clearSelection();
        if (random == null) {
            random = new Random();
        }
        // Each pick is posted 50 ms after the one before it, so the balls light up one after
        // another and do not all appear at once.
        handler.postDelayed(pickRunnable, 50);
    }

    private Runnable pickRunnable = new Runnable() {
        @Override
        public void run() {
            //随机选择一个号码
            int 随机号码 = pickRandomBall();
            selectBall(随机号码);
            pickedCount++;
            // pickedCount is raised after each pick, so a target of 3 posts the runnable three
            // times in all, and the finish listener is called once after the third pick.
            if (pickedCount < targetCount) {
                handler.postDelayed(pickRunnable, 50);
            } else {
                running = false;
                if (finishListener != null) {
                    finishListener.onFinished(BallPickerView.this);
                }
            }
        }
    };

    /**
     * 挑选一个球
     */
    private int pickRandomBall() {
        // Draws indices from 0 to ballCount - 1 and retries until one is neither selected nor
        // excluded. The eligibility check in startRandomSelect is what leaves such an index for
        // each pick.
        int tempNum = random.nextInt(ballCount);
        if (isSelectedNum(tempNum) || isExcluded(tempNum)) {
            return pickRandomBall(); //递归选择
        }
        return tempNum;
    }

    /**
     * A linear scan of the exclusion list; duplicate entries do not change the result.
     */
    private boolean isExcluded(int tempNum) {
        if (excludeNums == null || excludeNums.isEmpty()) {
            return false;
        }
        for (int i = 0; i < excludeNums.size(); i++) {
            int num = excludeNums.get(i);
            if (tempNum == num) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelectedNum(int tempNum) {
        if (selectNums == null || selectNums.isEmpty()) {
            return false;
        }
        for (int i = 0; i < selectNums.size(); i++) {
            int num = selectNums.get(i);
            if (tempNum == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取消选择球（单独某一个）
     *
     * @param num
     */
    public void deselectBall(int num) {
        if (ballViews == null) {
            return;
        }
        // Indices outside 0 to ballCount - 1 are ignored without notifying the listener.
        if (num < 0 || num >= ballViews.size()) {
            return;
        }

        LinearLayout ballLayout = ballLayouts.get(num);
        ballLayout.setSelected(false);
        refreshSelectNums();
        if (listener != null) {
            // A programmatic change reports -1 as the clicked number, the same as deselecting by
            // click.
            listener.onBallSelectChanged(this, selectNums, -1);
        }
    }

    /**
     * 选择一个球
     *
     * @param num
     */
    public void selectBall(int num) {
        if (ballViews == null) {
            return;
        }
        if (num < 0 || num >= ballViews.size()) {
            return;
        }
        LinearLayout ballLayout = ballLayouts.get(num);
        // Selecting a ball that is already selected still rebuilds the list and notifies the
        // listener.
        ballLayout.setSelected(true);
        refreshSelectNums();
        if (listener != null) {
            listener.onBallSelectChanged(this, selectNums, -1);
        }
    }

    /**
     * 选择几个球
     *
     * @param nums
     */
    public void selectBalls(List<Integer> nums) {
        if (nums == null) {
            return;
        }
        // Each number goes through selectBall, so the listener fires once per number, and invalid
        // numbers are skipped.
        for (int i = 0; i < nums.size(); i++) {
            int num = nums.get(i);
            selectBall(num);
        }
    }

    /**
     * 选择几个球
     *
     * @param nums
     */
    public void selectBallsFromArray(int[] nums) {
        List<Integer> ns = new ArrayList<Integer>();
        for (int i = 0; i < nums.length; i++) {
            ns.add(nums[i]);
        }
        selectBalls(ns);
    }

    /**
     * 清除球的所有选中状态
     */
    public void clearSelection() {
        // The selected state of every ball is reset before notifying, so the listener sees an
        // empty list that matches the views.
        if (selectNums != null) {
            selectNums.clear();
        }
        for (int i = 0; i < ballLayouts.size(); i++) {
            LinearLayout ballLayout = ballLayouts.get(i);
            ballLayout.setSelected(false);
        }
        if (listener != null) {
            listener.onBallSelectChanged(this, selectNums, -1);
        }
    }

    /**
     * Returns the live internal list, which later selection changes clear and refill in place.
     */
    public List<Integer> getSelectNums() {
        return selectNums;
    }

    public void setOnBallSelectChangeListener(BallSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 球的选择回调
     */
    public interface BallSelectListener {
        /**
         * selectedNums is the view's own live list. clickBallNum is the index of a ball just
         * selected by a click, or -1 for a deselection or a change made in code.
         */
        public void onBallSelectChanged(BallPickerView view, List<Integer> selectedNums, int clickBallNum);
    }

    public interface FinishListener {
        /**
         * Called on the handler's thread after the last random pick, once running has been
         * cleared, so a new random pick can be started from inside it.
         */
        public void onFinished(BallPickerView gw);
    }
}
