/*
 * Pulls measurement files from a Bluetooth device into local storage and reports progress to a UI
 * handler using the MSG_* codes. Commands go out through the DeviceCallback, and replies come back
 * into handleReceiveMessage as codes 114 to 118: status reply, command acknowledgement, overall
 * start and end, per-file start and end, and data packets. For each announced file, the code uses
 * DynamicMeasureTable to choose to skip or start it. Data packets are written to
 * saveDirPath/meaId/meaNum.txt, and at file end the file's MD5 is checked before the table is
 * updated and the file is parsed. Three timers share state here: a CountDownTimer for command
 * replies, TimerManager ticks for gaps between packets, and a one-second recheck posted on
 * messageHandler after the overall end.
 */
package com.draralor.vitaphone.sync2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.ecg.file.SyncFileWriter;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.TimerManager;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 同步数据管理类
 */
public class SyncManager implements Handler.Callback, BluetoothReceiveHandler.BluetoothListener, TimerManager.TimerListener {

    /**
     * Besides logging, it is also the key under which this object registers with TimerManager and
     * is later removed.
     */
    private final String TAG = SyncManager.class.getSimpleName();
    /**
     * TYPE_* values are the answer sent through sendSyncFileState each time the device announces a
     * file start.
     */
    public static final int TYPE_START = 0;//开始
    public static final int TYPE_SKIP_SYNCED = 1;//跳过 已经同步过
    public static final int TYPE_SKIP_UNSYNCED = 2;//跳过 未同步，不进行同步

    /**
     * The MSG_* values are the what codes posted to uiHandler. MSG_SYNC_STATUS carries arg1 1 to
     * 3, or 0 on timeout. MSG_SYNC_CMD_SENT carries arg1 1 on acknowledgement or 0 on timeout.
     * MSG_HANDSHAKE_TIMEOUT carries arg1 0 on a packet gap, or 1 on the post-end recheck.
     */
    public static final int MSG_SYNC_STATUS = 40001;//同步状态
    public static final int MSG_SYNC_CMD_SENT = 40002;//同步指令发送
    public static final int MSG_SYNC_FILE_STATE = 40003;//同步文件状态
    public static final int MSG_RECEIVE_DATA = 40004;//接收到数据
    public static final int MSG_HANDSHAKE_TIMEOUT = 40005;//同步数据包握手超时
    public static final int MSG_SYNC_FILE_RESULT = 40006;//同步数据结果
    public static final int MSG_SYNC_ERROR = 40007;//同步出错
    public static final int MSG_SYNC_END = 40008;//同步结束

    /**
     * The what code used only on messageHandler: it is posted one second after the overall end and
     * handled in handleMessage.
     */
    private final int recheckMsgId = 1001;

    private CountDownTimer timeoutTimer;//指令超时定时器
    /**
     * Counted in onTimerTick and reset to 0 by registerReceiver, by every file boundary (117) and
     * by every data packet (118).
     */
    private static final int HANDSHAKE_TICK_LIMIT = 6;
    private int handshakeTickCount;
    /**
     * Set by requestDynamicSyncStatus; dynamicNumMatched becomes true only when a not-yet-synced
     * type 3 file with this number starts.
     */
    private String dynamicMeaNum;
    private volatile boolean dynamicNumMatched;
    /**
     * 0 means nothing is pending, 1 a status request and 2 a sync start. It is cleared either by
     * the matching reply (114 for 1, 115 for 2) or by the command timer's onFinish.
     */
    private int pendingCommand;
    /**
     * True between the overall start and end (116). While false, a file-end message closes the
     * stream but skips verification.
     */
    private volatile boolean receivingData;//是否正在接受数据
    /**
     * Numbers of files that failed MD5 verification in the current run; a start* method clears it,
     * and file starts with these numbers are refused.
     */
    private ArrayList<String> failedFiles = new ArrayList<String>();
    /**
     * Incremented for each data packet and reset when a file end passes the receivingData and
     * currentSyncFile checks.
     */
    long receivedPacketCount = 0L;

    private volatile boolean measureCompleted;

    private String saveDirPath;

