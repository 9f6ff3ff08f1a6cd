package com.draralor.vitaphone.device;

/**
 * Receiver of device events and replies. The constants share one int space, so MODE_PAIR equals
 * STATE_TWO and the two cannot be told apart by value alone.
 */
public interface DeviceCallback {

    int STATE_IDLE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
    int STATE_FOUR = 4;
    int STATE_FIVE = 5;
    int MODE_PAIR = 2;
    int MODE_SEVEN = 7;

    void onCode(int code);

    void onIntBytes(int type, int level, byte[] body);

    void requestSettings(String value);

    void onStart();

    void onCharEventB(char type);

    void onStringEventB(String snInfo);

    void onCharEventC(char type);

    void onStringEventC(String username);

    void onCharEvent(char type);

    void onStringChars(String name, char level, char count);

    void onStringSevenInts(String all, int isRegister, int isSnBind, int errorCode, int familyCount, int memberId, int myMachineCount, int relationshipCount);

    void onIntTriple(int userStatus, int pairMark, int mobileMark);

    void onStringEventD(String dateTime);

    void onStringTwoInts(String mMobile, int familyMemeberCount, int allMachineCount);

    void onFiveInts(int signal, int version, int percent, int hardwareFault, int chargFault);

    void onBoolEvent(boolean wifiBindResult);

    void onSixBools(boolean s, boolean bindCard, boolean bindUser, boolean bindFamCard, boolean bindFamUser, boolean unbindFamUser);

    void onStop();

    void onValue(int second);

    void onReset();

    void onCount(int count);

    void onSync();

    void onIndex(int index);

    void onEnd();

    void onLevel(int level);

    void onQuery();

    void onFlag(int flag);

    void onInit();

    void onMode(int mode);

    void onClock();

    void onStatus(int live);

    void onRead();

    void onType(int type);

    void onPower();

    void onSize(int flag);

    void onInfo();

    void onTime(int second);

    void onDone();

    void onStringStringChar(String id, String calledName, char msg);

    void activateDevice(String name, String bpBarCode);

    void onStringThreeInts(String userName, int size, int userId, int pwChage);

    void onMixedFields(int resultCode, String title, String content, int posison, int storeCount);

    void onStringEventE(String title);

    void onBytesResult(int type, byte[] result, int testType);

    void onStringThreeChars(String mobileAddFamily, char i, char j, char k);

    void onStringShorts(String username, String telephone, short mApermission, short belongToOrg, short common, short downLoadUrl, short unreadMessage);

}
