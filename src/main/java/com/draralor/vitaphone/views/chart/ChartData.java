/*
 * Builds 25 chart columns around a centre time. Index 12 holds baseTime at x 360, and each other
 * index is derived from its inner neighbour, one spacing further out on x and one step away in
 * time. The step depends on the kind: two hours for day, one day for week, seven days for month,
 * and a neighbouring month's length for year. Each new column date is a CalendarDate built from
 * baseTime and then overwritten with the neighbour's parts, so stepping it leaves the neighbour
 * unchanged. spacing and endOffset must be set before buildPoints, since it reads them.
 */
package com.draralor.vitaphone.views.chart;

public class ChartData {

    /**
     * Null until buildPoints runs with a non-null flag; after that it holds 25 entries ordered
     * left to right by x.
     */
    TrendColumn[] points;

    Long baseTime;// 中心时间

    /**
     * With the constructors' 100, x runs from 360 - 12 * 100 = -840 at index 0 to 1560 at index
     * 24.
     */
    int spacing;// 相邻两项的间距

    /**
     * Given to the centre column as its offset; every other column receives its inner neighbour's
     * getOffset().
     */
    int endOffset;// 结束点的偏移量

    int startOffset;// 第一项数据的偏移量

    public ChartData(Long baseTime) {
        this.baseTime = baseTime;
        setSpacing(100);// hardCode
        setStartOffset(0);
        setEndOffset(0);
        buildPoints("day");
    }