    private BluetoothReceiveHandler bluetoothClient;
    private Handler uiHandler;
    private Handler messageHandler;
    private DeviceCallback syncCallback;
    private VitaPhoneApplication app;
    private DataOutputStream syncOutputStream;//输出流
    private SyncFileBean currentSyncFile;
    private DynamicFileParser.RefreshCallback syncUiListener;


    /**
     * The context is cast to Activity, so it must be one. new Handler(this) binds to the calling
     * thread's Looper, so this must run on a thread that has one.
     */
    public SyncManager(Context context, BluetoothReceiveHandler bluetoothClient, DeviceCallback syncCallback, Handler handler) {
        super();
        this.bluetoothClient = bluetoothClient;
        this.syncCallback = syncCallback;
        this.uiHandler = handler;
        this.app = (VitaPhoneApplication) ((Activity) context).getApplication();
        this.messageHandler = new Handler(this);
        this.saveDirPath = PathUtils.getFullPath(context.getString(R.string.save_measure_data_path));
        if (null != this.bluetoothClient) {
            this.bluetoothClient.addListener(this);
        }
    }

    /**
     * Same as the first constructor, but also keeps the refresh callback. Without that callback,
     * the start-of-file and failure UI refresh calls are skipped.
     */
    public SyncManager(Context context, BluetoothReceiveHandler bluetoothClient, DeviceCallback syncCallback, Handler handler, DynamicFileParser.RefreshCallback listener) {
        super();
        this.bluetoothClient = bluetoothClient;
        this.syncCallback = syncCallback;
        this.uiHandler = handler;
        this.app = (VitaPhoneApplication) ((Activity) context).getApplication();
        this.messageHandler = new Handler(this);
        this.saveDirPath = PathUtils.getFullPath(context.getString(R.string.save_measure_data_path));
        if (null != this.bluetoothClient) {
            this.bluetoothClient.addListener(this);
        }
        this.syncUiListener = listener;
    }

