/*
 * Declares the interface a device link implements, together with shared int constants for states
 * and modes. Abstract methods for sync, measurement, firmware transfer, queries and activation
 * must be written by every concrete implementer. The many default methods, both incoming event
 * hooks and optional commands, do nothing until overridden. A caller can therefore invoke any
 * default method on any implementation; on a link that does not override it, the call has no
 * effect and reports nothing.
 */
package com.draralor.vitaphone.device;

public interface DeviceCallback {

    /**
     * STATE_ values run 0 to 5 in order, and MODE_PAIR reuses 2, the same value as STATE_TWO, so a
     * bare int cannot show which set it came from.
     */
    int STATE_IDLE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
    int STATE_FOUR = 4;
    int STATE_FIVE = 5;
    int MODE_PAIR = 2;
    int MODE_SEVEN = 7;

    /**
     * Abstract, unlike the syncData(char) overload further down: an int argument resolves here,
     * while a char argument resolves to that default no-op.
     */
    void syncData(int index);

    /**
     * Event hooks such as this one are defaults with empty bodies, so an implementer overrides
     * only the ones it needs and the rest silently drop their arguments.
     */
    default void onIntBytes(int type, int level, byte[] body) {
    }

    default void requestSettings(String value) {
    }

    void requestSyncStatus();

    default void onCharEventB(char type) {
    }

    default void onStringEventB(String snInfo) {
    }

    default void onCharEventC(char type) {
    }

    default void onStringEventC(String username) {
    }

    default void onCharEvent(char type) {
    }

    default void onStringChars(String name, char level, char count) {
    }

    default void onStringSevenInts(String all, int isRegister, int isSnBind, int errorCode, int familyCount, int memberId, int myMachineCount, int relationshipCount) {
    }

    default void onIntTriple(int userStatus, int pairMark, int mobileMark) {
    }

    default void onStringEventD(String dateTime) {
    }

    default void onStringTwoInts(String mMobile, int familyMemeberCount, int allMachineCount) {
    }

    default void onFiveInts(int signal, int version, int percent, int hardwareFault, int chargFault) {
    }

    default void onBoolEvent(boolean wifiBindResult) {
    }

    default void onSixBools(boolean s, boolean bindCard, boolean bindUser, boolean bindFamCard, boolean bindFamUser, boolean unbindFamUser) {
    }

    void onStop();

    void finishMeasure(int measureId);

    void queryActivationStatus();

    void interruptMeasure(int measureId);

    void onSync();

    void setVibratorSwitch(int on);

    void syncDateTime();

    void sendFirmwareStart(int batchIndex);

    void queryVersionInfo();

    void sendFirmwareEnd(int lastBatchIndex);

    void queryVoltage();

    void sendHandshakeResponse(int value);

    void requestFirmwareBatch();

    void allowSync(int allow);

    void onRead();

    void sendPtt(int ptt);

    void queryWorkState();

    void sendUserNumber(int number);

    void breakSync();

    void setMeasureInterval(int interval);

    void queryDeviceNumber();

    default void onStringStringChar(String id, String calledName, char msg) {
    }

    void activateDevice(String name, String bpBarCode);

    default void onStringThreeInts(String userName, int size, int userId, int pwChage) {
    }

    default void onMixedFields(int resultCode, String title, String content, int posison, int storeCount) {
    }

    default void onStringEventE(String title) {
    }

    default void onBytesResult(int type, byte[] result, int testType) {
    }

    default void onStringThreeChars(String mobileAddFamily, char i, char j, char k) {
    }

    default void onStringShorts(String username, String telephone, short mApermission, short belongToOrg, short common, short downLoadUrl, short unreadMessage) {
    }

    // Wristband (Nordic UART) commands; links without such a frame leave them undone.

    default void unbindDevice(String deviceNo) {
    }

    /**
     * The int and char overloads are separate methods: a call with char values binds to the char
     * version, so an implementer that overrides only one leaves the other a no-op.
     */
    default void getSyncStateWithId(String deviceNo, int index, int index2) {
    }

    default void getSyncStateWithId(String deviceNo, char index, char index2) {
    }

    default void syncDataWithId(String deviceNo, int totalIndex, int startIndex, int endIndex) {
    }

    default void syncDataWithId(String deviceNo, char index, char index2, char index3) {
    }

    default void startMeasure(int id, String deviceNo, String deviceKey, int measureTimeLen, int index) {
    }

    default void demarcate(String deviceNo, String diastol, short systolic, short input, short light, short xRayDose, short xRayLevel) {
    }

    default void syncData(char index) {
    }

    default void setUserInfo(String userID, String key, char letter) {
    }

    default void setMeasureTime(char index) {
    }

    default void setEcgGain(char index) {
    }

    default void setNbpMode(String deviceNo, int normalmSys, int normalmiao, int infantDiastol, int infantSystolic, int infantMiao, int autoCuffInflation, int index) {
    }

    default void setSyncCorrect(boolean index) {
    }

    /**
     * The three handleEvent overloads differ only by parameter list, so overriding one does not
     * route calls made to the other two.
     */
    default void handleEvent(int event, int arg1, int arg2) {
    }

    default void handleEvent(int event, int arg1, int arg2, int arg3, int arg4) {
    }

    default void handleEvent(int event, byte[] data, int arg) {
    }

    default void onError(String message) {
    }

    default void onReceived(String message) {
    }

    default void onMessage(String message) {
    }

    default void sendCoefBeforeMeasure(int index, int index2, byte[] data) {
    }

    default void setDeviceNumber(String serialNumber) {
    }

    default void setWriteFileOnOff(boolean temperatureOnOff, boolean nibpOnOff, boolean ecgContinuityMeasureOnOff, boolean ecgFixedTimeMeasureOnOff, boolean ecgFixedTimeStartMeasureOnOff, boolean bloodOxygenOnOff) {
    }

    // No link has a frame for these; callers of the legacy watch code still name them.

    default void queryPlan() {
    }

    default void onMd5(String md5) {
    }

    default void disconnect() {
    }

}
