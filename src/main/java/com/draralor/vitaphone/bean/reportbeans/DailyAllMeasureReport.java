/*
 * Stores one daily measurement report as a mutable JavaBean made of four parallel field sets: an
 * unsuffixed set and sets suffixed 1, 2 and 3 that repeat most of its names. Each value goes in
 * through a setter and comes back out of its getter unchanged, because the class computes, checks
 * and derives nothing. Every average, extreme, load, rate and reference value is therefore
 * whatever a caller last stored. Fields keep the Java defaults (0, 0L, 0.0f, null) until set,
 * except seven reference strings that start with literal text. toString flattens the fields into
 * one line, and no call order is required beyond setting a value before reading it back.
 */
package com.draralor.vitaphone.bean.reportbeans;

/**
 * No constructor is declared, so the implicit no-argument constructor runs the field initializers
 * and nothing else. equals and hashCode are not overridden, so two reports holding identical
 * values are still unequal under equals, and they hash by identity if placed in a HashSet or used
 * as HashMap keys.
 */
public class DailyAllMeasureReport {


    /**
     * pid is stored and returned unchanged. No method here relates it to rid or any other field,
     * and it is the first value toString prints.
     */
    private long pid;
    /**
     * rid and rid1 to rid4 give five independent long slots. Nothing in this class ties any of
     * them to a particular statistic set, so whoever fills the report decides the pairing.
     */
    private long rid;
    private long rid1;
    private long rid2;
    private long rid3;
    private long rid4;
    /**
     * There are five period strings, unsuffixed and 1 to 4, matching the rid fields in count. They
     * have getters and setters, but toString prints none of them, so their values appear only
     * through the getters.
     */
    private String measureDurationPeriod;
    private String measureDurationPeriod1;
    private String measureDurationPeriod2;
    private String measureDurationPeriod3;
    private String measureDurationPeriod4;
    /**
     * measureDuration is separate from measureDurationPeriod. It stays null until set, and
     * toString prints it in quotes, so a new object shows measureDuration='null'.
     */
    private String measureDuration;
    /**
     * validCount accepts any int, including zero or negative values. The class never compares it
     * with how many averages or extremes were actually filled in.
     */
    private int validCount;
    /**
     * msts and mets are plain longs with no ordering rule between them, and nothing checks that
     * one is not later than the other.
     */
    private long msts;
    private long mets;
    /**
     * The three unsuffixed averages are ints, so any fractional mean is cut before it arrives. For
     * example, a caller storing (int) 128.6 keeps 128, because a Java cast truncates toward zero.
     */
    private int aveSys;
    private int aveDia;
    private int aveHr;

    /**
     * Reference strings like this one are instance fields filled by their initializer when the
     * object is built. Each new report starts with this text, a setter call changes only that one
     * object, and the text is never parsed or compared against aveSys or aveDia.
     */
    private String nibpReferenceValue ="<130/80 mmHg";

    /**
     * Each extreme pairs an int reading with a long time field, and the two are written by
     * separate calls. Setting sysHighest without sysHighestTime leaves the time at 0L.
     */
    private int sysHighest;
    private long sysHighestTime;
    private int diaHighest;
    private long diaHighestTime;

    /**
     * Nothing enforces sysLowest <= sysHighest or diaLowest <= diaHighest. All four start at 0, so
     * on a new object an unset range reads as 0 to 0.
     */
    private int sysLowest;
    private long sysLowestTime;
    private int diaLowest;
    private long diaLowestTime;

    /**
     * The morning values are three separate ints with no link to wakeupTime. Setting one does not
     * set the others or the time.
     */
    private int sysMorning;
    private int diaMorning;
    private int hrMorning;

    /**
     * This starts with the same text as nibpDayTimeReferenceValue, but the two are separate
     * fields. Changing one through its setter leaves the other at its initial literal.
     */
    private String nibpMorningReferenceValue = "<135/85 mmHg";

    /**
     * wakeupTime is a long written only through setWakeupTime, and no morning or night field is
     * derived from it.
     */
    private long wakeupTime;


    /**
     * The night averages mirror the morning trio; each is an int that a caller sets on its own.
     */
    private int sysNight;
    private int diaNight;
    private int hrNight;


    /**
     * This is the only night reference field in the class, because the suffixed sets 1 to 3
     * declare no reference strings of their own.
     */
    private String nibpNightReferenceValue ="<120/70 mmHg";

    /**
     * Load values are floats stored as given. The class does not fix whether they are fractions or
     * percentages, so 0.25f and 25f are both accepted and printed exactly as stored.
     */
    private float sysLoadNight;
    private float diaLoadNight;

    /**
     * The day-night rates are floats. Nothing compares a stored rate with the "(10%-20%)" text
     * held in the reference fields just below.
     */
    private float dayNightRateSys;
    private float dayNightRateDia;

    /**
     * Both rate references start as the same literal, but they are separate fields with separate
     * setters, so replacing one leaves the other untouched.
     */
    private String dayNightRateSysReference = "(10%-20%)";
    private String dayNightRateDiaReference = "(10%-20%)";

    /**
     * The day-time trio parallels the night and morning trios. hrDayTime is a different field from
     * aveHrDayTime further down, and neither is copied into the other.
     */
    private int sysDayTime;
    private int diaDayTime;
    private int hrDayTime;

    /**
     * nibpDayTimeReferenceValue starts with the same literal as nibpMorningReferenceValue; equal
     * text does not mean shared storage.
     */
    private String nibpDayTimeReferenceValue = "<135/85 mmHg";

    /**
     * The day-time loads pair with the night loads above. Nothing requires the two to combine into
     * the all-day loads held in sysLoadAllDay and diaLoadAllDay.
     */
    private float sysLoadDayTime;
    private float diaLoadDayTime;


    /**
     * Each rate is a float, but its Sd partner is an int, so the Sd keeps whole numbers only. On a
     * new object toString prints them as sys24HoursRate='0.0' and sys24HoursSd='0'.
     */
    private float sys24HoursRate;
    private int sys24HoursSd;
    private float dia24HoursRate;
    private int dia24HoursSd;

    /**
     * The day-time rate and Sd follow the same float-plus-int pattern as the 24-hour pair above.
     */
    private float sysDayTimeRate;
    private int sysDayTimeSd;
    private float diaDayTimeRate;
    private int diaDayTimeSd;

    /**
     * The night rate and Sd complete three rate groups of four values each. toString prints all
     * twelve inside single quotes, the int Sd values included.
     */
    private float sysNightRate;
    private int sysNightSd;
    private float diaNightRate;
    private int diaNightSd;

    /**
     * The All trio is separate from aveHr: storing aveHrAll does not update aveHr, and storing
     * aveHr does not update aveHrAll.
     */
    private int aveHrAll;
    private int maxHrAll;
    private int minHrAll;

    /**
     * The day-time heart-rate trio is stored as three independent ints, and no min <= ave <= max
     * order is checked.
     */
    private int aveHrDayTime;
    private int maxHrDayTime;
    private int minHrDayTime;

    /**
     * The night heart-rate trio follows the same pattern, so a caller may store a minHrNight
     * larger than maxHrNight and it is kept as is.
     */
    private int aveHrNight;
    private int maxHrNight;
    private int minHrNight;


    /**
     * sleepTime and dayTime are Strings, not longs like wakeupTime. Whatever format the caller
     * chooses is stored and printed verbatim.
     */
    private String sleepTime;
    private String dayTime;
    /**
     * JavaBean property names come from the getter and setter names. These interval fields are
     * exposed under the spelling shown here, and renaming them changes the property name that any
     * introspecting code sees.
     */
    private String meausreIntervalNight;
    private String meausreIntervalDayTime;


    /**
     * type is an int with no defined values in this class. It exists only in the unsuffixed set,
     * and toString prints it once.
     */
    private int type;

    /**
     * The class does not compute the pulse pressure differences from the sys and dia fields. They
     * hold whatever int the caller set, 0 by default.
     */
    private int pulsePressureDifferenceAllDay;
    private int pulsePressureDifferenceDayTime;
    private int pulsePressureDifferenceNight;
    /**
     * This text holds a range rather than a single bound, but like the other six reference strings
     * it is only returned and printed.
     */
    private String pulsePressureDifferenceReferenceValue = "20~60mmHg";

    /**
     * From here to the all-day loads, each period (day time, night, morning) gets a highest and a
     * lowest value for sys and for dia, each with its own long time. That gives twelve value-time
     * pairs.
     */
    private int sysHighestDayTime;
    private long sysHighestDayTimeTime;

    private int sysLowestDayTime;
    private long sysLowestDayTimeTime;

    private int diaHighestDayTime;
    private long diaHighestDayTimeTime;

    private int diaLowestDayTime;
    private long diaLowestDayTimeTime;

    /**
     * The night extremes are independent of the whole-record sysHighest and sysLowest, and nothing
     * checks that sysHighestNight is at most sysHighest.
     */
    private int sysHighestNight;
    private long sysHighestNightTime;

    private int sysLowestNight;
    private long sysLowestNightTime;

    private int diaHighestNight;
    private long diaHighestNightTime;

    private int diaLowestNight;
    private long diaLowestNightTime;

    /**
     * The morning extremes sit beside sysMorning and diaMorning, which are single values rather
     * than ranges. The class links none of these fields.
     */
    private int sysHighestMorning;
    private long sysHighestMorningTime;

    private int sysLowestMorning;
    private long sysLowestMorningTime;

    private int diaHighestMorning;
    private long diaHighestMorningTime;

    private int diaLowestMorning;
    private long diaLowestMorningTime;

    /**
     * The all-day loads are floats here and in sets 1 and 2, but Strings in set 3. Code that
     * copies between sets must convert at that one place.
     */
    private float sysLoadAllDay;
    private float diaLoadAllDay;


    //1
    private String measureDuration1;
    /**
     * Set 1 repeats the unsuffixed names with a 1 suffix. It leaves out pid, the rid and period
     * fields, type, and every reference string; those exist only once, at the top.
     */
    private int validCount1;
    /**
     * msts1 and mets1 are their own longs. Nothing copies msts into msts1 or links the span of set
     * 1 to the unsuffixed one.
     */
    private long msts1;
    private long mets1;
    private int aveSys1;
    private int aveDia1;
    private int aveHr1;


    /**
     * These eight set 1 fields pair int readings with long times just as the unsuffixed set does,
     * and each one is written by a separate setter.
     */
    private int sysHighest1;
    private long sysHighestTime1;
    private int diaHighest1;
    private long diaHighestTime1;

    private int sysLowest1;
    private long sysLowestTime1;
    private int diaLowest1;
    private long diaLowestTime1;

    /**
     * wakeupTime1 has no link to wakeupTime, so set 1 can carry a different value or stay at 0L
     * while the base one is filled.
     */
    private int sysMorning1;
    private int diaMorning1;
    private int hrMorning1;

    private long wakeupTime1;


    /**
     * The set 1 night trio is independent of the unsuffixed night trio; filling one leaves the
     * other at its defaults.
     */
    private int sysNight1;
    private int diaNight1;
    private int hrNight1;

    /**
     * The set 1 loads and day-night rates are floats, matching the unsuffixed set, so values move
     * between the two sets without conversion.
     */
    private float sysLoadNight1;
    private float diaLoadNight1;

    private float dayNightRateSys1;
    private float dayNightRateDia1;

    /**
     * The set 1 day-time trio is stored apart from aveHrDayTime1 and the other heart-rate fields
     * further down.
     */
    private int sysDayTime1;
    private int diaDayTime1;
    private int hrDayTime1;

    private float sysLoadDayTime1;
    private float diaLoadDayTime1;

    /**
     * The set 1 rate fields are floats and its Sd fields are ints, the same split as the
     * unsuffixed set. For example, an Sd of 9 prints as sys24HoursSd1='9'.
     */
    private float sys24HoursRate1;
    private int sys24HoursSd1;
    private float dia24HoursRate1;
    private int dia24HoursSd1;

    private float sysDayTimeRate1;
    private int sysDayTimeSd1;
    private float diaDayTimeRate1;
    private int diaDayTimeSd1;

    private float sysNightRate1;
    private int sysNightSd1;
    private float diaNightRate1;
    private int diaNightSd1;

    /**
     * The set 1 heart-rate trios keep no ordering between average, maximum and minimum; each is
     * set on its own.
     */
    private int aveHrAll1;
    private int maxHrAll1;
    private int minHrAll1;

    private int aveHrDayTime1;
    private int maxHrDayTime1;
    private int minHrDayTime1;

    private int aveHrNight1;
    private int maxHrNight1;
    private int minHrNight1;


    /**
     * The set 1 text fields hold whatever the caller passes and return null if never set.
     */
    private String sleepTime1;
    private String dayTime1;
    private String meausreIntervalNight1;
    private String meausreIntervalDayTime1;


    /**
     * Set 1 has no pulse pressure reference field of its own; only the unsuffixed reference text
     * exists.
     */
    private int pulsePressureDifferenceAllDay1;
    private int pulsePressureDifferenceDayTime1;
    private int pulsePressureDifferenceNight1;

    /**
     * Set 1 repeats the twelve value-time pairs for day time, night and morning, and each half of
     * a pair is set independently.
     */
    private int sysHighestDayTime1;
    private long sysHighestDayTimeTime1;

    private int sysLowestDayTime1;
    private long sysLowestDayTimeTime1;

    private int diaHighestDayTime1;
    private long diaHighestDayTimeTime1;

    private int diaLowestDayTime1;
    private long diaLowestDayTimeTime1;

    private int sysHighestNight1;
    private long sysHighestNightTime1;

    private int sysLowestNight1;
    private long sysLowestNightTime1;

    private int diaHighestNight1;
    private long diaHighestNightTime1;

    private int diaLowestNight1;
    private long diaLowestNightTime1;

    private int sysHighestMorning1;
    private long sysHighestMorningTime1;

    private int sysLowestMorning1;
    private long sysLowestMorningTime1;

    private int diaHighestMorning1;
    private long diaHighestMorningTime1;

    private int diaLowestMorning1;
    private long diaLowestMorningTime1;

    /**
     * The set 1 all-day loads are floats, like the unsuffixed ones.
     */
    private float sysLoadAllDay1;
    private float diaLoadAllDay1;

    //2

    private String measureDuration2;
    /**
     * Set 2, marked by the comment above, has the same field list and types as set 1, including
     * float all-day loads.
     */
    private int validCount2;
    private long msts2;
    private long mets2;
    private int aveSys2;
    private int aveDia2;
    private int aveHr2;

    /**
     * The set 2 extremes and their times start at 0 and 0L, like every other numeric field, until
     * a setter writes them.
     */
    private int sysHighest2;
    private long sysHighestTime2;
    private int diaHighest2;
    private long diaHighestTime2;

    private int sysLowest2;
    private long sysLowestTime2;
    private int diaLowest2;
    private long diaLowestTime2;

    private int sysMorning2;
    private int diaMorning2;
    private int hrMorning2;

    /**
     * wakeupTime2 is separate from wakeupTime and wakeupTime1; each set carries its own.
     */
    private long wakeupTime2;


    private int sysNight2;
    private int diaNight2;
    private int hrNight2;

    private float sysLoadNight2;
    private float diaLoadNight2;

    private float dayNightRateSys2;
    private float dayNightRateDia2;

    private int sysDayTime2;
    private int diaDayTime2;
    private int hrDayTime2;

    private float sysLoadDayTime2;
    private float diaLoadDayTime2;

    /**
     * The set 2 rate and Sd fields keep the float-plus-int split of the other sets, so fractional
     * Sd figures must be converted by the caller.
     */
    private float sys24HoursRate2;
    private int sys24HoursSd2;
    private float dia24HoursRate2;
    private int dia24HoursSd2;