    /**
     * Takes the application directly instead of an Activity. It leaves syncUiListener null, so no
     * UI refresh callbacks are made.
     */
    public SyncManager(VitaPhoneApplication app, BluetoothReceiveHandler bluetoothClient, DeviceCallback syncCallback, Handler handler) {
        super();
        this.bluetoothClient = bluetoothClient;
        this.syncCallback = syncCallback;
        this.uiHandler = handler;
        this.app = app;
        this.messageHandler = new Handler(this);
        this.saveDirPath = PathUtils.getFullPath(this.app.getBaseContext().getString(R.string.save_measure_data_path));
        if (null != this.bluetoothClient) {
            this.bluetoothClient.addListener(this);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (null != this.bluetoothClient) {
            this.bluetoothClient.removeListener(this);
        }
        if (null != this.timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 获取同步状态
     */
    public void requestSyncStatus() {
        // pendingCommand is set before the request goes out, so a 114 reply arriving at once still
        // finds 1 and cancels the 3000 ms timer.
        pendingCommand = 1;
        startTimeout(3000);
        if (syncCallback != null) {
            LogUtils.info(TAG, "------------------获取同步数据状态---------------------");
            syncCallback.requestSyncStatus();
        }
    }


    /**
     * 获取同步状态
     */
    public void requestDynamicSyncStatus(String meaUserPid, String dynamicMeaNum) {
        // Clears the match flag and remembers the expected number; the recheck in handleMessage
        // later reads both.
        dynamicNumMatched = false;
        this.dynamicMeaNum = dynamicMeaNum;
        pendingCommand = 1;
        startTimeout(2000);
        if (syncCallback != null) {
            LogUtils.info(TAG, "------------------获取同步数据状态:动态，结果数据---------------------");
            // The type code 3 here is the same one startDynamicSyncResultData passes to
            // syncDataWithId.
            syncCallback.getSyncStateWithId(meaUserPid, 3, 1);
        }
    }

    /**
     * 获取同步状态
     */
    public void requestDynamicSyncStatusForMea(String id) {
        // Unlike requestDynamicSyncStatus, this leaves dynamicMeaNum and dynamicNumMatched as they
        // were.
        pendingCommand = 1;
        startTimeout(2000);
        if (syncCallback != null) {
            LogUtils.info(TAG, "------------------获取同步数据状态:动态，结果数据---------------------");
            syncCallback.getSyncStateWithId(id, 3, 1);
        }

    }



    /**
     * 获取同步状态
     */
    public void requestContinuousSyncStatus(String meaUserPid) {
        pendingCommand = 1;
        startTimeout(2000);
        if (syncCallback != null) {
            LogUtils.info(TAG, "------------------获取同步数据状态:连续，结果数据---------------------");
            // The type code 7 here is the same one startContinuousSyncResultData passes to
            // syncDataWithId.
            syncCallback.getSyncStateWithId(meaUserPid, 7, 1);
        }
    }

    /**
     * 开始同步结果数据
     */

    public void startSyncResultData() {
        LogUtils.info(TAG, "-----------------开始同步结果数据---------------");
        startTimeout(2000);
        pendingCommand = 2;
        // Clearing the list lets files that failed in an earlier run be tried again in this one.
        if (failedFiles == null) {
            failedFiles = new ArrayList<String>();
        }
        failedFiles.clear();
        if (syncCallback != null) {
            syncCallback.syncData(0);
        }
    }


    /**
     * 开始同步动态结果数据
     */

    public void startDynamicSyncResultData(String meaUserPid) {
        LogUtils.info(TAG, "-----------------开始同步动态结果数据---------------");
        startTimeout(2000);
        pendingCommand = 2;
        if (failedFiles == null) {
            failedFiles = new ArrayList<String>();
        }
        failedFiles.clear();
        if (syncCallback != null) {
            syncCallback.syncDataWithId(meaUserPid, 3, 1, 0);
        }
    }

    /**
     * 开始同步连续结果数据
     */

    public void startContinuousSyncResultData(String meaUserPid) {
        LogUtils.info(TAG, "-----------------开始同步连续结果数据---------------");
        startTimeout(2000);
        pendingCommand = 2;
        if (failedFiles == null) {
            failedFiles = new ArrayList<String>();
        }
        failedFiles.clear();
        if (syncCallback != null) {
            syncCallback.syncDataWithId(meaUserPid, 7, 1, 0);
        }
    }

    /**
     * 跳过这个文件，不同步
     * 或已经同步了，不需要再收
     */
    public void sendSyncFileState(int sta) {
        // Called once per file-start notice with one of the TYPE_* values. The device side is then
        // expected to send that file's data, or move to the next file.
        if (syncCallback != null) {
            LogUtils.info(TAG, "-------------------------sendSyncThisFileState:" + sta);
            syncCallback.allowSync(sta);
        }
    }

    /**
     * 发送文件校验结果
     */
    public void sendSyncFileCheckResult(boolean checkResult) {
        if (syncCallback != null) {
            LogUtils.info(TAG, "--------------------------sendSyncFileCheckResut:" + checkResult);
            syncCallback.setSyncCorrect(checkResult);
        }
    }

    /**
     * receivingData is cleared first, so a file-end that arrives afterwards closes the stream
     * without verifying or acknowledging it. Unregistering also stops the handshake ticks.
     */
    public void endSync() {
        receivingData = false;
        unregisterReceiver();
        if (syncCallback != null)
            syncCallback.breakSync();
        SyncFileWriter.close(syncOutputStream);
    }

    @Override
    public void handleReceiveMessage(Message msg) {
        // The codes 114 to 118 are the device-layer messages this class reacts to; every other
        // code is ignored.
        switch (msg.what) {
            case 114://同步状态
                LogUtils.info(TAG, "---同步状态:" + msg.arg1);
                // The command timer is cancelled only when a status request is pending, but the
                // status is forwarded either way.
                if (pendingCommand == 1) {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    pendingCommand = 0;
                }
                // Device values 0, 1 and 2 are shifted to arg1 1, 2 and 3, leaving arg1 0 to mean
                // timeout in startTimeout. Any other value posts nothing.
                if (msg.arg1 == 0) {
                    uiHandler.obtainMessage(MSG_SYNC_STATUS, 1, 0).sendToTarget();
                } else if (msg.arg1 == 1) {
                    uiHandler.obtainMessage(MSG_SYNC_STATUS, 2, 0).sendToTarget();
                } else if (msg.arg1 == 2) {
                    uiHandler.obtainMessage(MSG_SYNC_STATUS, 3, 0).sendToTarget();
                }
                break;
            case 115://同步命令发送状态
                LogUtils.info(TAG, "---同步命令发送成功:" + msg.arg1);
                // As with 114, the acknowledgement stops the timer only when a sync start is
                // pending, and it is forwarded with arg1 1 either way.
                if (pendingCommand == 2) {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    pendingCommand = 0;
                }
                uiHandler.obtainMessage(MSG_SYNC_CMD_SENT, 1, 0).sendToTarget();
                break;
            case 116://总开始，总结束
                // arg1 0 marks the overall start and starts handshake ticking; any other value
                // marks the overall end.
                if (msg.arg1 == 0) {
                    LogUtils.info(TAG, "---开始接受数据,总开始");
                    receivingData = true;
                    registerReceiver();
                } else {
                    LogUtils.info(TAG, "---结束接受数据,总结束");
                    receivingData = false;
                    unregisterReceiver();
                    // One second later, handleMessage posts MSG_HANDSHAKE_TIMEOUT with arg1 1 and
                    // the matched dynamic number, or an empty string.
                    messageHandler.sendEmptyMessageDelayed(recheckMsgId, 1000);
                }
                break;
            case 117://用于批量发送时候，发送单个文件的开始，结束
                // Any file boundary restarts the gap count, so the time spent deciding about a
                // file is not counted as silence.
                handshakeTickCount = 0;
                if (msg.arg1 == 0) {
                    currentSyncFile = (SyncFileBean) msg.obj;
                    LogUtils.info(TAG, "同步文件开始：" + currentSyncFile.toString());
                    String syncThisFileRealMd5 = currentSyncFile.getMeaMd5();
                    // The path is built from meaId and meaNum carried in the message.
                    // isInsideSaveDir refuses any value that resolves outside saveDirPath; for
                    // example, a meaId of ".." is answered with TYPE_SKIP_UNSYNCED.
                    String path = saveDirPath + "/" + currentSyncFile.getMeaId() + "/";
                    String fileName = currentSyncFile.getMeaNum() + ".txt";
                    if (!isInsideSaveDir(path, fileName)) {
                        LogUtils.info(TAG, "不同步该文件  文件路径无效  " + currentSyncFile.getMeaNum());
                        sendSyncFileState(TYPE_SKIP_UNSYNCED);
                        return;
                    }
                    // A file that failed verification earlier in this run is refused rather than
                    // received again.
                    if (failedFiles != null) {
                        boolean failed = failedFiles.contains(currentSyncFile.getMeaNum());
                        if (failed) {
                            LogUtils.info(TAG, "不同步该文件  上次同步失败过  " + currentSyncFile.getMeaNum());
                            sendSyncFileState(TYPE_SKIP_UNSYNCED);
                            return;
                        }
                    }

                    // Types 0 and 1 are always skipped; only types 2 and 3 can reach TYPE_START.
                    if (currentSyncFile.getMeaType() == 0) {//单次测量
                        LogUtils.info(TAG, "不同步该文件");
                        sendSyncFileState(TYPE_SKIP_UNSYNCED);
                    } else if (currentSyncFile.getMeaType() == 1) {//恢复记录测量

                        LogUtils.info(TAG, "不同步该文件");
                        sendSyncFileState(TYPE_SKIP_UNSYNCED);
                    } else if (currentSyncFile.getMeaType() == 2) {//连续
                        // The code treats 0 as not yet synced, 1 as already synced, and any other
                        // value as having no local row.
                        int sta = DynamicMeasureTable.isAlwaysSync(currentSyncFile.getMeaNum());
                        if (sta == 0) {
                            //判断是否测量完毕
                            if (currentSyncFile.getMeaState() == 2) {
                                LogUtils.info(TAG, "该文件还未同步且已完成测量，开始同步");
                                measureCompleted = true;
                                syncOutputStream = SyncFileWriter.open(path, fileName);
                                if (syncUiListener != null) {
                                    syncUiListener.startSyncRefreshUI(currentSyncFile.getMeaNum());
                                }
                                sendSyncFileState(TYPE_START);
                            } else {
                                LogUtils.info(TAG, "该文件还未同步且未完成测量，开始同步");
                                measureCompleted = false;
                                sendSyncFileState(TYPE_SKIP_UNSYNCED);
                            }
                        } else if (sta == 1) {
                            LogUtils.info(TAG, "该文件已经同步过，请发送下一个文件");
                            sendSyncFileState(TYPE_SKIP_SYNCED);
                        } else {
                            LogUtils.info(TAG, "该文件本地数据库没有记录，需要新增一条连续数据后再同步  meanum=" + currentSyncFile.getMeaNum() + "  id=" + currentSyncFile.getMeaId());
                            // A new row is added only when a user with a non-zero pid is set and
                            // meaId is not empty. The stream is opened before saveSyncRecord runs.
                            if (VitaPhoneApplication.getVitaInstance().getUserInfo() != null && 0 != VitaPhoneApplication.getVitaInstance().getUserInfo().getPid() && !TextUtils.isEmpty(currentSyncFile.getMeaId())) {
                                syncOutputStream = SyncFileWriter.open(path, fileName);
                                saveSyncRecord(true);
                                if (syncUiListener != null) {
                                    syncUiListener.startSyncRefreshUI(currentSyncFile.getMeaNum());
                                }
                                sendSyncFileState(TYPE_START);
                            } else {
                                LogUtils.info(TAG, "该连续文件不需要同步");
                                sendSyncFileState(TYPE_SKIP_UNSYNCED);
                            }

                        }
                    } else if (currentSyncFile.getMeaType() == 3) {//动态
                        int sta = DynamicMeasureTable.isAlwaysSync(currentSyncFile.getMeaNum());
                        if (sta == 0) {
                            // Unlike type 2, a type 3 file is received whether or not its state is
                            // 2; measureCompleted only records which case applies.
                            if (TextUtils.equals(dynamicMeaNum, currentSyncFile.getMeaNum())) {
                                dynamicNumMatched = true;
                            }
                            //判断是否测量完毕
                            if (currentSyncFile.getMeaState() == 2) {
                                LogUtils.info(TAG, "该文件还未同步且已完成测量，开始同步");
                                measureCompleted = true;
                            } else {
                                LogUtils.info(TAG, "该文件还未同步且未完成测量，开始同步");
                                measureCompleted = false;
                            }
                            syncOutputStream = SyncFileWriter.open(path, fileName);
                            if (syncUiListener != null) {
                                syncUiListener.startSyncRefreshUI(currentSyncFile.getMeaNum());
                            }
                            sendSyncFileState(TYPE_START);
                        } else if (sta == 1) {
                            LogUtils.info(TAG, "该文件已经同步过，请发送下一个文件");
                            sendSyncFileState(TYPE_SKIP_SYNCED);
                        } else {
                            LogUtils.info(TAG, "该文件本地数据库没有记录，需要新增一条动态数据后再同步  meanum=" + currentSyncFile.getMeaNum() + "  id=" + currentSyncFile.getMeaId());
                            if (VitaPhoneApplication.getVitaInstance().getUserInfo() != null && 0 != VitaPhoneApplication.getVitaInstance().getUserInfo().getPid() && !TextUtils.isEmpty(currentSyncFile.getMeaId())) {
                                syncOutputStream = SyncFileWriter.open(path, fileName);
                                saveSyncRecord(false);
                                if (syncUiListener != null) {
                                    syncUiListener.startSyncRefreshUI(currentSyncFile.getMeaNum());
                                }
                                sendSyncFileState(TYPE_START);
                            } else {
                                LogUtils.info(TAG, "该文件不需要同步");
                                sendSyncFileState(TYPE_SKIP_UNSYNCED);
                            }

                        }
                    }
                } else {
                    // The stream is closed before the guards below, so it is released even when
                    // this end is ignored.
                    SyncFileWriter.close(syncOutputStream);
                    // An end that arrives after the overall end, endSync or a handshake timeout is
                    // dropped without acknowledgement.
                    if (!receivingData) {
                        return;
                    }
                    if (currentSyncFile == null) {
                        return;
                    }
                    receivedPacketCount = 0;
                    LogUtils.info(TAG, "同步文件结束：" + currentSyncFile.toString());
                    String syncThisFileRealMd5 = currentSyncFile.getMeaMd5();
                    String path = saveDirPath + "/" + currentSyncFile.getMeaId() + "/";
                    String fileName = currentSyncFile.getMeaNum() + ".txt";
                    boolean inSaveDir = isInsideSaveDir(path, fileName);
                    if (inSaveDir) {
                        // The MD5 is only logged, and only for paths inside the save directory.
                        LogUtils.info(TAG, "文件md5：" + PathUtils.getFileMd5(path + fileName));
                    }
                    // The && stops a file outside saveDirPath from being hashed at all; such a
                    // file counts as failed.
                    boolean checkResult = inSaveDir && DigestUtil.verifyFileMd5(syncThisFileRealMd5, (path + fileName));
                    if (checkResult) {
                        LogUtils.info(TAG, "同步文件结束：校验成功");
                        if (currentSyncFile.getMeaType() == 2 || currentSyncFile.getMeaType() == 3) {//连续和动态
                            // State 2 stores sync state 2 together with meaTime as the stop time;
                            // any other state stores sync state 1.
                            if (currentSyncFile.getMeaState() == 2) {
                                measureCompleted = true;
                            } else {
                                measureCompleted = false;
                            }
                            LogUtils.info(TAG, "测量状态：" + measureCompleted + "," + "测量时长：" + currentSyncFile.getMeaTime());
                            if (measureCompleted) {
                                DynamicMeasureTable.setSyncDataStateAndStopTime(currentSyncFile.getMeaNum(), 2, currentSyncFile.getMeaTime(), measureCompleted, false);
                            } else {
                                DynamicMeasureTable.setSyncDataState(currentSyncFile.getMeaNum(), 1, false);
                            }
                        }
                        // The device is acknowledged before parsing starts. Parsing runs on the
                        // verified file at the same path.
                        sendSyncFileCheckResult(true);//发送成功
                        if (currentSyncFile != null) {
                            DynamicFileParser fileParser = new DynamicFileParser(path + fileName, currentSyncFile, syncUiListener);
                            fileParser.startParsing();
                        }
                    } else {
                        if (currentSyncFile != null) {
                            // Recording the number makes the check at file start refuse this file
                            // if it is announced again in the same run.
                            failedFiles.add(currentSyncFile.getMeaNum());
                            if (syncUiListener != null) {
                                syncUiListener.refreshUI(currentSyncFile.getMeaNum(), false);
                            }
                        }
                        sendSyncFileCheckResult(false);//MD5验证失败
                        LogUtils.info(TAG, "同步文件结束：校验失败");
                    }
                }
                break;
            case 118://接收数据流
                // Each packet restarts the gap count, so a handshake timeout needs six ticks with
                // no packet or file boundary.
                handshakeTickCount = 0;
                receivedPacketCount++;
                // arg1 is the number of bytes in the packet's array that are written.
                SyncFileWriter.write(syncOutputStream, ((byte[]) msg.obj), msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. A separator is appended so that a
     * sibling such as /a/data2/x.txt does not pass for base /a/data. An IOException counts as
     * outside, which refuses the file.
     */
    private boolean isInsideSaveDir(String path, String fileName) {
        try {
            String base = new File(saveDirPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = new File(path, fileName).getCanonicalPath();
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds and saves a local row for a file the table had no record of. The data source is 410
     * for device type 5 and 412 for every other type; measureType is 1 for continuous and 0 for
     * dynamic.
     */
    private void saveSyncRecord(boolean isContinues) {
        DynamicMeasureTable dynamicTable = new DynamicMeasureTable();
        dynamicTable.setMeaUserPid("" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
        dynamicTable.setAlwaysParse(false);
        if (DeviceInfo.getInstance().getType() == 3) {
            dynamicTable.setDataSource(412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            dynamicTable.setDataSource(410);
        } else {
            dynamicTable.setDataSource(412);
        }
        dynamicTable.setMeasureType(isContinues ? 1 : 0);
        dynamicTable.setMeaNumber(currentSyncFile.getMeaNum());
        dynamicTable.setMeasureStop(false);
        dynamicTable.setUplaodType(1);
        dynamicTable.setSyncState(0);
        dynamicTable.setDperiod("7:00-22:00");
        dynamicTable.setNperiod("22:00-7:00");
        dynamicTable.setUpload(false);
        // Only a meaNum longer than 13 characters sets times; one of exactly 13 characters leaves
        // them unset. Example: "1700000000000ab" gives start 1700000000000 and stop 1700086400000
        // (+24 h), or +16 h (57600000 ms) for continuous on old firmware.
        if (!TextUtils.isEmpty(currentSyncFile.getMeaNum()) && currentSyncFile.getMeaNum().length() > 13) {
            // 测量编号前13位为开始时间戳
            long startTime = Long.parseLong(currentSyncFile.getMeaNum().substring(0, 13));
            dynamicTable.setStartTime(startTime);
            if (isContinues && PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion())) {
                dynamicTable.setStopTime(startTime + 57600000L);
            } else {
                dynamicTable.setStopTime(startTime + 86400000);
            }
        }
        dynamicTable.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
        dynamicTable.setFirmware(DeviceInfo.getInstance().getVersion());
        dynamicTable.save();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the recheck message is acted on. Returning false lets the Handler's own
        // handleMessage run as well.
        if (msg.what == recheckMsgId) {
            if (uiHandler != null) {
                // If no matching dynamic file started during the run, the number is blanked, so
                // the UI receives "".
                if (!dynamicNumMatched) {
                    dynamicMeaNum = "";
                }
                uiHandler.obtainMessage(MSG_HANDSHAKE_TIMEOUT, 1, 0, dynamicMeaNum).sendToTarget();
            }
        }
        return false;
    }

    /**
     * Passing the same value for duration and interval makes this a one-shot. Any running timer is
     * cancelled first, so only the latest command can time out. Example: requestSyncStatus with no
     * 114 within 3000 ms posts MSG_SYNC_STATUS with arg1 0.
     */
    private void startTimeout(long time) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new CountDownTimer(time, time) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                LogUtils.info(TAG, "timeout_cmd:" + pendingCommand);
                int msgId = 0;
                if (pendingCommand > 0) {
                    switch (pendingCommand) {
                        case 1:
                            msgId = MSG_SYNC_STATUS;
                            break;
                        case 2:
                            msgId = MSG_SYNC_CMD_SENT;
                            break;
                    }
                    // Clearing the pending command makes a late reply forward its result without
                    // touching a timer.
                    pendingCommand = 0;
                }
                if (uiHandler != null)
                    uiHandler.obtainMessage(msgId, 0, 0).sendToTarget();
                timeoutTimer = null;
            }
        }.start();
    }

    @Override
    public void onTimerTick(final long tickCount) {
        // Example: after a reset to 0, ticks 1 to 6 see counts 0 to 5. Tick 7 sees 6 and reports
        // the timeout; later ticks see 7 and up, so the timeout is reported once per reset.
        if (HANDSHAKE_TICK_LIMIT == handshakeTickCount) {//同步连接超时
            if (uiHandler != null) {
                // The stream is closed and receiving stops only when uiHandler exists, which makes
                // a later file end be ignored.
                receivingData = false;
                SyncFileWriter.close(syncOutputStream);
                uiHandler.obtainMessage(MSG_HANDSHAKE_TIMEOUT, 0, 0).sendToTarget();
            }
            LogUtils.info(TAG, "握手包超时");
        }
        handshakeTickCount += 1;
    }

    public void registerReceiver() {
        // The count is reset so that the first gap is measured from the overall start.
        handshakeTickCount = 0;
        TimerManager.getInstance().addTimer(TAG, this);
    }

    public void unregisterReceiver() {
        TimerManager.getInstance().removeTimer(TAG);
    }
}