    /**
     * kind 0 to 3 selects day, week, month or year; any other value builds nothing and leaves
     * points null.
     */
    public ChartData(int kind, Long baseTime) {
        this.baseTime = baseTime;
        setSpacing(100);// hardCode
        setStartOffset(0);
        setEndOffset(0);
        switch (kind) {
            case 0:
                buildPoints("day");
                break;
            case 1:
                buildPoints("week");
                break;
            case 2:
                buildPoints("month");
                break;
            case 3:
                buildPoints("year");
                break;
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    // 第12项为中心，向两侧各生成12项
    public void buildPoints(String flag) {
        // A null flag leaves points as it was, and any flag other than day, week or month builds
        // the year layout. The last TrendColumn argument is the branch's kind code, 0 to 3.
        if (flag != null) {
            if (flag.equals("day")) {
                points = new TrendColumn[25];
                points[12] = new TrendColumn(baseTime, 360, endOffset, 0);
                // Two hours per step, so index 0 lies 24 hours before baseTime and index 24 lies
                // 24 hours after.
                for (int i = 1; i < 13; i++) {
                    CalendarDate cdLeft = new CalendarDate(baseTime);
                    cdLeft.setParts(points[13 - i].getDate().getParts());
                    cdLeft.subtractTwoHours();
                    points[12 - i] = new TrendColumn(cdLeft, points[13 - i].getX() - spacing, points[13 - i].getOffset(), 0);

                    CalendarDate cdRight = new CalendarDate(baseTime);
                    cdRight.setParts(points[11 + i].getDate().getParts());
                    cdRight.addTwoHours();
                    points[12 + i] = new TrendColumn(cdRight, points[11 + i].getX() + spacing, points[11 + i].getOffset(), 0);
                }
            }
            else if (flag.equals("week")) {
                points = new TrendColumn[25];
                points[12] = new TrendColumn(baseTime, 360, endOffset, 1);
                // One day per step, 12 days either side; the first block fills index 12 + i and
                // the second fills 12 - i.
                for (int i = 1; i < 13; i++) {
                    CalendarDate cdLeft = new CalendarDate(baseTime);
                    cdLeft.setParts(points[11 + i].getDate().getParts());
                    cdLeft.nextDay();
                    points[12 + i] = new TrendColumn(cdLeft, points[11 + i].getX() + spacing, points[11 + i].getOffset(), 1);
                    CalendarDate cdRight = new CalendarDate(baseTime);
                    cdRight.setParts(points[13 - i].getDate().getParts());
                    cdRight.previousDay();
                    points[12 - i] = new TrendColumn(cdRight, points[13 - i].getX() - spacing, points[13 - i].getOffset(), 1);
                }
            }
            else if (flag.equals("month")) {
                points = new TrendColumn[25];
                points[12] = new TrendColumn(baseTime, 360, endOffset, 2);
                // Seven days per step, so the two ends lie 84 days from the centre.
                for (int i = 1; i < 13; i++) {
                    CalendarDate cdLeft = new CalendarDate(baseTime);
                    cdLeft.setParts(points[11 + i].getDate().getParts());
                    cdLeft.nextWeek();
                    points[12 + i] = new TrendColumn(cdLeft, points[11 + i].getX() + spacing, points[11 + i].getOffset(), 2);

                    CalendarDate cdRight = new CalendarDate(baseTime);
                    cdRight.setParts(points[13 - i].getDate().getParts());
                    cdRight.previousWeek();
                    points[12 - i] = new TrendColumn(cdRight, points[13 - i].getX() - spacing, points[13 - i].getOffset(), 2);
                }
            }
            else {
                points = new TrendColumn[25];
                points[12] = new TrendColumn(baseTime, 360, endOffset, 3);
                // The forward step is the length of the neighbour's own month, e.g. from 15
                // January 2023 nextDays(31) lands on 15 February.
                for (int i = 1; i < 13; i++) {
                    CalendarDate cdLeft = new CalendarDate(baseTime);
                    cdLeft.setParts(points[11 + i].getDate().getParts());
                    // curMonth and curYear are read from the right-hand neighbour for the
                    // right-hand step. The left-hand step below reloads them with the month before
                    // its own neighbour and moves by that month's length.
                    int curMonth = cdLeft.getParts()[1];
                    int curYear = cdLeft.getParts()[0];
                    if (curMonth == 1 || curMonth == 3 || curMonth == 5 || curMonth == 7 || curMonth == 8
                            || curMonth == 10 || curMonth == 12) {
                        cdLeft.nextDays(31);
                    }
                    else if (curMonth == 4 || curMonth == 6 || curMonth == 9 || curMonth == 11) {
                        cdLeft.nextDays(30);
                    }
                    else {
                        if ((curYear % 4 == 0 && curYear % 100 != 0) || (curYear % 400) == 0) {
                            cdLeft.nextDays(29);
                        }
                        else
                            cdLeft.nextDays(28);
                    }
                    points[12 + i] = new TrendColumn(cdLeft, points[11 + i].getX() + spacing, points[11 + i].getOffset(), 3);

                    CalendarDate cdRight = new CalendarDate(baseTime);
                    cdRight.setParts(points[13 - i].getDate().getParts());
                    // January wraps to December of the year before. For example, from 15 March
                    // 2024 the month before is a leap February, so stepping back 29 days gives 15
                    // February.
                    curMonth = cdRight.getParts()[1] - 1;
                    curYear = cdRight.getParts()[0];
                    if (curMonth == 0) {
                        curMonth = 12;
                        curYear--;
                    }
                    if (curMonth == 1 || curMonth == 3 || curMonth == 5 || curMonth == 7 || curMonth == 8
                            || curMonth == 10 || curMonth == 12) {
                        cdRight.previousDays(31);
                    }
                    else if (curMonth == 4 || curMonth == 6 || curMonth == 9 || curMonth == 11) {
                        cdRight.previousDays(30);
                    }
                    else {
                        if ((curYear % 4 == 0 && curYear % 100 != 0) || (curYear % 400) == 0) {
                            cdRight.previousDays(29);
                        }
                        else
                            cdRight.previousDays(28);
                    }
                    points[12 - i] = new TrendColumn(cdRight, points[13 - i].getX() - spacing, points[13 - i].getOffset(), 3);
                }
            }
        }
    }

    /**
     * Returns the internal array itself, or null before any build.
     */
    public TrendColumn[] getPoints() {
        return points != null ? points : null;
    }

    /**
     * Does not rebuild; buildPoints must be called again for the columns to follow the new centre.
     */
    public void setBaseTime(Long baseTime) {
        this.baseTime = baseTime;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public Long getBaseTime() {
        return baseTime;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

}