    private float sysDayTimeRate2;
    private int sysDayTimeSd2;
    private float diaDayTimeRate2;
    private int diaDayTimeSd2;

    private float sysNightRate2;
    private int sysNightSd2;
    private float diaNightRate2;
    private int diaNightSd2;

    private int aveHrAll2;
    private int maxHrAll2;
    private int minHrAll2;

    private int aveHrDayTime2;
    private int maxHrDayTime2;
    private int minHrDayTime2;

    private int aveHrNight2;
    private int maxHrNight2;
    private int minHrNight2;


    /**
     * The set 2 text fields default to null, and toString prints them as 'null' until they are
     * set.
     */
    private String sleepTime2;
    private String dayTime2;
    private String meausreIntervalNight2;
    private String meausreIntervalDayTime2;


    private int pulsePressureDifferenceAllDay2;
    private int pulsePressureDifferenceDayTime2;
    private int pulsePressureDifferenceNight2;

    /**
     * The set 2 day-time, night and morning extremes form another twelve value-time pairs with no
     * link between value and time.
     */
    private int sysHighestDayTime2;
    private long sysHighestDayTimeTime2;

    private int sysLowestDayTime2;
    private long sysLowestDayTimeTime2;

    private int diaHighestDayTime2;
    private long diaHighestDayTimeTime2;

    private int diaLowestDayTime2;
    private long diaLowestDayTimeTime2;

    private int sysHighestNight2;
    private long sysHighestNightTime2;

    private int sysLowestNight2;
    private long sysLowestNightTime2;

    private int diaHighestNight2;
    private long diaHighestNightTime2;

    private int diaLowestNight2;
    private long diaLowestNightTime2;

    private int sysHighestMorning2;
    private long sysHighestMorningTime2;

    private int sysLowestMorning2;
    private long sysLowestMorningTime2;

    private int diaHighestMorning2;
    private long diaHighestMorningTime2;

    private int diaLowestMorning2;
    private long diaLowestMorningTime2;

    /**
     * The set 2 all-day loads are still floats; set 3 is the only set that differs here.
     */
    private float sysLoadAllDay2;
    private float diaLoadAllDay2;


    /**
     * Set 3 begins here without a marker comment. It matches set 2 field for field except the last
     * two all-day loads, which are Strings.
     */
    private String measureDuration3;
    private int validCount3;
    private long msts3;
    private long mets3;
    private int aveSys3;
    private int aveDia3;
    private int aveHr3;

    private int sysHighest3;
    private long sysHighestTime3;
    private int diaHighest3;
    private long diaHighestTime3;

    private int sysLowest3;
    private long sysLowestTime3;
    private int diaLowest3;
    private long diaLowestTime3;

    private int sysMorning3;
    private int diaMorning3;
    private int hrMorning3;

    /**
     * wakeupTime3 is independent of the other three wake-up fields.
     */
    private long wakeupTime3;


    private int sysNight3;
    private int diaNight3;
    private int hrNight3;

    private float sysLoadNight3;
    private float diaLoadNight3;

    private float dayNightRateSys3;
    private float dayNightRateDia3;

    private int sysDayTime3;
    private int diaDayTime3;
    private int hrDayTime3;

    private float sysLoadDayTime3;
    private float diaLoadDayTime3;

    /**
     * The set 3 rate and Sd fields keep the same float-plus-int split as sets 1 and 2.
     */
    private float sys24HoursRate3;
    private int sys24HoursSd3;
    private float dia24HoursRate3;
    private int dia24HoursSd3;

    private float sysDayTimeRate3;
    private int sysDayTimeSd3;
    private float diaDayTimeRate3;
    private int diaDayTimeSd3;

    private float sysNightRate3;
    private int sysNightSd3;
    private float diaNightRate3;
    private int diaNightSd3;

    private int aveHrAll3;
    private int maxHrAll3;
    private int minHrAll3;

    private int aveHrDayTime3;
    private int maxHrDayTime3;
    private int minHrDayTime3;

    private int aveHrNight3;
    private int maxHrNight3;
    private int minHrNight3;


    private String sleepTime3;
    private String dayTime3;
    private String meausreIntervalNight3;
    private String meausreIntervalDayTime3;


    private int pulsePressureDifferenceAllDay3;
    private int pulsePressureDifferenceDayTime3;
    private int pulsePressureDifferenceNight3;

    /**
     * The set 3 extremes again pair int values with long times, twelve pairs in all.
     */
    private int sysHighestDayTime3;
    private long sysHighestDayTimeTime3;

    private int sysLowestDayTime3;
    private long sysLowestDayTimeTime3;

    private int diaHighestDayTime3;
    private long diaHighestDayTimeTime3;

    private int diaLowestDayTime3;
    private long diaLowestDayTimeTime3;

    private int sysHighestNight3;
    private long sysHighestNightTime3;

    private int sysLowestNight3;
    private long sysLowestNightTime3;

    private int diaHighestNight3;
    private long diaHighestNightTime3;

    private int diaLowestNight3;
    private long diaLowestNightTime3;

    private int sysHighestMorning3;
    private long sysHighestMorningTime3;

    private int sysLowestMorning3;
    private long sysLowestMorningTime3;

    private int diaHighestMorning3;
    private long diaHighestMorningTime3;

    private int diaLowestMorning3;
    private long diaLowestMorningTime3;

    /**
     * These two are Strings, unlike the float all-day loads of the other three sets. A new object
     * prints sysLoadAllDay3='null' rather than '0.0', and a float such as 0.25f must be turned
     * into text before it can be set.
     */
    private String sysLoadAllDay3;
    private String diaLoadAllDay3;







    /**
     * Returns the stored pid; it is 0 on a new object.
     */
    public long getPid() {
        return pid;
    }

    /**
     * Setters in this class perform no checks and have no side effects. Each writes exactly one
     * field, so setting pid changes nothing else, and any long, including a negative one, is kept.
     */
    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getRid() {
        return rid;
    }

    /**
     * Writes rid only. The four suffixed rid setters below are separate calls, and calling this
     * one does not reset or shift them.
     */
    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getRid1() {
        return rid1;
    }

    public void setRid1(long rid1) {
        this.rid1 = rid1;
    }

    public long getRid2() {
        return rid2;
    }

    public void setRid2(long rid2) {
        this.rid2 = rid2;
    }

    public long getRid3() {
        return rid3;
    }

    public void setRid3(long rid3) {
        this.rid3 = rid3;
    }

    public long getRid4() {
        return rid4;
    }

    public void setRid4(long rid4) {
        this.rid4 = rid4;
    }

    /**
     * Reading through this getter is the only way to see the period text, because toString leaves
     * all five period fields out.
     */
    public String getMeasureDurationPeriod() {
        return measureDurationPeriod;
    }

    /**
     * Accepts null or empty text as given. Since there is no default initializer, null is also
     * what a new object returns.
     */
    public void setMeasureDurationPeriod(String measureDurationPeriod) {
        this.measureDurationPeriod = measureDurationPeriod;
    }

    public String getMeasureDurationPeriod1() {
        return measureDurationPeriod1;
    }

    public void setMeasureDurationPeriod1(String measureDurationPeriod1) {
        this.measureDurationPeriod1 = measureDurationPeriod1;
    }

    public String getMeasureDurationPeriod2() {
        return measureDurationPeriod2;
    }

    public void setMeasureDurationPeriod2(String measureDurationPeriod2) {
        this.measureDurationPeriod2 = measureDurationPeriod2;
    }

    public String getMeasureDurationPeriod3() {
        return measureDurationPeriod3;
    }

    public void setMeasureDurationPeriod3(String measureDurationPeriod3) {
        this.measureDurationPeriod3 = measureDurationPeriod3;
    }

    /**
     * This is the fifth period slot; its suffix 4 goes one past the highest statistic-set suffix,
     * which is 3.
     */
    public String getMeasureDurationPeriod4() {
        return measureDurationPeriod4;
    }

    public void setMeasureDurationPeriod4(String measureDurationPeriod4) {
        this.measureDurationPeriod4 = measureDurationPeriod4;
    }

    public String getMeasureDuration() {
        return measureDuration;
    }

    public void setMeasureDuration(String measureDuration) {
        this.measureDuration = measureDuration;
    }

    /**
     * Returns the count exactly as stored; reading it does not count anything.
     */
    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    /**
     * Returns the long unchanged, or 0L on a new object.
     */
    public long getMsts() {
        return msts;
    }

    public void setMsts(long msts) {
        this.msts = msts;
    }

    public long getMets() {
        return mets;
    }

    public void setMets(long mets) {
        this.mets = mets;
    }

    /**
     * Returns the int average exactly as stored, with no rounding or recalculation.
     */
    public int getAveSys() {
        return aveSys;
    }

    public void setAveSys(int aveSys) {
        this.aveSys = aveSys;
    }

    public int getAveDia() {
        return aveDia;
    }

    public void setAveDia(int aveDia) {
        this.aveDia = aveDia;
    }

    public int getAveHr() {
        return aveHr;
    }

    public void setAveHr(int aveHr) {
        this.aveHr = aveHr;
    }

    /**
     * Returns the initial literal until setNibpReferenceValue replaces it. After that it returns
     * the new text, which may be null.
     */
    public String getNibpReferenceValue() {
        return nibpReferenceValue;
    }

    /**
     * Replaces this instance's text only. Other reports keep the initial literal because the field
     * is not static.
     */
    public void setNibpReferenceValue(String nibpReferenceValue) {
        this.nibpReferenceValue = nibpReferenceValue;
    }

    public int getSysHighest() {
        return sysHighest;
    }

    public void setSysHighest(int sysHighest) {
        this.sysHighest = sysHighest;
    }

    /**
     * Returns 0L when no time was stored, and a caller cannot tell that apart from a stored 0L.
     */
    public long getSysHighestTime() {
        return sysHighestTime;
    }

    /**
     * Stores the time without looking at sysHighest, so callers must keep each value and its time
     * in step themselves.
     */
    public void setSysHighestTime(long sysHighestTime) {
        this.sysHighestTime = sysHighestTime;
    }

    public int getDiaHighest() {
        return diaHighest;
    }

    public void setDiaHighest(int diaHighest) {
        this.diaHighest = diaHighest;
    }

    public long getDiaHighestTime() {
        return diaHighestTime;
    }

    public void setDiaHighestTime(long diaHighestTime) {
        this.diaHighestTime = diaHighestTime;
    }

    /**
     * On a new object this returns 0, the same as getSysHighest, so an unset range reads as 0 to
     * 0.
     */
    public int getSysLowest() {
        return sysLowest;
    }

    public void setSysLowest(int sysLowest) {
        this.sysLowest = sysLowest;
    }

    public long getSysLowestTime() {
        return sysLowestTime;
    }

    public void setSysLowestTime(long sysLowestTime) {
        this.sysLowestTime = sysLowestTime;
    }

    public int getDiaLowest() {
        return diaLowest;
    }

    public void setDiaLowest(int diaLowest) {
        this.diaLowest = diaLowest;
    }

    public long getDiaLowestTime() {
        return diaLowestTime;
    }

    public void setDiaLowestTime(long diaLowestTime) {
        this.diaLowestTime = diaLowestTime;
    }

    /**
     * Returns the morning value as stored; it is not recomputed from wakeupTime or any other
     * field.
     */
    public int getSysMorning() {
        return sysMorning;
    }

    public void setSysMorning(int sysMorning) {
        this.sysMorning = sysMorning;
    }

    public int getDiaMorning() {
        return diaMorning;
    }

    public void setDiaMorning(int diaMorning) {
        this.diaMorning = diaMorning;
    }

    public int getHrMorning() {
        return hrMorning;
    }

    public void setHrMorning(int hrMorning) {
        this.hrMorning = hrMorning;
    }

    /**
     * Returns the morning reference text, which starts equal to the day-time reference but is held
     * in its own field.
     */
    public String getNibpMorningReferenceValue() {
        return nibpMorningReferenceValue;
    }

    /**
     * Changes the morning text only; nibpDayTimeReferenceValue keeps its own copy of the same
     * initial literal.
     */
    public void setNibpMorningReferenceValue(String nibpMorningReferenceValue) {
        this.nibpMorningReferenceValue = nibpMorningReferenceValue;
    }

    public long getWakeupTime() {
        return wakeupTime;
    }

    /**
     * Stores the long as given; the morning values are not recalculated from it.
     */
    public void setWakeupTime(long wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getSysNight() {
        return sysNight;
    }

    public void setSysNight(int sysNight) {
        this.sysNight = sysNight;
    }

    public int getDiaNight() {
        return diaNight;
    }

    public void setDiaNight(int diaNight) {
        this.diaNight = diaNight;
    }

    public int getHrNight() {
        return hrNight;
    }

    public void setHrNight(int hrNight) {
        this.hrNight = hrNight;
    }

    /**
     * Returns the night reference text. No night value is checked against it here.
     */
    public String getNibpNightReferenceValue() {
        return nibpNightReferenceValue;
    }

    public void setNibpNightReferenceValue(String nibpNightReferenceValue) {
        this.nibpNightReferenceValue = nibpNightReferenceValue;
    }

    /**
     * Returns the float exactly as stored. For example, a stored 0.5f appears in toString as
     * sysLoadNight='0.5'.
     */
    public float getSysLoadNight() {
        return sysLoadNight;
    }

    public void setSysLoadNight(float sysLoadNight) {
        this.sysLoadNight = sysLoadNight;
    }

    public float getDiaLoadNight() {
        return diaLoadNight;
    }

    public void setDiaLoadNight(float diaLoadNight) {
        this.diaLoadNight = diaLoadNight;
    }

    /**
     * Returns the stored float with no scaling, so a caller that stored 0.12f gets 0.12f back, not
     * 12.
     */
    public float getDayNightRateSys() {
        return dayNightRateSys;
    }

    public void setDayNightRateSys(float dayNightRateSys) {
        this.dayNightRateSys = dayNightRateSys;
    }

    public float getDayNightRateDia() {
        return dayNightRateDia;
    }

    public void setDayNightRateDia(float dayNightRateDia) {
        this.dayNightRateDia = dayNightRateDia;
    }

    /**
     * Returns the initial range text until it is replaced; the rate getter above is never compared
     * with it.
     */
    public String getDayNightRateSysReference() {
        return dayNightRateSysReference;
    }

    public void setDayNightRateSysReference(String dayNightRateSysReference) {
        this.dayNightRateSysReference = dayNightRateSysReference;
    }

    /**
     * The dia reference getter returns its own field, even though it starts with the same text as
     * the sys reference.
     */
    public String getDayNightRateDiaReference() {
        return dayNightRateDiaReference;
    }

    public void setDayNightRateDiaReference(String dayNightRateDiaReference) {
        this.dayNightRateDiaReference = dayNightRateDiaReference;
    }

    public int getSysDayTime() {
        return sysDayTime;
    }

    public void setSysDayTime(int sysDayTime) {
        this.sysDayTime = sysDayTime;
    }

    public int getDiaDayTime() {
        return diaDayTime;
    }

    public void setDiaDayTime(int diaDayTime) {
        this.diaDayTime = diaDayTime;
    }

    public int getHrDayTime() {
        return hrDayTime;
    }

    public void setHrDayTime(int hrDayTime) {
        this.hrDayTime = hrDayTime;
    }

    /**
     * Returns the day-time reference text, independent of the morning text despite the equal
     * starting value.
     */
    public String getNibpDayTimeReferenceValue() {
        return nibpDayTimeReferenceValue;
    }

    public void setNibpDayTimeReferenceValue(String nibpDayTimeReferenceValue) {
        this.nibpDayTimeReferenceValue = nibpDayTimeReferenceValue;
    }

    public float getSysLoadDayTime() {
        return sysLoadDayTime;
    }

    public void setSysLoadDayTime(float sysLoadDayTime) {
        this.sysLoadDayTime = sysLoadDayTime;
    }

    public float getDiaLoadDayTime() {
        return diaLoadDayTime;
    }

    public void setDiaLoadDayTime(float diaLoadDayTime) {
        this.diaLoadDayTime = diaLoadDayTime;
    }

    public float getSys24HoursRate() {
        return sys24HoursRate;
    }

    public void setSys24HoursRate(float sys24HoursRate) {
        this.sys24HoursRate = sys24HoursRate;
    }

    /**
     * Returns an int, while its partner getSys24HoursRate returns a float.
     */
    public int getSys24HoursSd() {
        return sys24HoursSd;
    }

    /**
     * Takes an int, so a fractional figure must be converted first; for example, (int) 7.9 stores
     * 7.
     */
    public void setSys24HoursSd(int sys24HoursSd) {
        this.sys24HoursSd = sys24HoursSd;
    }

    public float getDia24HoursRate() {
        return dia24HoursRate;
    }

    public void setDia24HoursRate(float dia24HoursRate) {
        this.dia24HoursRate = dia24HoursRate;
    }

    public int getDia24HoursSd() {
        return dia24HoursSd;
    }

    public void setDia24HoursSd(int dia24HoursSd) {
        this.dia24HoursSd = dia24HoursSd;
    }

    public float getSysDayTimeRate() {
        return sysDayTimeRate;
    }

    public void setSysDayTimeRate(float sysDayTimeRate) {
        this.sysDayTimeRate = sysDayTimeRate;
    }

    public int getSysDayTimeSd() {
        return sysDayTimeSd;
    }

    public void setSysDayTimeSd(int sysDayTimeSd) {
        this.sysDayTimeSd = sysDayTimeSd;
    }

    public float getDiaDayTimeRate() {
        return diaDayTimeRate;
    }

    public void setDiaDayTimeRate(float diaDayTimeRate) {
        this.diaDayTimeRate = diaDayTimeRate;
    }

    public int getDiaDayTimeSd() {
        return diaDayTimeSd;
    }

    public void setDiaDayTimeSd(int diaDayTimeSd) {
        this.diaDayTimeSd = diaDayTimeSd;
    }

    public float getSysNightRate() {
        return sysNightRate;
    }

    public void setSysNightRate(float sysNightRate) {
        this.sysNightRate = sysNightRate;
    }

    public int getSysNightSd() {
        return sysNightSd;
    }

    public void setSysNightSd(int sysNightSd) {
        this.sysNightSd = sysNightSd;
    }

    public float getDiaNightRate() {
        return diaNightRate;
    }

    public void setDiaNightRate(float diaNightRate) {
        this.diaNightRate = diaNightRate;
    }

    public int getDiaNightSd() {
        return diaNightSd;
    }

    public void setDiaNightSd(int diaNightSd) {
        this.diaNightSd = diaNightSd;
    }

    /**
     * Returns aveHrAll, which is a separate field from aveHr and is not kept in sync with it.
     */
    public int getAveHrAll() {
        return aveHrAll;
    }

    public void setAveHrAll(int aveHrAll) {
        this.aveHrAll = aveHrAll;
    }

    public int getMaxHrAll() {
        return maxHrAll;
    }

    /**
     * Stores the maximum without comparing it to minHrAll or aveHrAll.
     */
    public void setMaxHrAll(int maxHrAll) {
        this.maxHrAll = maxHrAll;
    }

    public int getMinHrAll() {
        return minHrAll;
    }

    public void setMinHrAll(int minHrAll) {
        this.minHrAll = minHrAll;
    }

    public int getAveHrDayTime() {
        return aveHrDayTime;
    }

    public void setAveHrDayTime(int aveHrDayTime) {
        this.aveHrDayTime = aveHrDayTime;
    }

    public int getMaxHrDayTime() {
        return maxHrDayTime;
    }

    public void setMaxHrDayTime(int maxHrDayTime) {
        this.maxHrDayTime = maxHrDayTime;
    }

    public int getMinHrDayTime() {
        return minHrDayTime;
    }

    public void setMinHrDayTime(int minHrDayTime) {
        this.minHrDayTime = minHrDayTime;
    }

    public int getAveHrNight() {
        return aveHrNight;
    }

    public void setAveHrNight(int aveHrNight) {
        this.aveHrNight = aveHrNight;
    }

    public int getMaxHrNight() {
        return maxHrNight;
    }

    public void setMaxHrNight(int maxHrNight) {
        this.maxHrNight = maxHrNight;
    }

    public int getMinHrNight() {
        return minHrNight;
    }

    public void setMinHrNight(int minHrNight) {
        this.minHrNight = minHrNight;
    }

    /**
     * Returns the stored String as is, or null when it was never set.
     */
    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * The bean property meausreIntervalNight takes its name from this getter and the setter below,
     * and introspecting libraries see it spelled exactly this way.
     */
    public String getMeausreIntervalNight() {
        return meausreIntervalNight;
    }

    public void setMeausreIntervalNight(String meausreIntervalNight) {
        this.meausreIntervalNight = meausreIntervalNight;
    }

    public String getMeausreIntervalDayTime() {
        return meausreIntervalDayTime;
    }

    public void setMeausreIntervalDayTime(String meausreIntervalDayTime) {
        this.meausreIntervalDayTime = meausreIntervalDayTime;
    }

    /**
     * Returns the stored int; the class gives no meaning to any particular value.
     */
    public int getType() {
        return type;
    }

    /**
     * Only the unsuffixed set has a type, so one call covers the whole report.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored int; it is not worked out from aveSys and aveDia on each call.
     */
    public int getPulsePressureDifferenceAllDay() {
        return pulsePressureDifferenceAllDay;
    }

    public void setPulsePressureDifferenceAllDay(int pulsePressureDifferenceAllDay) {
        this.pulsePressureDifferenceAllDay = pulsePressureDifferenceAllDay;
    }

    public int getPulsePressureDifferenceDayTime() {
        return pulsePressureDifferenceDayTime;
    }

    public void setPulsePressureDifferenceDayTime(int pulsePressureDifferenceDayTime) {
        this.pulsePressureDifferenceDayTime = pulsePressureDifferenceDayTime;
    }

    public int getPulsePressureDifferenceNight() {
        return pulsePressureDifferenceNight;
    }

    public void setPulsePressureDifferenceNight(int pulsePressureDifferenceNight) {
        this.pulsePressureDifferenceNight = pulsePressureDifferenceNight;
    }

    /**
     * Returns the pulse pressure reference text, the only reference string that is not written as
     * a single bound.
     */
    public String getPulsePressureDifferenceReferenceValue() {
        return pulsePressureDifferenceReferenceValue;
    }

    /**
     * Overwrites the range text for this report only, and null is stored as given.
     */
    public void setPulsePressureDifferenceReferenceValue(String pulsePressureDifferenceReferenceValue) {
        this.pulsePressureDifferenceReferenceValue = pulsePressureDifferenceReferenceValue;
    }

    /**
     * Returns the day-time highest sys as stored; it is not derived from the whole-record
     * sysHighest.
     */
    public int getSysHighestDayTime() {
        return sysHighestDayTime;
    }

    public void setSysHighestDayTime(int sysHighestDayTime) {
        this.sysHighestDayTime = sysHighestDayTime;
    }

    public long getSysHighestDayTimeTime() {
        return sysHighestDayTimeTime;
    }

    /**
     * The doubled Time in the name marks the time partner of sysHighestDayTime. As with every
     * pair, it is set on its own.
     */
    public void setSysHighestDayTimeTime(long sysHighestDayTimeTime) {
        this.sysHighestDayTimeTime = sysHighestDayTimeTime;
    }

    public int getSysLowestDayTime() {
        return sysLowestDayTime;
    }

    public void setSysLowestDayTime(int sysLowestDayTime) {
        this.sysLowestDayTime = sysLowestDayTime;
    }

    public long getSysLowestDayTimeTime() {
        return sysLowestDayTimeTime;
    }

    public void setSysLowestDayTimeTime(long sysLowestDayTimeTime) {
        this.sysLowestDayTimeTime = sysLowestDayTimeTime;
    }

    public int getDiaHighestDayTime() {
        return diaHighestDayTime;
    }

    public void setDiaHighestDayTime(int diaHighestDayTime) {
        this.diaHighestDayTime = diaHighestDayTime;
    }

    public long getDiaHighestDayTimeTime() {
        return diaHighestDayTimeTime;
    }

    public void setDiaHighestDayTimeTime(long diaHighestDayTimeTime) {
        this.diaHighestDayTimeTime = diaHighestDayTimeTime;
    }

    public int getDiaLowestDayTime() {
        return diaLowestDayTime;
    }

    public void setDiaLowestDayTime(int diaLowestDayTime) {
        this.diaLowestDayTime = diaLowestDayTime;
    }

    public long getDiaLowestDayTimeTime() {
        return diaLowestDayTimeTime;
    }

    public void setDiaLowestDayTimeTime(long diaLowestDayTimeTime) {
        this.diaLowestDayTimeTime = diaLowestDayTimeTime;
    }

    /**
     * Returns the night highest sys; nothing ensures it is at most getSysHighest().
     */
    public int getSysHighestNight() {
        return sysHighestNight;
    }

    public void setSysHighestNight(int sysHighestNight) {
        this.sysHighestNight = sysHighestNight;
    }

    public long getSysHighestNightTime() {
        return sysHighestNightTime;
    }

    public void setSysHighestNightTime(long sysHighestNightTime) {
        this.sysHighestNightTime = sysHighestNightTime;
    }

    public int getSysLowestNight() {
        return sysLowestNight;
    }

    public void setSysLowestNight(int sysLowestNight) {
        this.sysLowestNight = sysLowestNight;
    }

    public long getSysLowestNightTime() {
        return sysLowestNightTime;
    }

    public void setSysLowestNightTime(long sysLowestNightTime) {
        this.sysLowestNightTime = sysLowestNightTime;
    }

    public int getDiaHighestNight() {
        return diaHighestNight;
    }

    public void setDiaHighestNight(int diaHighestNight) {
        this.diaHighestNight = diaHighestNight;
    }

    public long getDiaHighestNightTime() {
        return diaHighestNightTime;
    }

    public void setDiaHighestNightTime(long diaHighestNightTime) {
        this.diaHighestNightTime = diaHighestNightTime;
    }

    public int getDiaLowestNight() {
        return diaLowestNight;
    }

    public void setDiaLowestNight(int diaLowestNight) {
        this.diaLowestNight = diaLowestNight;
    }

    public long getDiaLowestNightTime() {
        return diaLowestNightTime;
    }

    public void setDiaLowestNightTime(long diaLowestNightTime) {
        this.diaLowestNightTime = diaLowestNightTime;
    }

    /**
     * Returns the morning highest sys, separate from the single sysMorning value.
     */
    public int getSysHighestMorning() {
        return sysHighestMorning;
    }

    public void setSysHighestMorning(int sysHighestMorning) {
        this.sysHighestMorning = sysHighestMorning;
    }

    public long getSysHighestMorningTime() {
        return sysHighestMorningTime;
    }

    public void setSysHighestMorningTime(long sysHighestMorningTime) {
        this.sysHighestMorningTime = sysHighestMorningTime;
    }

    public int getSysLowestMorning() {
        return sysLowestMorning;
    }

    public void setSysLowestMorning(int sysLowestMorning) {
        this.sysLowestMorning = sysLowestMorning;
    }

    public long getSysLowestMorningTime() {
        return sysLowestMorningTime;
    }

    public void setSysLowestMorningTime(long sysLowestMorningTime) {
        this.sysLowestMorningTime = sysLowestMorningTime;
    }

    public int getDiaHighestMorning() {
        return diaHighestMorning;
    }

    public void setDiaHighestMorning(int diaHighestMorning) {
        this.diaHighestMorning = diaHighestMorning;
    }

    public long getDiaHighestMorningTime() {
        return diaHighestMorningTime;
    }

    public void setDiaHighestMorningTime(long diaHighestMorningTime) {
        this.diaHighestMorningTime = diaHighestMorningTime;
    }

    public int getDiaLowestMorning() {
        return diaLowestMorning;
    }

    public void setDiaLowestMorning(int diaLowestMorning) {
        this.diaLowestMorning = diaLowestMorning;
    }

    public long getDiaLowestMorningTime() {
        return diaLowestMorningTime;
    }

    public void setDiaLowestMorningTime(long diaLowestMorningTime) {
        this.diaLowestMorningTime = diaLowestMorningTime;
    }

    /**
     * Returns a float here and for sets 1 and 2, but getSysLoadAllDay3 returns a String.
     */
    public float getSysLoadAllDay() {
        return sysLoadAllDay;
    }

    public void setSysLoadAllDay(float sysLoadAllDay) {
        this.sysLoadAllDay = sysLoadAllDay;
    }

    public float getDiaLoadAllDay() {
        return diaLoadAllDay;
    }

    public void setDiaLoadAllDay(float diaLoadAllDay) {
        this.diaLoadAllDay = diaLoadAllDay;
    }

    /**
     * The set 1 accessors begin here. Each reads or writes only its own suffixed field, never the
     * unsuffixed one.
     */
    public String getMeasureDuration1() {
        return measureDuration1;
    }

    public void setMeasureDuration1(String measureDuration1) {
        this.measureDuration1 = measureDuration1;
    }

    /**
     * Returns the set 1 count; it is independent of validCount.
     */
    public int getValidCount1() {
        return validCount1;
    }

    public void setValidCount1(int validCount1) {
        this.validCount1 = validCount1;
    }

    /**
     * Returns msts1 as stored, with no link to msts.
     */
    public long getMsts1() {
        return msts1;
    }

    public void setMsts1(long msts1) {
        this.msts1 = msts1;
    }

    public long getMets1() {
        return mets1;
    }

    public void setMets1(long mets1) {
        this.mets1 = mets1;
    }

    public int getAveSys1() {
        return aveSys1;
    }

    public void setAveSys1(int aveSys1) {
        this.aveSys1 = aveSys1;
    }

    public int getAveDia1() {
        return aveDia1;
    }

    public void setAveDia1(int aveDia1) {
        this.aveDia1 = aveDia1;
    }

    public int getAveHr1() {
        return aveHr1;
    }

    public void setAveHr1(int aveHr1) {
        this.aveHr1 = aveHr1;
    }

    /**
     * Returns the set 1 highest sys; the unsuffixed sysHighest is neither read nor changed.
     */
    public int getSysHighest1() {
        return sysHighest1;
    }

    public void setSysHighest1(int sysHighest1) {
        this.sysHighest1 = sysHighest1;
    }

    /**
     * Returns 0L until set, exactly like the unsuffixed time getters.
     */
    public long getSysHighestTime1() {
        return sysHighestTime1;
    }

    public void setSysHighestTime1(long sysHighestTime1) {
        this.sysHighestTime1 = sysHighestTime1;
    }

    public int getDiaHighest1() {
        return diaHighest1;
    }

    public void setDiaHighest1(int diaHighest1) {
        this.diaHighest1 = diaHighest1;
    }

    public long getDiaHighestTime1() {
        return diaHighestTime1;
    }

    public void setDiaHighestTime1(long diaHighestTime1) {
        this.diaHighestTime1 = diaHighestTime1;
    }

    public int getSysLowest1() {
        return sysLowest1;
    }

    public void setSysLowest1(int sysLowest1) {
        this.sysLowest1 = sysLowest1;
    }

    public long getSysLowestTime1() {
        return sysLowestTime1;
    }

    public void setSysLowestTime1(long sysLowestTime1) {
        this.sysLowestTime1 = sysLowestTime1;
    }

    public int getDiaLowest1() {
        return diaLowest1;
    }

    public void setDiaLowest1(int diaLowest1) {
        this.diaLowest1 = diaLowest1;
    }

    public long getDiaLowestTime1() {
        return diaLowestTime1;
    }

    public void setDiaLowestTime1(long diaLowestTime1) {
        this.diaLowestTime1 = diaLowestTime1;
    }

    public int getSysMorning1() {
        return sysMorning1;
    }

    public void setSysMorning1(int sysMorning1) {
        this.sysMorning1 = sysMorning1;
    }

    public int getDiaMorning1() {
        return diaMorning1;
    }

    public void setDiaMorning1(int diaMorning1) {
        this.diaMorning1 = diaMorning1;
    }

    public int getHrMorning1() {
        return hrMorning1;
    }

    public void setHrMorning1(int hrMorning1) {
        this.hrMorning1 = hrMorning1;
    }

    /**
     * Returns the set 1 wake-up time, which can differ from getWakeupTime().
     */
    public long getWakeupTime1() {
        return wakeupTime1;
    }

    public void setWakeupTime1(long wakeupTime1) {
        this.wakeupTime1 = wakeupTime1;
    }

    public int getSysNight1() {
        return sysNight1;
    }

    public void setSysNight1(int sysNight1) {
        this.sysNight1 = sysNight1;
    }

    public int getDiaNight1() {
        return diaNight1;
    }

    public void setDiaNight1(int diaNight1) {
        this.diaNight1 = diaNight1;
    }

    public int getHrNight1() {
        return hrNight1;
    }

    public void setHrNight1(int hrNight1) {
        this.hrNight1 = hrNight1;
    }

    public float getSysLoadNight1() {
        return sysLoadNight1;
    }

    public void setSysLoadNight1(float sysLoadNight1) {
        this.sysLoadNight1 = sysLoadNight1;
    }

    public float getDiaLoadNight1() {
        return diaLoadNight1;
    }

    public void setDiaLoadNight1(float diaLoadNight1) {
        this.diaLoadNight1 = diaLoadNight1;
    }

    /**
     * Set 1 has no reference strings, so the unsuffixed reference getters are the only source of
     * rate reference text.
     */
    public float getDayNightRateSys1() {
        return dayNightRateSys1;
    }

    public void setDayNightRateSys1(float dayNightRateSys1) {
        this.dayNightRateSys1 = dayNightRateSys1;
    }

    public float getDayNightRateDia1() {
        return dayNightRateDia1;
    }

    public void setDayNightRateDia1(float dayNightRateDia1) {
        this.dayNightRateDia1 = dayNightRateDia1;
    }

    public int getSysDayTime1() {
        return sysDayTime1;
    }

    public void setSysDayTime1(int sysDayTime1) {
        this.sysDayTime1 = sysDayTime1;
    }

    public int getDiaDayTime1() {
        return diaDayTime1;
    }

    public void setDiaDayTime1(int diaDayTime1) {
        this.diaDayTime1 = diaDayTime1;
    }

    public int getHrDayTime1() {
        return hrDayTime1;
    }

    public void setHrDayTime1(int hrDayTime1) {
        this.hrDayTime1 = hrDayTime1;
    }

    public float getSysLoadDayTime1() {
        return sysLoadDayTime1;
    }

    public void setSysLoadDayTime1(float sysLoadDayTime1) {
        this.sysLoadDayTime1 = sysLoadDayTime1;
    }

    public float getDiaLoadDayTime1() {
        return diaLoadDayTime1;
    }

    public void setDiaLoadDayTime1(float diaLoadDayTime1) {
        this.diaLoadDayTime1 = diaLoadDayTime1;
    }

    public float getSys24HoursRate1() {
        return sys24HoursRate1;
    }

    public void setSys24HoursRate1(float sys24HoursRate1) {
        this.sys24HoursRate1 = sys24HoursRate1;
    }

    /**
     * Returns the set 1 Sd as an int, matching the type split of the unsuffixed set.
     */
    public int getSys24HoursSd1() {
        return sys24HoursSd1;
    }

    public void setSys24HoursSd1(int sys24HoursSd1) {
        this.sys24HoursSd1 = sys24HoursSd1;
    }

    public float getDia24HoursRate1() {
        return dia24HoursRate1;
    }

    public void setDia24HoursRate1(float dia24HoursRate1) {
        this.dia24HoursRate1 = dia24HoursRate1;
    }

    public int getDia24HoursSd1() {
        return dia24HoursSd1;
    }

    public void setDia24HoursSd1(int dia24HoursSd1) {
        this.dia24HoursSd1 = dia24HoursSd1;
    }

    public float getSysDayTimeRate1() {
        return sysDayTimeRate1;
    }

    public void setSysDayTimeRate1(float sysDayTimeRate1) {
        this.sysDayTimeRate1 = sysDayTimeRate1;
    }

    public int getSysDayTimeSd1() {
        return sysDayTimeSd1;
    }

    public void setSysDayTimeSd1(int sysDayTimeSd1) {
        this.sysDayTimeSd1 = sysDayTimeSd1;
    }

    public float getDiaDayTimeRate1() {
        return diaDayTimeRate1;
    }

    public void setDiaDayTimeRate1(float diaDayTimeRate1) {
        this.diaDayTimeRate1 = diaDayTimeRate1;
    }

    public int getDiaDayTimeSd1() {
        return diaDayTimeSd1;
    }

    public void setDiaDayTimeSd1(int diaDayTimeSd1) {
        this.diaDayTimeSd1 = diaDayTimeSd1;
    }

    public float getSysNightRate1() {
        return sysNightRate1;
    }

    public void setSysNightRate1(float sysNightRate1) {
        this.sysNightRate1 = sysNightRate1;
    }

    public int getSysNightSd1() {
        return sysNightSd1;
    }

    public void setSysNightSd1(int sysNightSd1) {
        this.sysNightSd1 = sysNightSd1;
    }

    public float getDiaNightRate1() {
        return diaNightRate1;
    }

    public void setDiaNightRate1(float diaNightRate1) {
        this.diaNightRate1 = diaNightRate1;
    }

    public int getDiaNightSd1() {
        return diaNightSd1;
    }

    public void setDiaNightSd1(int diaNightSd1) {
        this.diaNightSd1 = diaNightSd1;
    }

    /**
     * Returns the set 1 all-record heart-rate average, separate from aveHr1.
     */
    public int getAveHrAll1() {
        return aveHrAll1;
    }

    public void setAveHrAll1(int aveHrAll1) {
        this.aveHrAll1 = aveHrAll1;
    }

    public int getMaxHrAll1() {
        return maxHrAll1;
    }

    public void setMaxHrAll1(int maxHrAll1) {
        this.maxHrAll1 = maxHrAll1;
    }

    public int getMinHrAll1() {
        return minHrAll1;
    }

    public void setMinHrAll1(int minHrAll1) {
        this.minHrAll1 = minHrAll1;
    }

    public int getAveHrDayTime1() {
        return aveHrDayTime1;
    }

    public void setAveHrDayTime1(int aveHrDayTime1) {
        this.aveHrDayTime1 = aveHrDayTime1;
    }

    public int getMaxHrDayTime1() {
        return maxHrDayTime1;
    }

    public void setMaxHrDayTime1(int maxHrDayTime1) {
        this.maxHrDayTime1 = maxHrDayTime1;
    }

    public int getMinHrDayTime1() {
        return minHrDayTime1;
    }

    public void setMinHrDayTime1(int minHrDayTime1) {
        this.minHrDayTime1 = minHrDayTime1;
    }

    public int getAveHrNight1() {
        return aveHrNight1;
    }

    public void setAveHrNight1(int aveHrNight1) {
        this.aveHrNight1 = aveHrNight1;
    }

    public int getMaxHrNight1() {
        return maxHrNight1;
    }

    public void setMaxHrNight1(int maxHrNight1) {
        this.maxHrNight1 = maxHrNight1;
    }

    public int getMinHrNight1() {
        return minHrNight1;
    }

    public void setMinHrNight1(int minHrNight1) {
        this.minHrNight1 = minHrNight1;
    }

    /**
     * Returns the set 1 sleep text, or null if it was never set.
     */
    public String getSleepTime1() {
        return sleepTime1;
    }

    public void setSleepTime1(String sleepTime1) {
        this.sleepTime1 = sleepTime1;
    }

    public String getDayTime1() {
        return dayTime1;
    }

    public void setDayTime1(String dayTime1) {
        this.dayTime1 = dayTime1;
    }

    /**
     * The set 1 interval property keeps the same spelling as the unsuffixed one, with a 1 added.
     */
    public String getMeausreIntervalNight1() {
        return meausreIntervalNight1;
    }

    public void setMeausreIntervalNight1(String meausreIntervalNight1) {
        this.meausreIntervalNight1 = meausreIntervalNight1;
    }

    public String getMeausreIntervalDayTime1() {
        return meausreIntervalDayTime1;
    }

    public void setMeausreIntervalDayTime1(String meausreIntervalDayTime1) {
        this.meausreIntervalDayTime1 = meausreIntervalDayTime1;
    }

    /**
     * Returns the set 1 pulse pressure difference as stored; nothing computes it.
     */
    public int getPulsePressureDifferenceAllDay1() {
        return pulsePressureDifferenceAllDay1;
    }

    public void setPulsePressureDifferenceAllDay1(int pulsePressureDifferenceAllDay1) {
        this.pulsePressureDifferenceAllDay1 = pulsePressureDifferenceAllDay1;
    }

    public int getPulsePressureDifferenceDayTime1() {
        return pulsePressureDifferenceDayTime1;
    }

    public void setPulsePressureDifferenceDayTime1(int pulsePressureDifferenceDayTime1) {
        this.pulsePressureDifferenceDayTime1 = pulsePressureDifferenceDayTime1;
    }

    public int getPulsePressureDifferenceNight1() {
        return pulsePressureDifferenceNight1;
    }

    public void setPulsePressureDifferenceNight1(int pulsePressureDifferenceNight1) {
        this.pulsePressureDifferenceNight1 = pulsePressureDifferenceNight1;
    }

    /**
     * Returns the set 1 day-time highest sys, whose time lives in sysHighestDayTimeTime1.
     */
    public int getSysHighestDayTime1() {
        return sysHighestDayTime1;
    }

    public void setSysHighestDayTime1(int sysHighestDayTime1) {
        this.sysHighestDayTime1 = sysHighestDayTime1;
    }

    public long getSysHighestDayTimeTime1() {
        return sysHighestDayTimeTime1;
    }

    public void setSysHighestDayTimeTime1(long sysHighestDayTimeTime1) {
        this.sysHighestDayTimeTime1 = sysHighestDayTimeTime1;
    }

    public int getSysLowestDayTime1() {
        return sysLowestDayTime1;
    }

    public void setSysLowestDayTime1(int sysLowestDayTime1) {
        this.sysLowestDayTime1 = sysLowestDayTime1;
    }

    public long getSysLowestDayTimeTime1() {
        return sysLowestDayTimeTime1;
    }

    public void setSysLowestDayTimeTime1(long sysLowestDayTimeTime1) {
        this.sysLowestDayTimeTime1 = sysLowestDayTimeTime1;
    }

    public int getDiaHighestDayTime1() {
        return diaHighestDayTime1;
    }

    public void setDiaHighestDayTime1(int diaHighestDayTime1) {
        this.diaHighestDayTime1 = diaHighestDayTime1;
    }

    public long getDiaHighestDayTimeTime1() {
        return diaHighestDayTimeTime1;
    }

    public void setDiaHighestDayTimeTime1(long diaHighestDayTimeTime1) {
        this.diaHighestDayTimeTime1 = diaHighestDayTimeTime1;
    }

    public int getDiaLowestDayTime1() {
        return diaLowestDayTime1;
    }

    public void setDiaLowestDayTime1(int diaLowestDayTime1) {
        this.diaLowestDayTime1 = diaLowestDayTime1;
    }

    public long getDiaLowestDayTimeTime1() {
        return diaLowestDayTimeTime1;
    }

    public void setDiaLowestDayTimeTime1(long diaLowestDayTimeTime1) {
        this.diaLowestDayTimeTime1 = diaLowestDayTimeTime1;
    }

    public int getSysHighestNight1() {
        return sysHighestNight1;
    }

    public void setSysHighestNight1(int sysHighestNight1) {
        this.sysHighestNight1 = sysHighestNight1;
    }

    public long getSysHighestNightTime1() {
        return sysHighestNightTime1;
    }

    public void setSysHighestNightTime1(long sysHighestNightTime1) {
        this.sysHighestNightTime1 = sysHighestNightTime1;
    }

    public int getSysLowestNight1() {
        return sysLowestNight1;
    }

    public void setSysLowestNight1(int sysLowestNight1) {
        this.sysLowestNight1 = sysLowestNight1;
    }

    public long getSysLowestNightTime1() {
        return sysLowestNightTime1;
    }

    public void setSysLowestNightTime1(long sysLowestNightTime1) {
        this.sysLowestNightTime1 = sysLowestNightTime1;
    }

    public int getDiaHighestNight1() {
        return diaHighestNight1;
    }

    public void setDiaHighestNight1(int diaHighestNight1) {
        this.diaHighestNight1 = diaHighestNight1;
    }

    public long getDiaHighestNightTime1() {
        return diaHighestNightTime1;
    }

    public void setDiaHighestNightTime1(long diaHighestNightTime1) {
        this.diaHighestNightTime1 = diaHighestNightTime1;
    }

    public int getDiaLowestNight1() {
        return diaLowestNight1;
    }

    public void setDiaLowestNight1(int diaLowestNight1) {
        this.diaLowestNight1 = diaLowestNight1;
    }

    public long getDiaLowestNightTime1() {
        return diaLowestNightTime1;
    }

    public void setDiaLowestNightTime1(long diaLowestNightTime1) {
        this.diaLowestNightTime1 = diaLowestNightTime1;
    }

    /**
     * Returns the set 1 morning highest sys, independent of sysMorning1.
     */
    public int getSysHighestMorning1() {
        return sysHighestMorning1;
    }

    public void setSysHighestMorning1(int sysHighestMorning1) {
        this.sysHighestMorning1 = sysHighestMorning1;
    }

    public long getSysHighestMorningTime1() {
        return sysHighestMorningTime1;
    }

    public void setSysHighestMorningTime1(long sysHighestMorningTime1) {
        this.sysHighestMorningTime1 = sysHighestMorningTime1;
    }

    public int getSysLowestMorning1() {
        return sysLowestMorning1;
    }

    public void setSysLowestMorning1(int sysLowestMorning1) {
        this.sysLowestMorning1 = sysLowestMorning1;
    }

    public long getSysLowestMorningTime1() {
        return sysLowestMorningTime1;
    }

    public void setSysLowestMorningTime1(long sysLowestMorningTime1) {
        this.sysLowestMorningTime1 = sysLowestMorningTime1;
    }

    public int getDiaHighestMorning1() {
        return diaHighestMorning1;
    }

    public void setDiaHighestMorning1(int diaHighestMorning1) {
        this.diaHighestMorning1 = diaHighestMorning1;
    }

    public long getDiaHighestMorningTime1() {
        return diaHighestMorningTime1;
    }

    public void setDiaHighestMorningTime1(long diaHighestMorningTime1) {
        this.diaHighestMorningTime1 = diaHighestMorningTime1;
    }

    public int getDiaLowestMorning1() {
        return diaLowestMorning1;
    }

    public void setDiaLowestMorning1(int diaLowestMorning1) {
        this.diaLowestMorning1 = diaLowestMorning1;
    }

    public long getDiaLowestMorningTime1() {
        return diaLowestMorningTime1;
    }

    public void setDiaLowestMorningTime1(long diaLowestMorningTime1) {
        this.diaLowestMorningTime1 = diaLowestMorningTime1;
    }

    /**
     * Returns a float, like the unsuffixed and set 2 versions.
     */
    public float getSysLoadAllDay1() {
        return sysLoadAllDay1;
    }

    public void setSysLoadAllDay1(float sysLoadAllDay1) {
        this.sysLoadAllDay1 = sysLoadAllDay1;
    }

    public float getDiaLoadAllDay1() {
        return diaLoadAllDay1;
    }

    /**
     * Stores the set 1 dia all-day load as a float, with no conversion.
     */
    public void setDiaLoadAllDay1(float diaLoadAllDay1) {
        this.diaLoadAllDay1 = diaLoadAllDay1;
    }

    /**
     * The set 2 accessors begin here and follow the set 1 pattern with a 2 suffix.
     */
    public String getMeasureDuration2() {
        return measureDuration2;
    }

    public void setMeasureDuration2(String measureDuration2) {
        this.measureDuration2 = measureDuration2;
    }

    /**
     * Returns the set 2 count as stored.
     */
    public int getValidCount2() {
        return validCount2;
    }

    public void setValidCount2(int validCount2) {
        this.validCount2 = validCount2;
    }

    public long getMsts2() {
        return msts2;
    }

    public void setMsts2(long msts2) {
        this.msts2 = msts2;
    }

    public long getMets2() {
        return mets2;
    }

    public void setMets2(long mets2) {
        this.mets2 = mets2;
    }

    public int getAveSys2() {
        return aveSys2;
    }

    public void setAveSys2(int aveSys2) {
        this.aveSys2 = aveSys2;
    }

    public int getAveDia2() {
        return aveDia2;
    }

    public void setAveDia2(int aveDia2) {
        this.aveDia2 = aveDia2;
    }

    public int getAveHr2() {
        return aveHr2;
    }

    public void setAveHr2(int aveHr2) {
        this.aveHr2 = aveHr2;
    }

    /**
     * Returns the set 2 highest sys; the other sets are untouched.
     */
    public int getSysHighest2() {
        return sysHighest2;
    }

    public void setSysHighest2(int sysHighest2) {
        this.sysHighest2 = sysHighest2;
    }

    public long getSysHighestTime2() {
        return sysHighestTime2;
    }

    public void setSysHighestTime2(long sysHighestTime2) {
        this.sysHighestTime2 = sysHighestTime2;
    }

    public int getDiaHighest2() {
        return diaHighest2;
    }

    public void setDiaHighest2(int diaHighest2) {
        this.diaHighest2 = diaHighest2;
    }

    public long getDiaHighestTime2() {
        return diaHighestTime2;
    }

    public void setDiaHighestTime2(long diaHighestTime2) {
        this.diaHighestTime2 = diaHighestTime2;
    }

    public int getSysLowest2() {
        return sysLowest2;
    }

    public void setSysLowest2(int sysLowest2) {
        this.sysLowest2 = sysLowest2;
    }

    public long getSysLowestTime2() {
        return sysLowestTime2;
    }

    public void setSysLowestTime2(long sysLowestTime2) {
        this.sysLowestTime2 = sysLowestTime2;
    }

    public int getDiaLowest2() {
        return diaLowest2;
    }

    public void setDiaLowest2(int diaLowest2) {
        this.diaLowest2 = diaLowest2;
    }

    public long getDiaLowestTime2() {
        return diaLowestTime2;
    }

    public void setDiaLowestTime2(long diaLowestTime2) {
        this.diaLowestTime2 = diaLowestTime2;
    }

    public int getSysMorning2() {
        return sysMorning2;
    }

    public void setSysMorning2(int sysMorning2) {
        this.sysMorning2 = sysMorning2;
    }

    public int getDiaMorning2() {
        return diaMorning2;
    }

    public void setDiaMorning2(int diaMorning2) {
        this.diaMorning2 = diaMorning2;
    }

    public int getHrMorning2() {
        return hrMorning2;
    }

    public void setHrMorning2(int hrMorning2) {
        this.hrMorning2 = hrMorning2;
    }

    /**
     * Returns the set 2 wake-up time, or 0L when unset.
     */
    public long getWakeupTime2() {
        return wakeupTime2;
    }

    public void setWakeupTime2(long wakeupTime2) {
        this.wakeupTime2 = wakeupTime2;
    }

    public int getSysNight2() {
        return sysNight2;
    }

    public void setSysNight2(int sysNight2) {
        this.sysNight2 = sysNight2;
    }

    public int getDiaNight2() {
        return diaNight2;
    }

    public void setDiaNight2(int diaNight2) {
        this.diaNight2 = diaNight2;
    }

    public int getHrNight2() {
        return hrNight2;
    }

    public void setHrNight2(int hrNight2) {
        this.hrNight2 = hrNight2;
    }

    public float getSysLoadNight2() {
        return sysLoadNight2;
    }

    public void setSysLoadNight2(float sysLoadNight2) {
        this.sysLoadNight2 = sysLoadNight2;
    }

    public float getDiaLoadNight2() {
        return diaLoadNight2;
    }

    public void setDiaLoadNight2(float diaLoadNight2) {
        this.diaLoadNight2 = diaLoadNight2;
    }

    /**
     * Returns the set 2 day-night rate as a float with no scaling.
     */
    public float getDayNightRateSys2() {
        return dayNightRateSys2;
    }

    public void setDayNightRateSys2(float dayNightRateSys2) {
        this.dayNightRateSys2 = dayNightRateSys2;
    }

    public float getDayNightRateDia2() {
        return dayNightRateDia2;
    }

    public void setDayNightRateDia2(float dayNightRateDia2) {
        this.dayNightRateDia2 = dayNightRateDia2;
    }

    public int getSysDayTime2() {
        return sysDayTime2;
    }

    public void setSysDayTime2(int sysDayTime2) {
        this.sysDayTime2 = sysDayTime2;
    }

    public int getDiaDayTime2() {
        return diaDayTime2;
    }

    public void setDiaDayTime2(int diaDayTime2) {
        this.diaDayTime2 = diaDayTime2;
    }

    public int getHrDayTime2() {
        return hrDayTime2;
    }

    public void setHrDayTime2(int hrDayTime2) {
        this.hrDayTime2 = hrDayTime2;
    }

    public float getSysLoadDayTime2() {
        return sysLoadDayTime2;
    }

    public void setSysLoadDayTime2(float sysLoadDayTime2) {
        this.sysLoadDayTime2 = sysLoadDayTime2;
    }

    public float getDiaLoadDayTime2() {
        return diaLoadDayTime2;
    }

    public void setDiaLoadDayTime2(float diaLoadDayTime2) {
        this.diaLoadDayTime2 = diaLoadDayTime2;
    }

    public float getSys24HoursRate2() {
        return sys24HoursRate2;
    }

    public void setSys24HoursRate2(float sys24HoursRate2) {
        this.sys24HoursRate2 = sys24HoursRate2;
    }

    /**
     * Returns an int Sd for set 2, so any fraction was dropped before storage.
     */
    public int getSys24HoursSd2() {
        return sys24HoursSd2;
    }

    public void setSys24HoursSd2(int sys24HoursSd2) {
        this.sys24HoursSd2 = sys24HoursSd2;
    }

    public float getDia24HoursRate2() {
        return dia24HoursRate2;
    }

    public void setDia24HoursRate2(float dia24HoursRate2) {
        this.dia24HoursRate2 = dia24HoursRate2;
    }

    public int getDia24HoursSd2() {
        return dia24HoursSd2;
    }

    public void setDia24HoursSd2(int dia24HoursSd2) {
        this.dia24HoursSd2 = dia24HoursSd2;
    }

    public float getSysDayTimeRate2() {
        return sysDayTimeRate2;
    }

    public void setSysDayTimeRate2(float sysDayTimeRate2) {
        this.sysDayTimeRate2 = sysDayTimeRate2;
    }

    public int getSysDayTimeSd2() {
        return sysDayTimeSd2;
    }

    public void setSysDayTimeSd2(int sysDayTimeSd2) {
        this.sysDayTimeSd2 = sysDayTimeSd2;
    }

    public float getDiaDayTimeRate2() {
        return diaDayTimeRate2;
    }

    public void setDiaDayTimeRate2(float diaDayTimeRate2) {
        this.diaDayTimeRate2 = diaDayTimeRate2;
    }

    public int getDiaDayTimeSd2() {
        return diaDayTimeSd2;
    }

    public void setDiaDayTimeSd2(int diaDayTimeSd2) {
        this.diaDayTimeSd2 = diaDayTimeSd2;
    }

    public float getSysNightRate2() {
        return sysNightRate2;
    }

    public void setSysNightRate2(float sysNightRate2) {
        this.sysNightRate2 = sysNightRate2;
    }

    public int getSysNightSd2() {
        return sysNightSd2;
    }

    public void setSysNightSd2(int sysNightSd2) {
        this.sysNightSd2 = sysNightSd2;
    }

    public float getDiaNightRate2() {
        return diaNightRate2;
    }

    public void setDiaNightRate2(float diaNightRate2) {
        this.diaNightRate2 = diaNightRate2;
    }

    public int getDiaNightSd2() {
        return diaNightSd2;
    }

    public void setDiaNightSd2(int diaNightSd2) {
        this.diaNightSd2 = diaNightSd2;
    }

    /**
     * Returns the set 2 all-record heart-rate average, separate from aveHr2.
     */
    public int getAveHrAll2() {
        return aveHrAll2;
    }

    public void setAveHrAll2(int aveHrAll2) {
        this.aveHrAll2 = aveHrAll2;
    }

    public int getMaxHrAll2() {
        return maxHrAll2;
    }

    public void setMaxHrAll2(int maxHrAll2) {
        this.maxHrAll2 = maxHrAll2;
    }

    public int getMinHrAll2() {
        return minHrAll2;
    }

    public void setMinHrAll2(int minHrAll2) {
        this.minHrAll2 = minHrAll2;
    }

    public int getAveHrDayTime2() {
        return aveHrDayTime2;
    }

    public void setAveHrDayTime2(int aveHrDayTime2) {
        this.aveHrDayTime2 = aveHrDayTime2;
    }

    public int getMaxHrDayTime2() {
        return maxHrDayTime2;
    }

    public void setMaxHrDayTime2(int maxHrDayTime2) {
        this.maxHrDayTime2 = maxHrDayTime2;
    }

    public int getMinHrDayTime2() {
        return minHrDayTime2;
    }

    public void setMinHrDayTime2(int minHrDayTime2) {
        this.minHrDayTime2 = minHrDayTime2;
    }

    public int getAveHrNight2() {
        return aveHrNight2;
    }

    public void setAveHrNight2(int aveHrNight2) {
        this.aveHrNight2 = aveHrNight2;
    }

    public int getMaxHrNight2() {
        return maxHrNight2;
    }

    public void setMaxHrNight2(int maxHrNight2) {
        this.maxHrNight2 = maxHrNight2;
    }

    public int getMinHrNight2() {
        return minHrNight2;
    }

    public void setMinHrNight2(int minHrNight2) {
        this.minHrNight2 = minHrNight2;
    }

    /**
     * Returns the set 2 sleep text, or null if it was never set.
     */
    public String getSleepTime2() {
        return sleepTime2;
    }

    public void setSleepTime2(String sleepTime2) {
        this.sleepTime2 = sleepTime2;
    }

    public String getDayTime2() {
        return dayTime2;
    }

    public void setDayTime2(String dayTime2) {
        this.dayTime2 = dayTime2;
    }

    public String getMeausreIntervalNight2() {
        return meausreIntervalNight2;
    }

    public void setMeausreIntervalNight2(String meausreIntervalNight2) {
        this.meausreIntervalNight2 = meausreIntervalNight2;
    }

    public String getMeausreIntervalDayTime2() {
        return meausreIntervalDayTime2;
    }

    public void setMeausreIntervalDayTime2(String meausreIntervalDayTime2) {
        this.meausreIntervalDayTime2 = meausreIntervalDayTime2;
    }

    /**
     * Returns the set 2 pulse pressure difference as stored.
     */
    public int getPulsePressureDifferenceAllDay2() {
        return pulsePressureDifferenceAllDay2;
    }

    public void setPulsePressureDifferenceAllDay2(int pulsePressureDifferenceAllDay2) {
        this.pulsePressureDifferenceAllDay2 = pulsePressureDifferenceAllDay2;
    }

    public int getPulsePressureDifferenceDayTime2() {
        return pulsePressureDifferenceDayTime2;
    }

    public void setPulsePressureDifferenceDayTime2(int pulsePressureDifferenceDayTime2) {
        this.pulsePressureDifferenceDayTime2 = pulsePressureDifferenceDayTime2;
    }

    public int getPulsePressureDifferenceNight2() {
        return pulsePressureDifferenceNight2;
    }

    public void setPulsePressureDifferenceNight2(int pulsePressureDifferenceNight2) {
        this.pulsePressureDifferenceNight2 = pulsePressureDifferenceNight2;
    }

    /**
     * Returns the set 2 day-time highest sys, with its time held separately.
     */
    public int getSysHighestDayTime2() {
        return sysHighestDayTime2;
    }

    public void setSysHighestDayTime2(int sysHighestDayTime2) {
        this.sysHighestDayTime2 = sysHighestDayTime2;
    }

    public long getSysHighestDayTimeTime2() {
        return sysHighestDayTimeTime2;
    }

    public void setSysHighestDayTimeTime2(long sysHighestDayTimeTime2) {
        this.sysHighestDayTimeTime2 = sysHighestDayTimeTime2;
    }

    public int getSysLowestDayTime2() {
        return sysLowestDayTime2;
    }

    public void setSysLowestDayTime2(int sysLowestDayTime2) {
        this.sysLowestDayTime2 = sysLowestDayTime2;
    }

    public long getSysLowestDayTimeTime2() {
        return sysLowestDayTimeTime2;
    }

    public void setSysLowestDayTimeTime2(long sysLowestDayTimeTime2) {
        this.sysLowestDayTimeTime2 = sysLowestDayTimeTime2;
    }

    public int getDiaHighestDayTime2() {
        return diaHighestDayTime2;
    }

    public void setDiaHighestDayTime2(int diaHighestDayTime2) {
        this.diaHighestDayTime2 = diaHighestDayTime2;
    }

    public long getDiaHighestDayTimeTime2() {
        return diaHighestDayTimeTime2;
    }

    public void setDiaHighestDayTimeTime2(long diaHighestDayTimeTime2) {
        this.diaHighestDayTimeTime2 = diaHighestDayTimeTime2;
    }

    public int getDiaLowestDayTime2() {
        return diaLowestDayTime2;
    }

    public void setDiaLowestDayTime2(int diaLowestDayTime2) {
        this.diaLowestDayTime2 = diaLowestDayTime2;
    }

    public long getDiaLowestDayTimeTime2() {
        return diaLowestDayTimeTime2;
    }

    public void setDiaLowestDayTimeTime2(long diaLowestDayTimeTime2) {
        this.diaLowestDayTimeTime2 = diaLowestDayTimeTime2;
    }

    public int getSysHighestNight2() {
        return sysHighestNight2;
    }

    public void setSysHighestNight2(int sysHighestNight2) {
        this.sysHighestNight2 = sysHighestNight2;
    }

    public long getSysHighestNightTime2() {
        return sysHighestNightTime2;
    }

    public void setSysHighestNightTime2(long sysHighestNightTime2) {
        this.sysHighestNightTime2 = sysHighestNightTime2;
    }

    public int getSysLowestNight2() {
        return sysLowestNight2;
    }

    public void setSysLowestNight2(int sysLowestNight2) {
        this.sysLowestNight2 = sysLowestNight2;
    }

    public long getSysLowestNightTime2() {
        return sysLowestNightTime2;
    }

    public void setSysLowestNightTime2(long sysLowestNightTime2) {
        this.sysLowestNightTime2 = sysLowestNightTime2;
    }

    public int getDiaHighestNight2() {
        return diaHighestNight2;
    }

    public void setDiaHighestNight2(int diaHighestNight2) {
        this.diaHighestNight2 = diaHighestNight2;
    }

    public long getDiaHighestNightTime2() {
        return diaHighestNightTime2;
    }

    public void setDiaHighestNightTime2(long diaHighestNightTime2) {
        this.diaHighestNightTime2 = diaHighestNightTime2;
    }

    public int getDiaLowestNight2() {
        return diaLowestNight2;
    }

    public void setDiaLowestNight2(int diaLowestNight2) {
        this.diaLowestNight2 = diaLowestNight2;
    }

    public long getDiaLowestNightTime2() {
        return diaLowestNightTime2;
    }

    public void setDiaLowestNightTime2(long diaLowestNightTime2) {
        this.diaLowestNightTime2 = diaLowestNightTime2;
    }

    /**
     * Returns the set 2 morning highest sys as stored.
     */
    public int getSysHighestMorning2() {
        return sysHighestMorning2;
    }

    public void setSysHighestMorning2(int sysHighestMorning2) {
        this.sysHighestMorning2 = sysHighestMorning2;
    }

    public long getSysHighestMorningTime2() {
        return sysHighestMorningTime2;
    }

    public void setSysHighestMorningTime2(long sysHighestMorningTime2) {
        this.sysHighestMorningTime2 = sysHighestMorningTime2;
    }

    public int getSysLowestMorning2() {
        return sysLowestMorning2;
    }

    public void setSysLowestMorning2(int sysLowestMorning2) {
        this.sysLowestMorning2 = sysLowestMorning2;
    }

    public long getSysLowestMorningTime2() {
        return sysLowestMorningTime2;
    }

    public void setSysLowestMorningTime2(long sysLowestMorningTime2) {
        this.sysLowestMorningTime2 = sysLowestMorningTime2;
    }

    public int getDiaHighestMorning2() {
        return diaHighestMorning2;
    }

    public void setDiaHighestMorning2(int diaHighestMorning2) {
        this.diaHighestMorning2 = diaHighestMorning2;
    }

    public long getDiaHighestMorningTime2() {
        return diaHighestMorningTime2;
    }

    public void setDiaHighestMorningTime2(long diaHighestMorningTime2) {
        this.diaHighestMorningTime2 = diaHighestMorningTime2;
    }

    public int getDiaLowestMorning2() {
        return diaLowestMorning2;
    }

    public void setDiaLowestMorning2(int diaLowestMorning2) {
        this.diaLowestMorning2 = diaLowestMorning2;
    }

    public long getDiaLowestMorningTime2() {
        return diaLowestMorningTime2;
    }

    public void setDiaLowestMorningTime2(long diaLowestMorningTime2) {
        this.diaLowestMorningTime2 = diaLowestMorningTime2;
    }

    /**
     * Returns a float; set 2 is the last set whose all-day loads are floats.
     */
    public float getSysLoadAllDay2() {
        return sysLoadAllDay2;
    }

    public void setSysLoadAllDay2(float sysLoadAllDay2) {
        this.sysLoadAllDay2 = sysLoadAllDay2;
    }

    public float getDiaLoadAllDay2() {
        return diaLoadAllDay2;
    }

    public void setDiaLoadAllDay2(float diaLoadAllDay2) {
        this.diaLoadAllDay2 = diaLoadAllDay2;
    }

    /**
     * The set 3 accessors begin here; every getter type matches set 2 except the two all-day
     * loads.
     */
    public String getMeasureDuration3() {
        return measureDuration3;
    }

    public void setMeasureDuration3(String measureDuration3) {
        this.measureDuration3 = measureDuration3;
    }

    /**
     * Returns the set 3 count as stored.
     */
    public int getValidCount3() {
        return validCount3;
    }

    public void setValidCount3(int validCount3) {
        this.validCount3 = validCount3;
    }

    public long getMsts3() {
        return msts3;
    }

    public void setMsts3(long msts3) {
        this.msts3 = msts3;
    }

    public long getMets3() {
        return mets3;
    }

    public void setMets3(long mets3) {
        this.mets3 = mets3;
    }

    public int getAveSys3() {
        return aveSys3;
    }

    public void setAveSys3(int aveSys3) {
        this.aveSys3 = aveSys3;
    }

    public int getAveDia3() {
        return aveDia3;
    }

    public void setAveDia3(int aveDia3) {
        this.aveDia3 = aveDia3;
    }

    public int getAveHr3() {
        return aveHr3;
    }

    public void setAveHr3(int aveHr3) {
        this.aveHr3 = aveHr3;
    }

    /**
     * Returns the set 3 highest sys as stored.
     */
    public int getSysHighest3() {
        return sysHighest3;
    }

    public void setSysHighest3(int sysHighest3) {
        this.sysHighest3 = sysHighest3;
    }

    public long getSysHighestTime3() {
        return sysHighestTime3;
    }

    public void setSysHighestTime3(long sysHighestTime3) {
        this.sysHighestTime3 = sysHighestTime3;
    }

    public int getDiaHighest3() {
        return diaHighest3;
    }

    public void setDiaHighest3(int diaHighest3) {
        this.diaHighest3 = diaHighest3;
    }

    public long getDiaHighestTime3() {
        return diaHighestTime3;
    }

    public void setDiaHighestTime3(long diaHighestTime3) {
        this.diaHighestTime3 = diaHighestTime3;
    }

    public int getSysLowest3() {
        return sysLowest3;
    }

    public void setSysLowest3(int sysLowest3) {
        this.sysLowest3 = sysLowest3;
    }

    public long getSysLowestTime3() {
        return sysLowestTime3;
    }

    public void setSysLowestTime3(long sysLowestTime3) {
        this.sysLowestTime3 = sysLowestTime3;
    }

    public int getDiaLowest3() {
        return diaLowest3;
    }

    public void setDiaLowest3(int diaLowest3) {
        this.diaLowest3 = diaLowest3;
    }

    public long getDiaLowestTime3() {
        return diaLowestTime3;
    }

    public void setDiaLowestTime3(long diaLowestTime3) {
        this.diaLowestTime3 = diaLowestTime3;
    }

    public int getSysMorning3() {
        return sysMorning3;
    }

    public void setSysMorning3(int sysMorning3) {
        this.sysMorning3 = sysMorning3;
    }

    public int getDiaMorning3() {
        return diaMorning3;
    }

    public void setDiaMorning3(int diaMorning3) {
        this.diaMorning3 = diaMorning3;
    }

    public int getHrMorning3() {
        return hrMorning3;
    }

    public void setHrMorning3(int hrMorning3) {
        this.hrMorning3 = hrMorning3;
    }

    /**
     * Returns the set 3 wake-up time, independent of the other three sets.
     */
    public long getWakeupTime3() {
        return wakeupTime3;
    }

    public void setWakeupTime3(long wakeupTime3) {
        this.wakeupTime3 = wakeupTime3;
    }

    public int getSysNight3() {
        return sysNight3;
    }

    public void setSysNight3(int sysNight3) {
        this.sysNight3 = sysNight3;
    }

    public int getDiaNight3() {
        return diaNight3;
    }

    public void setDiaNight3(int diaNight3) {
        this.diaNight3 = diaNight3;
    }

    public int getHrNight3() {
        return hrNight3;
    }

    public void setHrNight3(int hrNight3) {
        this.hrNight3 = hrNight3;
    }

    public float getSysLoadNight3() {
        return sysLoadNight3;
    }

    public void setSysLoadNight3(float sysLoadNight3) {
        this.sysLoadNight3 = sysLoadNight3;
    }

    public float getDiaLoadNight3() {
        return diaLoadNight3;
    }

    public void setDiaLoadNight3(float diaLoadNight3) {
        this.diaLoadNight3 = diaLoadNight3;
    }

    /**
     * Returns the set 3 day-night rate as a float.
     */
    public float getDayNightRateSys3() {
        return dayNightRateSys3;
    }

    public void setDayNightRateSys3(float dayNightRateSys3) {
        this.dayNightRateSys3 = dayNightRateSys3;
    }

    public float getDayNightRateDia3() {
        return dayNightRateDia3;
    }

    public void setDayNightRateDia3(float dayNightRateDia3) {
        this.dayNightRateDia3 = dayNightRateDia3;
    }

    public int getSysDayTime3() {
        return sysDayTime3;
    }

    public void setSysDayTime3(int sysDayTime3) {
        this.sysDayTime3 = sysDayTime3;
    }

    public int getDiaDayTime3() {
        return diaDayTime3;
    }

    public void setDiaDayTime3(int diaDayTime3) {
        this.diaDayTime3 = diaDayTime3;
    }

    public int getHrDayTime3() {
        return hrDayTime3;
    }

    public void setHrDayTime3(int hrDayTime3) {
        this.hrDayTime3 = hrDayTime3;
    }

    public float getSysLoadDayTime3() {
        return sysLoadDayTime3;
    }

    public void setSysLoadDayTime3(float sysLoadDayTime3) {
        this.sysLoadDayTime3 = sysLoadDayTime3;
    }

    public float getDiaLoadDayTime3() {
        return diaLoadDayTime3;
    }

    public void setDiaLoadDayTime3(float diaLoadDayTime3) {
        this.diaLoadDayTime3 = diaLoadDayTime3;
    }

    public float getSys24HoursRate3() {
        return sys24HoursRate3;
    }

    public void setSys24HoursRate3(float sys24HoursRate3) {
        this.sys24HoursRate3 = sys24HoursRate3;
    }

    /**
     * Returns the set 3 Sd as an int.
     */
    public int getSys24HoursSd3() {
        return sys24HoursSd3;
    }

    public void setSys24HoursSd3(int sys24HoursSd3) {
        this.sys24HoursSd3 = sys24HoursSd3;
    }

    public float getDia24HoursRate3() {
        return dia24HoursRate3;
    }

    public void setDia24HoursRate3(float dia24HoursRate3) {
        this.dia24HoursRate3 = dia24HoursRate3;
    }

    public int getDia24HoursSd3() {
        return dia24HoursSd3;
    }

    public void setDia24HoursSd3(int dia24HoursSd3) {
        this.dia24HoursSd3 = dia24HoursSd3;
    }

    public float getSysDayTimeRate3() {
        return sysDayTimeRate3;
    }

    public void setSysDayTimeRate3(float sysDayTimeRate3) {
        this.sysDayTimeRate3 = sysDayTimeRate3;
    }

    public int getSysDayTimeSd3() {
        return sysDayTimeSd3;
    }

    public void setSysDayTimeSd3(int sysDayTimeSd3) {
        this.sysDayTimeSd3 = sysDayTimeSd3;
    }

    public float getDiaDayTimeRate3() {
        return diaDayTimeRate3;
    }

    public void setDiaDayTimeRate3(float diaDayTimeRate3) {
        this.diaDayTimeRate3 = diaDayTimeRate3;
    }

    public int getDiaDayTimeSd3() {
        return diaDayTimeSd3;
    }

    public void setDiaDayTimeSd3(int diaDayTimeSd3) {
        this.diaDayTimeSd3 = diaDayTimeSd3;
    }

    public float getSysNightRate3() {
        return sysNightRate3;
    }

    public void setSysNightRate3(float sysNightRate3) {
        this.sysNightRate3 = sysNightRate3;
    }

    public int getSysNightSd3() {
        return sysNightSd3;
    }

    public void setSysNightSd3(int sysNightSd3) {
        this.sysNightSd3 = sysNightSd3;
    }

    public float getDiaNightRate3() {
        return diaNightRate3;
    }

    public void setDiaNightRate3(float diaNightRate3) {
        this.diaNightRate3 = diaNightRate3;
    }

    public int getDiaNightSd3() {
        return diaNightSd3;
    }

    public void setDiaNightSd3(int diaNightSd3) {
        this.diaNightSd3 = diaNightSd3;
    }

    /**
     * Returns the set 3 all-record heart-rate average.
     */
    public int getAveHrAll3() {
        return aveHrAll3;
    }

    public void setAveHrAll3(int aveHrAll3) {
        this.aveHrAll3 = aveHrAll3;
    }

    public int getMaxHrAll3() {
        return maxHrAll3;
    }

    public void setMaxHrAll3(int maxHrAll3) {
        this.maxHrAll3 = maxHrAll3;
    }

    public int getMinHrAll3() {
        return minHrAll3;
    }

    public void setMinHrAll3(int minHrAll3) {
        this.minHrAll3 = minHrAll3;
    }

    public int getAveHrDayTime3() {
        return aveHrDayTime3;
    }

    public void setAveHrDayTime3(int aveHrDayTime3) {
        this.aveHrDayTime3 = aveHrDayTime3;
    }

    public int getMaxHrDayTime3() {
        return maxHrDayTime3;
    }

    public void setMaxHrDayTime3(int maxHrDayTime3) {
        this.maxHrDayTime3 = maxHrDayTime3;
    }

    public int getMinHrDayTime3() {
        return minHrDayTime3;
    }

    public void setMinHrDayTime3(int minHrDayTime3) {
        this.minHrDayTime3 = minHrDayTime3;
    }

    public int getAveHrNight3() {
        return aveHrNight3;
    }

    public void setAveHrNight3(int aveHrNight3) {
        this.aveHrNight3 = aveHrNight3;
    }

    public int getMaxHrNight3() {
        return maxHrNight3;
    }

    public void setMaxHrNight3(int maxHrNight3) {
        this.maxHrNight3 = maxHrNight3;
    }

    public int getMinHrNight3() {
        return minHrNight3;
    }

    public void setMinHrNight3(int minHrNight3) {
        this.minHrNight3 = minHrNight3;
    }

    /**
     * Returns the set 3 sleep text, or null if it was never set.
     */
    public String getSleepTime3() {
        return sleepTime3;
    }

    public void setSleepTime3(String sleepTime3) {
        this.sleepTime3 = sleepTime3;
    }

    public String getDayTime3() {
        return dayTime3;
    }

    public void setDayTime3(String dayTime3) {
        this.dayTime3 = dayTime3;
    }

    public String getMeausreIntervalNight3() {
        return meausreIntervalNight3;
    }

    public void setMeausreIntervalNight3(String meausreIntervalNight3) {
        this.meausreIntervalNight3 = meausreIntervalNight3;
    }

    public String getMeausreIntervalDayTime3() {
        return meausreIntervalDayTime3;
    }

    public void setMeausreIntervalDayTime3(String meausreIntervalDayTime3) {
        this.meausreIntervalDayTime3 = meausreIntervalDayTime3;
    }

    /**
     * Returns the set 3 pulse pressure difference as stored.
     */
    public int getPulsePressureDifferenceAllDay3() {
        return pulsePressureDifferenceAllDay3;
    }

    public void setPulsePressureDifferenceAllDay3(int pulsePressureDifferenceAllDay3) {
        this.pulsePressureDifferenceAllDay3 = pulsePressureDifferenceAllDay3;
    }

    public int getPulsePressureDifferenceDayTime3() {
        return pulsePressureDifferenceDayTime3;
    }

    public void setPulsePressureDifferenceDayTime3(int pulsePressureDifferenceDayTime3) {
        this.pulsePressureDifferenceDayTime3 = pulsePressureDifferenceDayTime3;
    }

    public int getPulsePressureDifferenceNight3() {
        return pulsePressureDifferenceNight3;
    }

    public void setPulsePressureDifferenceNight3(int pulsePressureDifferenceNight3) {
        this.pulsePressureDifferenceNight3 = pulsePressureDifferenceNight3;
    }

    /**
     * Returns the set 3 day-time highest sys; its time is set through setSysHighestDayTimeTime3.
     */
    public int getSysHighestDayTime3() {
        return sysHighestDayTime3;
    }

    public void setSysHighestDayTime3(int sysHighestDayTime3) {
        this.sysHighestDayTime3 = sysHighestDayTime3;
    }

    public long getSysHighestDayTimeTime3() {
        return sysHighestDayTimeTime3;
    }

    public void setSysHighestDayTimeTime3(long sysHighestDayTimeTime3) {
        this.sysHighestDayTimeTime3 = sysHighestDayTimeTime3;
    }

    public int getSysLowestDayTime3() {
        return sysLowestDayTime3;
    }

    public void setSysLowestDayTime3(int sysLowestDayTime3) {
        this.sysLowestDayTime3 = sysLowestDayTime3;
    }

    public long getSysLowestDayTimeTime3() {
        return sysLowestDayTimeTime3;
    }

    public void setSysLowestDayTimeTime3(long sysLowestDayTimeTime3) {
        this.sysLowestDayTimeTime3 = sysLowestDayTimeTime3;
    }

    public int getDiaHighestDayTime3() {
        return diaHighestDayTime3;
    }

    public void setDiaHighestDayTime3(int diaHighestDayTime3) {
        this.diaHighestDayTime3 = diaHighestDayTime3;
    }

    public long getDiaHighestDayTimeTime3() {
        return diaHighestDayTimeTime3;
    }

    public void setDiaHighestDayTimeTime3(long diaHighestDayTimeTime3) {
        this.diaHighestDayTimeTime3 = diaHighestDayTimeTime3;
    }

    public int getDiaLowestDayTime3() {
        return diaLowestDayTime3;
    }

    public void setDiaLowestDayTime3(int diaLowestDayTime3) {
        this.diaLowestDayTime3 = diaLowestDayTime3;
    }

    public long getDiaLowestDayTimeTime3() {
        return diaLowestDayTimeTime3;
    }

    public void setDiaLowestDayTimeTime3(long diaLowestDayTimeTime3) {
        this.diaLowestDayTimeTime3 = diaLowestDayTimeTime3;
    }

    public int getSysHighestNight3() {
        return sysHighestNight3;
    }

    public void setSysHighestNight3(int sysHighestNight3) {
        this.sysHighestNight3 = sysHighestNight3;
    }

    public long getSysHighestNightTime3() {
        return sysHighestNightTime3;
    }

    public void setSysHighestNightTime3(long sysHighestNightTime3) {
        this.sysHighestNightTime3 = sysHighestNightTime3;
    }

    public int getSysLowestNight3() {
        return sysLowestNight3;
    }

    public void setSysLowestNight3(int sysLowestNight3) {
        this.sysLowestNight3 = sysLowestNight3;
    }

    public long getSysLowestNightTime3() {
        return sysLowestNightTime3;
    }

    public void setSysLowestNightTime3(long sysLowestNightTime3) {
        this.sysLowestNightTime3 = sysLowestNightTime3;
    }

    public int getDiaHighestNight3() {
        return diaHighestNight3;
    }

    public void setDiaHighestNight3(int diaHighestNight3) {
        this.diaHighestNight3 = diaHighestNight3;
    }

    public long getDiaHighestNightTime3() {
        return diaHighestNightTime3;
    }

    public void setDiaHighestNightTime3(long diaHighestNightTime3) {
        this.diaHighestNightTime3 = diaHighestNightTime3;
    }

    public int getDiaLowestNight3() {
        return diaLowestNight3;
    }

    public void setDiaLowestNight3(int diaLowestNight3) {
        this.diaLowestNight3 = diaLowestNight3;
    }

    public long getDiaLowestNightTime3() {
        return diaLowestNightTime3;
    }

    public void setDiaLowestNightTime3(long diaLowestNightTime3) {
        this.diaLowestNightTime3 = diaLowestNightTime3;
    }

    /**
     * Returns the set 3 morning highest sys as stored.
     */
    public int getSysHighestMorning3() {
        return sysHighestMorning3;
    }

    public void setSysHighestMorning3(int sysHighestMorning3) {
        this.sysHighestMorning3 = sysHighestMorning3;
    }

    public long getSysHighestMorningTime3() {
        return sysHighestMorningTime3;
    }

    public void setSysHighestMorningTime3(long sysHighestMorningTime3) {
        this.sysHighestMorningTime3 = sysHighestMorningTime3;
    }

    public int getSysLowestMorning3() {
        return sysLowestMorning3;
    }

    public void setSysLowestMorning3(int sysLowestMorning3) {
        this.sysLowestMorning3 = sysLowestMorning3;
    }

    public long getSysLowestMorningTime3() {
        return sysLowestMorningTime3;
    }

    public void setSysLowestMorningTime3(long sysLowestMorningTime3) {
        this.sysLowestMorningTime3 = sysLowestMorningTime3;
    }

    public int getDiaHighestMorning3() {
        return diaHighestMorning3;
    }

    public void setDiaHighestMorning3(int diaHighestMorning3) {
        this.diaHighestMorning3 = diaHighestMorning3;
    }

    public long getDiaHighestMorningTime3() {
        return diaHighestMorningTime3;
    }

    public void setDiaHighestMorningTime3(long diaHighestMorningTime3) {
        this.diaHighestMorningTime3 = diaHighestMorningTime3;
    }

    public int getDiaLowestMorning3() {
        return diaLowestMorning3;
    }

    public void setDiaLowestMorning3(int diaLowestMorning3) {
        this.diaLowestMorning3 = diaLowestMorning3;
    }

    public long getDiaLowestMorningTime3() {
        return diaLowestMorningTime3;
    }

    public void setDiaLowestMorningTime3(long diaLowestMorningTime3) {
        this.diaLowestMorningTime3 = diaLowestMorningTime3;
    }

    /**
     * Returns a String that is null on a new object, where the matching getters of the other sets
     * return a float defaulting to 0.0f.
     */
    public String getSysLoadAllDay3() {
        return sysLoadAllDay3;
    }

    /**
     * Takes a String, so a caller holding a float must convert it first; for example,
     * String.valueOf(0.3f) gives "0.3".
     */
    public void setSysLoadAllDay3(String sysLoadAllDay3) {
        this.sysLoadAllDay3 = sysLoadAllDay3;
    }

    /**
     * Returns the set 3 dia all-day load as a String, or null until set.
     */
    public String getDiaLoadAllDay3() {
        return diaLoadAllDay3;
    }

    /**
     * Accepts any String, including null or empty text, and stores it without parsing.
     */
    public void setDiaLoadAllDay3(String diaLoadAllDay3) {
        this.diaLoadAllDay3 = diaLoadAllDay3;
    }



    /**
     * Builds one line listing the fields in declaration order, the unsuffixed set first and then
     * sets 1, 2 and 3, but leaves out the five period strings. Strings, floats and the Sd ints are
     * wrapped in single quotes while other ints and longs are not. A new object therefore shows
     * measureDuration='null', sysLoadNight='0.0' and sys24HoursSd='0', but validCount=0.
     */
    @Override
    public String toString() {
        // String concatenation uses the decimal text of each int, long and float and turns a null
        // String into "null". No value is formatted, rounded or escaped: a stored dayNightRateSys
        // of 0.15f appears as dayNightRateSys='0.15', and msts of 0L as msts=0.
        return "DailyAllMeasureReport{" +
                "pid=" + pid +
                ", rid=" + rid +
                ", rid1=" + rid1 +
                ", rid2=" + rid2 +
                ", rid3=" + rid3 +
                ", rid4=" + rid4 +
                ", measureDuration='" + measureDuration + '\'' +
                ", validCount=" + validCount +
                ", msts=" + msts +
                ", mets=" + mets +
                ", aveSys=" + aveSys +
                ", aveDia=" + aveDia +
                ", aveHr=" + aveHr +
                ", nibpReferenceValue='" + nibpReferenceValue + '\'' +
                ", sysHighest=" + sysHighest +
                ", sysHighestTime=" + sysHighestTime +
                ", diaHighest=" + diaHighest +
                ", diaHighestTime=" + diaHighestTime +
                ", sysLowest=" + sysLowest +
                ", sysLowestTime=" + sysLowestTime +
                ", diaLowest=" + diaLowest +
                ", diaLowestTime=" + diaLowestTime +
                ", sysMorning=" + sysMorning +
                ", diaMorning=" + diaMorning +
                ", hrMorning=" + hrMorning +
                ", nibpMorningReferenceValue='" + nibpMorningReferenceValue + '\'' +
                ", wakeupTime=" + wakeupTime +
                ", sysNight=" + sysNight +
                ", diaNight=" + diaNight +
                ", hrNight=" + hrNight +
                ", nibpNightReferenceValue='" + nibpNightReferenceValue + '\'' +
                ", sysLoadNight='" + sysLoadNight + '\'' +
                ", diaLoadNight='" + diaLoadNight + '\'' +
                ", dayNightRateSys='" + dayNightRateSys + '\'' +
                ", dayNightRateDia='" + dayNightRateDia + '\'' +
                ", dayNightRateSysReference='" + dayNightRateSysReference + '\'' +
                ", dayNightRateDiaReference='" + dayNightRateDiaReference + '\'' +
                ", sysDayTime=" + sysDayTime +
                ", diaDayTime=" + diaDayTime +
                ", hrDayTime=" + hrDayTime +
                ", nibpDayTimeReferenceValue='" + nibpDayTimeReferenceValue + '\'' +
                ", sysLoadDayTime='" + sysLoadDayTime + '\'' +
                ", diaLoadDayTime='" + diaLoadDayTime + '\'' +
                ", sys24HoursRate='" + sys24HoursRate + '\'' +
                ", sys24HoursSd='" + sys24HoursSd + '\'' +
                ", dia24HoursRate='" + dia24HoursRate + '\'' +
                ", dia24HoursSd='" + dia24HoursSd + '\'' +
                ", sysDayTimeRate='" + sysDayTimeRate + '\'' +
                ", sysDayTimeSd='" + sysDayTimeSd + '\'' +
                ", diaDayTimeRate='" + diaDayTimeRate + '\'' +
                ", diaDayTimeSd='" + diaDayTimeSd + '\'' +
                ", sysNightRate='" + sysNightRate + '\'' +
                ", sysNightSd='" + sysNightSd + '\'' +
                ", diaNightRate='" + diaNightRate + '\'' +
                ", diaNightSd='" + diaNightSd + '\'' +
                ", aveHrAll=" + aveHrAll +
                ", maxHrAll=" + maxHrAll +
                ", minHrAll=" + minHrAll +
                ", aveHrDayTime=" + aveHrDayTime +
                ", maxHrDayTime=" + maxHrDayTime +
                ", minHrDayTime=" + minHrDayTime +
                ", aveHrNight=" + aveHrNight +
                ", maxHrNight=" + maxHrNight +
                ", minHrNight=" + minHrNight +
                ", sleepTime='" + sleepTime + '\'' +
                ", dayTime='" + dayTime + '\'' +
                ", meausreIntervalNight='" + meausreIntervalNight + '\'' +
                ", meausreIntervalDayTime='" + meausreIntervalDayTime + '\'' +
                ", type=" + type +
                ", pulsePressureDifferenceAllDay=" + pulsePressureDifferenceAllDay +
                ", pulsePressureDifferenceDayTime=" + pulsePressureDifferenceDayTime +
                ", pulsePressureDifferenceNight=" + pulsePressureDifferenceNight +
                ", pulsePressureDifferenceReferenceValue='" + pulsePressureDifferenceReferenceValue + '\'' +
                ", sysHighestDayTime=" + sysHighestDayTime +
                ", sysHighestDayTimeTime=" + sysHighestDayTimeTime +
                ", sysLowestDayTime=" + sysLowestDayTime +
                ", sysLowestDayTimeTime=" + sysLowestDayTimeTime +
                ", diaHighestDayTime=" + diaHighestDayTime +
                ", diaHighestDayTimeTime=" + diaHighestDayTimeTime +
                ", diaLowestDayTime=" + diaLowestDayTime +
                ", diaLowestDayTimeTime=" + diaLowestDayTimeTime +
                ", sysHighestNight=" + sysHighestNight +
                ", sysHighestNightTime=" + sysHighestNightTime +
                ", sysLowestNight=" + sysLowestNight +
                ", sysLowestNightTime=" + sysLowestNightTime +
                ", diaHighestNight=" + diaHighestNight +
                ", diaHighestNightTime=" + diaHighestNightTime +
                ", diaLowestNight=" + diaLowestNight +
                ", diaLowestNightTime=" + diaLowestNightTime +
                ", sysHighestMorning=" + sysHighestMorning +
                ", sysHighestMorningTime=" + sysHighestMorningTime +
                ", sysLowestMorning=" + sysLowestMorning +
                ", sysLowestMorningTime=" + sysLowestMorningTime +
                ", diaHighestMorning=" + diaHighestMorning +
                ", diaHighestMorningTime=" + diaHighestMorningTime +
                ", diaLowestMorning=" + diaLowestMorning +
                ", diaLowestMorningTime=" + diaLowestMorningTime +
                ", sysLoadAllDay='" + sysLoadAllDay + '\'' +
                ", diaLoadAllDay='" + diaLoadAllDay + '\'' +
                ", measureDuration1='" + measureDuration1 + '\'' +
                ", validCount1=" + validCount1 +
                ", msts1=" + msts1 +
                ", mets1=" + mets1 +
                ", aveSys1=" + aveSys1 +
                ", aveDia1=" + aveDia1 +
                ", aveHr1=" + aveHr1 +
                ", sysHighest1=" + sysHighest1 +
                ", sysHighestTime1=" + sysHighestTime1 +
                ", diaHighest1=" + diaHighest1 +
                ", diaHighestTime1=" + diaHighestTime1 +
                ", sysLowest1=" + sysLowest1 +
                ", sysLowestTime1=" + sysLowestTime1 +
                ", diaLowest1=" + diaLowest1 +
                ", diaLowestTime1=" + diaLowestTime1 +
                ", sysMorning1=" + sysMorning1 +
                ", diaMorning1=" + diaMorning1 +
                ", hrMorning1=" + hrMorning1 +
                ", wakeupTime1=" + wakeupTime1 +
                ", sysNight1=" + sysNight1 +
                ", diaNight1=" + diaNight1 +
                ", hrNight1=" + hrNight1 +
                ", sysLoadNight1='" + sysLoadNight1 + '\'' +
                ", diaLoadNight1='" + diaLoadNight1 + '\'' +
                ", dayNightRateSys1='" + dayNightRateSys1 + '\'' +
                ", dayNightRateDia1='" + dayNightRateDia1 + '\'' +
                ", sysDayTime1=" + sysDayTime1 +
                ", diaDayTime1=" + diaDayTime1 +
                ", hrDayTime1=" + hrDayTime1 +
                ", sysLoadDayTime1='" + sysLoadDayTime1 + '\'' +
                ", diaLoadDayTime1='" + diaLoadDayTime1 + '\'' +
                ", sys24HoursRate1='" + sys24HoursRate1 + '\'' +
                ", sys24HoursSd1='" + sys24HoursSd1 + '\'' +
                ", dia24HoursRate1='" + dia24HoursRate1 + '\'' +
                ", dia24HoursSd1='" + dia24HoursSd1 + '\'' +
                ", sysDayTimeRate1='" + sysDayTimeRate1 + '\'' +
                ", sysDayTimeSd1='" + sysDayTimeSd1 + '\'' +
                ", diaDayTimeRate1='" + diaDayTimeRate1 + '\'' +
                ", diaDayTimeSd1='" + diaDayTimeSd1 + '\'' +
                ", sysNightRate1='" + sysNightRate1 + '\'' +
                ", sysNightSd1='" + sysNightSd1 + '\'' +
                ", diaNightRate1='" + diaNightRate1 + '\'' +
                ", diaNightSd1='" + diaNightSd1 + '\'' +
                ", aveHrAll1=" + aveHrAll1 +
                ", maxHrAll1=" + maxHrAll1 +
                ", minHrAll1=" + minHrAll1 +
                ", aveHrDayTime1=" + aveHrDayTime1 +
                ", maxHrDayTime1=" + maxHrDayTime1 +
                ", minHrDayTime1=" + minHrDayTime1 +
                ", aveHrNight1=" + aveHrNight1 +
                ", maxHrNight1=" + maxHrNight1 +
                ", minHrNight1=" + minHrNight1 +
                ", sleepTime1='" + sleepTime1 + '\'' +
                ", dayTime1='" + dayTime1 + '\'' +
                ", meausreIntervalNight1='" + meausreIntervalNight1 + '\'' +
                ", meausreIntervalDayTime1='" + meausreIntervalDayTime1 + '\'' +
                ", pulsePressureDifferenceAllDay1=" + pulsePressureDifferenceAllDay1 +
                ", pulsePressureDifferenceDayTime1=" + pulsePressureDifferenceDayTime1 +
                ", pulsePressureDifferenceNight1=" + pulsePressureDifferenceNight1 +
                ", sysHighestDayTime1=" + sysHighestDayTime1 +
                ", sysHighestDayTimeTime1=" + sysHighestDayTimeTime1 +
                ", sysLowestDayTime1=" + sysLowestDayTime1 +
                ", sysLowestDayTimeTime1=" + sysLowestDayTimeTime1 +
                ", diaHighestDayTime1=" + diaHighestDayTime1 +
                ", diaHighestDayTimeTime1=" + diaHighestDayTimeTime1 +
                ", diaLowestDayTime1=" + diaLowestDayTime1 +
                ", diaLowestDayTimeTime1=" + diaLowestDayTimeTime1 +
                ", sysHighestNight1=" + sysHighestNight1 +
                ", sysHighestNightTime1=" + sysHighestNightTime1 +
                ", sysLowestNight1=" + sysLowestNight1 +
                ", sysLowestNightTime1=" + sysLowestNightTime1 +
                ", diaHighestNight1=" + diaHighestNight1 +
                ", diaHighestNightTime1=" + diaHighestNightTime1 +
                ", diaLowestNight1=" + diaLowestNight1 +
                ", diaLowestNightTime1=" + diaLowestNightTime1 +
                ", sysHighestMorning1=" + sysHighestMorning1 +
                ", sysHighestMorningTime1=" + sysHighestMorningTime1 +
                ", sysLowestMorning1=" + sysLowestMorning1 +
                ", sysLowestMorningTime1=" + sysLowestMorningTime1 +
                ", diaHighestMorning1=" + diaHighestMorning1 +
                ", diaHighestMorningTime1=" + diaHighestMorningTime1 +
                ", diaLowestMorning1=" + diaLowestMorning1 +
                ", diaLowestMorningTime1=" + diaLowestMorningTime1 +
                ", sysLoadAllDay1='" + sysLoadAllDay1 + '\'' +
                ", diaLoadAllDay1='" + diaLoadAllDay1 + '\'' +
                ", measureDuration2='" + measureDuration2 + '\'' +
                ", validCount2=" + validCount2 +
                ", msts2=" + msts2 +
                ", mets2=" + mets2 +
                ", aveSys2=" + aveSys2 +
                ", aveDia2=" + aveDia2 +
                ", aveHr2=" + aveHr2 +
                ", sysHighest2=" + sysHighest2 +
                ", sysHighestTime2=" + sysHighestTime2 +
                ", diaHighest2=" + diaHighest2 +
                ", diaHighestTime2=" + diaHighestTime2 +
                ", sysLowest2=" + sysLowest2 +
                ", sysLowestTime2=" + sysLowestTime2 +
                ", diaLowest2=" + diaLowest2 +
                ", diaLowestTime2=" + diaLowestTime2 +
                ", sysMorning2=" + sysMorning2 +
                ", diaMorning2=" + diaMorning2 +
                ", hrMorning2=" + hrMorning2 +
                ", wakeupTime2=" + wakeupTime2 +
                ", sysNight2=" + sysNight2 +
                ", diaNight2=" + diaNight2 +
                ", hrNight2=" + hrNight2 +
                ", sysLoadNight2='" + sysLoadNight2 + '\'' +
                ", diaLoadNight2='" + diaLoadNight2 + '\'' +
                ", dayNightRateSys2='" + dayNightRateSys2 + '\'' +
                ", dayNightRateDia2='" + dayNightRateDia2 + '\'' +
                ", sysDayTime2=" + sysDayTime2 +
                ", diaDayTime2=" + diaDayTime2 +
                ", hrDayTime2=" + hrDayTime2 +
                ", sysLoadDayTime2='" + sysLoadDayTime2 + '\'' +
                ", diaLoadDayTime2='" + diaLoadDayTime2 + '\'' +
                ", sys24HoursRate2='" + sys24HoursRate2 + '\'' +
                ", sys24HoursSd2='" + sys24HoursSd2 + '\'' +
                ", dia24HoursRate2='" + dia24HoursRate2 + '\'' +
                ", dia24HoursSd2='" + dia24HoursSd2 + '\'' +
                ", sysDayTimeRate2='" + sysDayTimeRate2 + '\'' +
                ", sysDayTimeSd2='" + sysDayTimeSd2 + '\'' +
                ", diaDayTimeRate2='" + diaDayTimeRate2 + '\'' +
                ", diaDayTimeSd2='" + diaDayTimeSd2 + '\'' +
                ", sysNightRate2='" + sysNightRate2 + '\'' +
                ", sysNightSd2='" + sysNightSd2 + '\'' +
                ", diaNightRate2='" + diaNightRate2 + '\'' +
                ", diaNightSd2='" + diaNightSd2 + '\'' +
                ", aveHrAll2=" + aveHrAll2 +
                ", maxHrAll2=" + maxHrAll2 +
                ", minHrAll2=" + minHrAll2 +
                ", aveHrDayTime2=" + aveHrDayTime2 +
                ", maxHrDayTime2=" + maxHrDayTime2 +
                ", minHrDayTime2=" + minHrDayTime2 +
                ", aveHrNight2=" + aveHrNight2 +
                ", maxHrNight2=" + maxHrNight2 +
                ", minHrNight2=" + minHrNight2 +
                ", sleepTime2='" + sleepTime2 + '\'' +
                ", dayTime2='" + dayTime2 + '\'' +
                ", meausreIntervalNight2='" + meausreIntervalNight2 + '\'' +
                ", meausreIntervalDayTime2='" + meausreIntervalDayTime2 + '\'' +
                ", pulsePressureDifferenceAllDay2=" + pulsePressureDifferenceAllDay2 +
                ", pulsePressureDifferenceDayTime2=" + pulsePressureDifferenceDayTime2 +
                ", pulsePressureDifferenceNight2=" + pulsePressureDifferenceNight2 +
                ", sysHighestDayTime2=" + sysHighestDayTime2 +
                ", sysHighestDayTimeTime2=" + sysHighestDayTimeTime2 +
                ", sysLowestDayTime2=" + sysLowestDayTime2 +
                ", sysLowestDayTimeTime2=" + sysLowestDayTimeTime2 +
                ", diaHighestDayTime2=" + diaHighestDayTime2 +
                ", diaHighestDayTimeTime2=" + diaHighestDayTimeTime2 +
                ", diaLowestDayTime2=" + diaLowestDayTime2 +
                ", diaLowestDayTimeTime2=" + diaLowestDayTimeTime2 +
                ", sysHighestNight2=" + sysHighestNight2 +
                ", sysHighestNightTime2=" + sysHighestNightTime2 +
                ", sysLowestNight2=" + sysLowestNight2 +
                ", sysLowestNightTime2=" + sysLowestNightTime2 +
                ", diaHighestNight2=" + diaHighestNight2 +
                ", diaHighestNightTime2=" + diaHighestNightTime2 +
                ", diaLowestNight2=" + diaLowestNight2 +
                ", diaLowestNightTime2=" + diaLowestNightTime2 +
                ", sysHighestMorning2=" + sysHighestMorning2 +
                ", sysHighestMorningTime2=" + sysHighestMorningTime2 +
                ", sysLowestMorning2=" + sysLowestMorning2 +
                ", sysLowestMorningTime2=" + sysLowestMorningTime2 +
                ", diaHighestMorning2=" + diaHighestMorning2 +
                ", diaHighestMorningTime2=" + diaHighestMorningTime2 +
                ", diaLowestMorning2=" + diaLowestMorning2 +
                ", diaLowestMorningTime2=" + diaLowestMorningTime2 +
                ", sysLoadAllDay2='" + sysLoadAllDay2 + '\'' +
                ", diaLoadAllDay2='" + diaLoadAllDay2 + '\'' +
                ", measureDuration3='" + measureDuration3 + '\'' +
                ", validCount3=" + validCount3 +
                ", msts3=" + msts3 +
                ", mets3=" + mets3 +
                ", aveSys3=" + aveSys3 +
                ", aveDia3=" + aveDia3 +
                ", aveHr3=" + aveHr3 +
                ", sysHighest3=" + sysHighest3 +
                ", sysHighestTime3=" + sysHighestTime3 +
                ", diaHighest3=" + diaHighest3 +
                ", diaHighestTime3=" + diaHighestTime3 +
                ", sysLowest3=" + sysLowest3 +
                ", sysLowestTime3=" + sysLowestTime3 +
                ", diaLowest3=" + diaLowest3 +
                ", diaLowestTime3=" + diaLowestTime3 +
                ", sysMorning3=" + sysMorning3 +
                ", diaMorning3=" + diaMorning3 +
                ", hrMorning3=" + hrMorning3 +
                ", wakeupTime3=" + wakeupTime3 +
                ", sysNight3=" + sysNight3 +
                ", diaNight3=" + diaNight3 +
                ", hrNight3=" + hrNight3 +
                ", sysLoadNight3='" + sysLoadNight3 + '\'' +
                ", diaLoadNight3='" + diaLoadNight3 + '\'' +
                ", dayNightRateSys3='" + dayNightRateSys3 + '\'' +
                ", dayNightRateDia3='" + dayNightRateDia3 + '\'' +
                ", sysDayTime3=" + sysDayTime3 +
                ", diaDayTime3=" + diaDayTime3 +
                ", hrDayTime3=" + hrDayTime3 +
                ", sysLoadDayTime3='" + sysLoadDayTime3 + '\'' +
                ", diaLoadDayTime3='" + diaLoadDayTime3 + '\'' +
                ", sys24HoursRate3='" + sys24HoursRate3 + '\'' +
                ", sys24HoursSd3='" + sys24HoursSd3 + '\'' +
                ", dia24HoursRate3='" + dia24HoursRate3 + '\'' +
                ", dia24HoursSd3='" + dia24HoursSd3 + '\'' +
                ", sysDayTimeRate3='" + sysDayTimeRate3 + '\'' +
                ", sysDayTimeSd3='" + sysDayTimeSd3 + '\'' +
                ", diaDayTimeRate3='" + diaDayTimeRate3 + '\'' +
                ", diaDayTimeSd3='" + diaDayTimeSd3 + '\'' +
                ", sysNightRate3='" + sysNightRate3 + '\'' +
                ", sysNightSd3='" + sysNightSd3 + '\'' +
                ", diaNightRate3='" + diaNightRate3 + '\'' +
                ", diaNightSd3='" + diaNightSd3 + '\'' +
                ", aveHrAll3=" + aveHrAll3 +
                ", maxHrAll3=" + maxHrAll3 +
                ", minHrAll3=" + minHrAll3 +
                ", aveHrDayTime3=" + aveHrDayTime3 +
                ", maxHrDayTime3=" + maxHrDayTime3 +
                ", minHrDayTime3=" + minHrDayTime3 +
                ", aveHrNight3=" + aveHrNight3 +
                ", maxHrNight3=" + maxHrNight3 +
                ", minHrNight3=" + minHrNight3 +
                ", sleepTime3='" + sleepTime3 + '\'' +
                ", dayTime3='" + dayTime3 + '\'' +
                ", meausreIntervalNight3='" + meausreIntervalNight3 + '\'' +
                ", meausreIntervalDayTime3='" + meausreIntervalDayTime3 + '\'' +
                ", pulsePressureDifferenceAllDay3=" + pulsePressureDifferenceAllDay3 +
                ", pulsePressureDifferenceDayTime3=" + pulsePressureDifferenceDayTime3 +
                ", pulsePressureDifferenceNight3=" + pulsePressureDifferenceNight3 +
                ", sysHighestDayTime3=" + sysHighestDayTime3 +
                ", sysHighestDayTimeTime3=" + sysHighestDayTimeTime3 +
                ", sysLowestDayTime3=" + sysLowestDayTime3 +
                ", sysLowestDayTimeTime3=" + sysLowestDayTimeTime3 +
                ", diaHighestDayTime3=" + diaHighestDayTime3 +
                ", diaHighestDayTimeTime3=" + diaHighestDayTimeTime3 +
                ", diaLowestDayTime3=" + diaLowestDayTime3 +
                ", diaLowestDayTimeTime3=" + diaLowestDayTimeTime3 +
                ", sysHighestNight3=" + sysHighestNight3 +
                ", sysHighestNightTime3=" + sysHighestNightTime3 +
                ", sysLowestNight3=" + sysLowestNight3 +
                ", sysLowestNightTime3=" + sysLowestNightTime3 +
                ", diaHighestNight3=" + diaHighestNight3 +
                ", diaHighestNightTime3=" + diaHighestNightTime3 +
                ", diaLowestNight3=" + diaLowestNight3 +
                ", diaLowestNightTime3=" + diaLowestNightTime3 +
                ", sysHighestMorning3=" + sysHighestMorning3 +
                ", sysHighestMorningTime3=" + sysHighestMorningTime3 +
                ", sysLowestMorning3=" + sysLowestMorning3 +
                ", sysLowestMorningTime3=" + sysLowestMorningTime3 +
                ", diaHighestMorning3=" + diaHighestMorning3 +
                ", diaHighestMorningTime3=" + diaHighestMorningTime3 +
                ", diaLowestMorning3=" + diaLowestMorning3 +
                ", diaLowestMorningTime3=" + diaLowestMorningTime3 +
                ", sysLoadAllDay3='" + sysLoadAllDay3 + '\'' +
                ", diaLoadAllDay3='" + diaLoadAllDay3 + '\'' +
                '}';
    }
}
