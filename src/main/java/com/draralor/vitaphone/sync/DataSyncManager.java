/*
 * Copies a device's measuredata folder to a local sync folder and checks the copy against
 * recursive file counts and the checksums named in the index files. It then turns each validated
 * index entry into a local txt.gz or zip file, stores upload rows, starts UploadManager and, when
 * the device data is unchanged, clears it down to kept files. Control runs startSync, then a
 * permission request with code 207, then onGranted, then syncDeviceData on a new thread. That
 * thread calls copyDirectory and verifyCopiedData, whose loadIndexFile calls fill syncIndexes, and
 * then processIndexes, whose processIndex calls fill uploadFiles for saveUploadRecords. The fields
 * idle, syncCancelled, syncDirPath and the two lists are shared between that worker thread and the
 * UI-thread button handler and runnables, with no locking.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.bean.SyncIndexBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.dialog.FloatWindow;
import com.draralor.vitaphone.util.ByteParser;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.GzipUtils;
import com.draralor.vitaphone.util.ZipUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the PermissionCallback whose grant of request 207 starts the copy, and as
 * UploadManager's listener, whose onFinished does nothing here.
 */
public class DataSyncManager implements UploadManager.UploadListener , PermissionUtil.PermissionCallback {


    private static final int SYNC_REQUEST_CODE = 205;

    private Context context;
    private static final String TAG = "DataSyncManager";

    private FloatWindow syncDialog;
    private LinearLayout syncButton;
    private TextView stateTextView;
    private ImageView syncImageView;
    private ProgressBar progressBar;
    private TextView failedTextView;
    private TextView otgStateTextView;

    private BufferedReader indexReader = null;
    private int statusCode;
    /**
     * True while no index processing runs. The worker sets it false just before processing, and it
     * returns to true when processing ends or fails, when no data is found, or when the button is
     * pressed; startSync and showConnectFailure branch on it.
     */
    private boolean idle = true;
    private String pendingPath;
    /**
     * Byte total of the device's measuredata tree taken before copying. processIndexes recomputes
     * it after starting the upload and deletes device files only if both totals match, so data
     * written to the device in between is kept.
     */
    private long measuredDataSize;


    /**
     * Set true at the start of a new sync and false if saving upload rows throws; the device-side
     * cleanup in processIndexes runs only while it is true.
     */
    private boolean syncStarted;

    /**
     * Upload rows built by processIndex; saveUploadRecords writes them and empties the list, and
     * startSync also clears it.
     */
    private List<UploadFileTable> uploadFiles = new ArrayList<UploadFileTable>();

    /**
     * Entries accepted by loadIndexFile, in the order Calib, Single, Dynamic index files;
     * processIndexes reads them by position.
     */
    private List<SyncIndexBean> syncIndexes = new ArrayList<SyncIndexBean>();
    /**
     * Raised by the button or by a processing exception; it is checked between entries, so a
     * running copy or compression finishes before the loop stops.
     */
    private boolean syncCancelled;
    /**
     * Local copy target, resolved again on each startSync; the button handler sets it to null
     * after closing indexReader.
     */
    private String syncDirPath;
    private String sourceDirPath;
    private int deviceType;


    /**
     * The Activity is stored as a Context and cast back to Activity wherever runOnUiThread is
     * needed. The views are built here, so every later method can use the dialog fields.
     */
    public DataSyncManager(Activity con) {
        context = con;
        initViews();
    }

    //更新OTG界面状态，连接失败
    public void showConnectFailure() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing changes while the dialog is hidden. During processing (idle false) the
                // button is re-enabled so the user can stop. When idle, the progress bar is hidden
                // and the failure image is shown.
                if (syncDialog.isShowing()) {
                    if (!idle) {
                        otgStateTextView.setText(R.string.otg_connected_fail_prase_ing);
                        failedTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(R.string.stop_sync);
                        syncButton.setEnabled(true);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        otgStateTextView.setText(R.string.otg_connected_fail);
                        failedTextView.setVisibility(View.VISIBLE);
                        syncImageView.setImageResource(R.drawable.iv_otg_sync_failed);
                        syncButton.setEnabled(true);
                    }
                }
            }
        });
    }


    public void startSync(String devicePath) {
        // Type 3 selects the t12 tag set and type 5 the t10 set; any other type leaves deviceType
        // at its earlier value, which is 0 on the first call.
        if (DeviceInfo.getInstance().getType() == 3) {
            deviceType = MeasureTagCodes.t12Device;
        } else if (DeviceInfo.getInstance().getType() == 5) {
            deviceType = MeasureTagCodes.t10Device;
        }
        LogUtils.info(TAG, "设备类型：" + deviceType);
        sourceDirPath = devicePath;
        // Recomputed on every call, which also restores the path after a cancel cleared it.
        syncDirPath = PathUtils.getFullPath(context.getResources().getString(R.string.new_path));
        syncCancelled = false;
        // A sync that is already processing is not restarted; the dialog only shows the running
        // state, with the button disabled.
        if (!idle) {
            otgStateTextView.setText(R.string.otg_connected_success_prase_ing);
            failedTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.sync_ing);
            syncButton.setEnabled(false);
        } else {
            // Per-run state is reset before the permission request. The copy itself starts only
            // from onGranted, and only when request 207 is granted.
            syncStarted = true;
            uploadFiles.clear();
            syncIndexes.clear();
            if (syncDialog != null) {
                progressBar.setVisibility(View.VISIBLE);
                syncButton.setEnabled(false);
                syncImageView.setImageResource(R.drawable.iv_otg_sync_ok);
                stateTextView.setText(R.string.sync_ing);
                otgStateTextView.setText(R.string.otg_connected);
                failedTextView.setVisibility(View.GONE);
                // onDenied is empty, so a refusal leaves the dialog in its in-progress look with
                // the button disabled.
                PermissionUtil.requestPermission(context, 207, this);
            }
        }
    }

    /**
     * Does all file work on a new background thread and posts every view change back through
     * runOnUiThread. Each failure branch hides the dialog or rewrites its text, then returns. idle
     * is set false only after the copy has passed verification.
     */
    private void syncDeviceData() {
        if (!syncDialog.isShowing()) {
            syncDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A device without a measuredata folder has nothing to sync, and this is reported
                // with the success text.
                File mesureDataSource = new File(sourceDirPath + "/measuredata");
                if (!mesureDataSource.exists()) {


                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            syncButton.setVisibility(View.VISIBLE);
                            syncButton.setEnabled(true);
                            otgStateTextView.setText(R.string.sync_successful);
                            stateTextView.setText(R.string.i_know);
                            if (!syncDialog.isShowing()) {
                                syncDialog.isShowing();
                            }
                        }
                    });
                    return;
                } else {
                    LogUtils.info(TAG, sourceDirPath);
                    File modeFile = new File(sourceDirPath + "/Measure_Mode.mode");
                    // A Measure_Mode.mode file on the device blocks the sync and shows the
                    // dynamic-measurement-in-progress message.
                    if (modeFile.exists()) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (syncDialog.isShowing()) {
                                    progressBar.setVisibility(View.GONE);
                                    syncButton.setVisibility(View.VISIBLE);
                                    syncButton.setEnabled(true);
                                    otgStateTextView.setText(R.string.dynamic_measure_ing_not_sync);
                                    stateTextView.setText(R.string.i_know);
                                }
                            }
                        });
                        return;
                    } else {
                        File file = new File(syncDirPath);
                        // Any copy left from an earlier run is removed before free space is
                        // measured, so it is not counted against the limit.
                        if (file.exists()) {
                            LogUtils.info(TAG, "设备文件路径：" + syncDirPath);
                            deleteRecursively(new File(syncDirPath));
                        }
                        File externalStorage = Environment.getExternalStorageDirectory();
                        StatFs sf = new StatFs(externalStorage.getPath());
                        long blockSize = sf.getBlockSize();
                        long blockCount = sf.getAvailableBlocks();
                        long availCount;
                        double size;
                        double fileSize;
                        // Free megabytes are available blocks times block size, divided by 1024
                        // twice; for example, 262144 free blocks of 4096 bytes give 1024 MB.
                        availCount = blockCount * blockSize;
                        size = (double) availCount / 1024 / 1024;
                        measuredDataSize = calculateSizeBytes(new File(sourceDirPath + "/measuredata"));
                        fileSize = calculateSizeMb(new File(sourceDirPath + "/measuredata"));
                        // At least 500 MB must remain after the copy. With 1024 MB free and a 600
                        // MB source, 424 ≤ 500, so the sync stops with the low-space toast.
                        if (size - fileSize <= 500) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    if (syncDialog.isShowing()) {
                                        syncDialog.hide();
                                    }
                                    DialogHelper.showToast(context, context.getString(R.string.phone_space_insufficient_please_clean));

                                }
                            });
                            deleteRecursively(new File(syncDirPath));
                            return;
                        }


                        // The copy starts from an empty target, so the file count in
                        // verifyCopiedData sees only the files from this run.
                        file = new File(syncDirPath);
                        if (file.exists()) {
                            deleteRecursively(file);
                        }

                        try {

                            // Any exception thrown during the copy ends the run with the
                            // copy-abnormal toast; files already copied stay in the sync folder.
                            copyDirectory(sourceDirPath + "/measuredata", syncDirPath);
                        } catch (Exception e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    if (syncDialog.isShowing()) {
                                        syncDialog.hide();
                                    }
                                    DialogHelper.showToast(context, context.getString(R.string.file_copy_abnormal_recopy));
                                }
                            });
                            return;
                        }

                        try {
                            // Besides checking, this call fills syncIndexes. A false result means
                            // a count or checksum mismatch. An exception, such as a malformed
                            // index line, shows the wrong-format toast.
                            if (!verifyCopiedData()) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        if (syncDialog.isShowing()) {
                                            syncDialog.hide();
                                        }
                                        DialogHelper.showToast(context, context.getString(R.string.connected_otg_line));

                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    if (syncDialog.isShowing()) {
                                        syncDialog.hide();
                                    }
                                    DialogHelper.showToast(context, context.getString(R.string.data_in_wrong_format));
                                }
                            });
                            return;
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                otgStateTextView.setText(R.string.otg_connected_success_start_prase);
                            }
                        });
                        // From here idle stays false until processIndexes, or one of the no-data
                        // branches below, sets it back to true on the UI thread.
                        idle = false;
                        boolean sync = false;
                        File syncDir = new File(syncDirPath);
                        if (syncDir.exists()) {
                            // Finding any one of the three index files starts processing. Their
                            // entries were already loaded during verification, so processIndexes
                            // works from syncIndexes and does not reread these files.
                            for (File child : syncDir.listFiles()) {
                                if (child.getAbsolutePath().contains("CalibMeasure_Index")
                                        || child.getAbsolutePath().contains("SingleMeasure_Index")
                                        || child.getAbsolutePath().contains("DynamicMeasureProcess_Index.txt")) {

                                    sync = true;
                                    processIndexes();
                                    break;
                                }
                            }

                            // None of the index files was present, so verification passed without
                            // entries and the no-data message is shown.
                            if (!sync) {
                                LogUtils.info(TAG, "fine");
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        if (syncDialog.isShowing()) {
                                            syncButton.setVisibility(View.VISIBLE);
                                            syncButton.setEnabled(true);
                                            idle = true;
                                            otgStateTextView.setText(R.string.not_data_sync);
                                            stateTextView.setText(R.string.i_know);

                                        }
                                    }
                                });
                            }
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    if (syncDialog.isShowing()) {
                                        syncButton.setVisibility(View.VISIBLE);
                                        syncButton.setEnabled(true);
                                        idle = true;
                                        otgStateTextView.setText(R.string.please_sync_please_measure);
                                        stateTextView.setText(R.string.i_know);
                                    }
                                }
                            });
                        }
                    }
                }

            }
        }).start();


    }


    /**
     * 统计目录下所有文件的数量
     *
     * @param dir 目录
     * @return 此目录下文件总数
     */
    private int countFiles(final File dir) {
        // A missing path counts as zero files.
        if (!dir.exists()) {
            return 0;
        }

        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            int totalCount = 0;
            for (File file : listFiles) {
                // If any listed child has disappeared between the listing and this check, the
                // whole directory counts as 0.
                if (!file.exists()) {
                    return 0;
                }
                totalCount += countFiles(file);
            }
            return totalCount;
        } else {
            return 1;
        }
    }

    /**
     * Each line of an index file is expected to be a slash path whose second to fourth segments
     * are a folder, a subfolder and an entry file under syncDirPath. For example,
     * /A/R12/T0001.abcd gives the entry file A/R12/T0001.abcd, the start name T0001 and the data
     * file A/12/T0001/0.txt. The first bad line returns false, and entries added from earlier
     * lines stay in syncIndexes.
     */
    private Boolean loadIndexFile(String indexFile) throws Exception {
        //以行为单位创建Reader
        BufferedReader reader = null;
        try {
            //以指定编码方式创建reader
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(indexFile), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {

                String[] parts = line.split("/");
                // A line with fewer than four segments throws ArrayIndexOutOfBoundsException here;
                // verification's caller reports that as wrong-format data.
                if (!isPathSegment(parts[1]) || !isPathSegment(parts[2]) || !isPathSegment(parts[3])) {
                    return false;
                }
                //验证文件是否存在
                if (!new File(syncDirPath + "/" + parts[1] + "/" + parts[2] + "/" + parts[3]).exists()) {
                    return false;
                }
                //读取索引文件中的测量数据
                SyncFileBean indexSyncItem = readSyncFileBean(syncDirPath + "/" + parts[1] + "/" + parts[2] + "/" + parts[3]);
                // A null result comes from an IOException in readSyncFileBean, and the measurement
                // number must also be usable as a path segment.
                if (indexSyncItem == null || !isPathSegment(indexSyncItem.getMeaNum())) {
                    return false;
                }
                //验证数据文件
                parts[2] = parts[2].replace("R", "");
                // Drops the last five characters of the entry file name, so T0001.abcd becomes
                // T0001; a name shorter than five characters throws.
                String indexSyncStartTime = parts[3].substring(0, parts[3].length() - 5);
                if (!isPathSegment(parts[2]) || !isPathSegment(indexSyncStartTime)) {
                    return false;
                }
                String syncItemFile = syncDirPath + "/" + parts[1] + "/" + parts[2] + "/" + indexSyncStartTime + "/0.txt";
                // Dynamic entries (internal type 3) are accepted without a checksum. All other
                // entries need the MD5 stored in the entry to match the entry's 0.txt.
                if (DigestUtil.verifyFileMd5(indexSyncItem.getMeaMd5(), syncItemFile) || indexSyncItem.getMeaType() == 3) {
                    SyncIndexBean syncIndex = new SyncIndexBean();
                    // The raw index line is stored so processIndex can split it again into the
                    // same path segments.
                    syncIndex.setIndexFileName(line);
                    syncIndex.setIndexSync(indexSyncItem);
                    syncIndexes.add(syncIndex);
                } else {
                    LogUtils.info(TAG, indexSyncItem.getMeaMd5() + "=======" + syncItemFile);
                    return false;
                }
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        LogUtils.info(TAG, indexFile + "+++++++++++++++++very");

        return true;
    }

    private static boolean isPathSegment(String name) {
        // Rejects null, the name "..", and any name containing '/' or the platform separator; a
        // single "." still passes.
        return name != null && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Compares recursive file counts of the source and the copy first. It then loads each index
     * file that is present, in the fixed order Calib, Single, Dynamic, and returns false at the
     * first failure.
     */
    private Boolean verifyCopiedData() throws Exception {
        int sourceFileCount = countFiles(new File(sourceDirPath + "/measuredata"));
        int targetFileCount = countFiles(new File(syncDirPath));
        if (sourceFileCount != targetFileCount) {
            LogUtils.info(TAG, sourceFileCount + "---" + targetFileCount);
            return false;
        }

        File calibIndex = new File(syncDirPath + "/CalibMeasure_Index.txt");
        if (calibIndex.exists()) {
            if (!loadIndexFile(syncDirPath + "/CalibMeasure_Index.txt")) {
                LogUtils.info(TAG, "CalibMeasure_Index");
                return false;
            }
        }

        calibIndex = new File(syncDirPath + "/SingleMeasure_Index.txt");
        if (calibIndex.exists()) {
            if (!loadIndexFile(syncDirPath + "/SingleMeasure_Index.txt")) {
                LogUtils.info(TAG, "SingleMeasure_Index");
                return false;
            }
        }

        calibIndex = new File(syncDirPath + "/DynamicMeasureProcess_Index.txt");
        if (calibIndex.exists()) {
            if (!loadIndexFile(syncDirPath + "/DynamicMeasureProcess_Index.txt")) {
                LogUtils.info(TAG, "DynamicMeasureProcess_Index.txt");
                return false;
            }
        }

        return true;
    }

    /**
     * Converts each file's length to MB separately and sums the results, so the total matches
     * calculateSizeBytes divided by 1048576 up to rounding. It is used only for the free-space
     * check.
     */
    private double calculateSizeMb(final File directory) {
        if (!directory.exists()) {
            return 0;
        }

        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            double size = 0;
            // A directory that cannot be listed adds nothing.
            if (listFiles != null) {
                for (File file : listFiles) {
                    size += calculateSizeMb(file);
                }
            }
            return size;
        } else {
            return new Double(directory.length()) / 1024 / 1024;
        }
    }

    /**
     * Exact byte total, where an unlistable directory counts as 0. It is taken once before copying
     * and again after the upload starts, and the two values decide whether device data may be
     * deleted.
     */
    private long calculateSizeBytes(final File directory) {
        if (!directory.exists()) {
            return 0;
        }

        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            long size = 0;
            if (listFiles != null) {
                for (File file : listFiles) {
                    size += calculateSizeBytes(file);
                }
            }
            return size;
        } else {
            return directory.length();
        }
    }

    private void initViews() {
        syncDialog = new FloatWindow(context, R.layout.dialog_sync_state);
        syncDialog.disableBackDismiss();

        progressBar = (ProgressBar) syncDialog.getView().findViewById(R.id.progress_bar);
        failedTextView = (TextView) syncDialog.getView().findViewById(R.id.tv_failed);
        syncImageView = (ImageView) syncDialog.getView().findViewById(R.id.iv_otg_sync);
        otgStateTextView = (TextView) syncDialog.getView().findViewById(R.id.tv_otg_state);
        stateTextView = (TextView) syncDialog.getView().findViewById(R.id.tv_state);
        syncButton = (LinearLayout) syncDialog.getView().findViewById(R.id.btn_sync_data);
        // The button stays disabled until a branch of the sync reaches a final state and enables
        // it.
        syncButton.setEnabled(false);


        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one button serves as both acknowledge and cancel. It marks the manager idle,
                // hides the dialog, and sets syncCancelled so processIndexes stops before its next
                // entry.
                idle = true;
                progressBar.setVisibility(View.GONE);
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.hide();
                }

                syncCancelled = true;
                if (indexReader != null) {
                    try {
                        indexReader.close();
                        indexReader = null;
                        LogUtils.info("feng", "success");
                        syncDirPath = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * // 复制文件夹
     *
     * @param sourceDir 源文件夹路径
     * @param targetDir 目标文件夹路径
     * @throws Exception
     */
    private void copyDirectory(String sourceDir, String targetDir) throws Exception {
        // Null paths or a missing source return silently with nothing copied.
        if (sourceDir == null || targetDir == null) {
            return;
        }
        File source = new File(sourceDir);
        if (!source.exists()) {
            return;
        }
        // 新建目标目录
        (new File(targetDir)).mkdirs();
        // 获取源文件夹当前下的文件或目录
        String[] file = (new File(sourceDir)).list();
        for (int i = 0; i < file.length; i++) {
            File temp;
            // Avoids a doubled separator, so "a/" plus "x" becomes "a/x" rather than "a//x".
            if (sourceDir.endsWith(File.separator)) {
                temp = new File(sourceDir + file[i]);
            } else {
                temp = new File(sourceDir + File.separator + file[i]);
            }
            FileInputStream input = null;
            FileOutputStream output = null;

            if (temp.isFile()) {
                input = new FileInputStream(temp);
                output = new FileOutputStream(targetDir + "/" +
                        (temp.getName()).toString());
                // Files are copied in 1 KB chunks; subfolders are handled by the recursive call
                // below.
                byte[] b = new byte[1024];
                int len;
                while ((len = input.read(b)) != -1) {
                    output.write(b, 0, len);
                }
            }
            if (temp.isDirectory()) {//如果是子文件夹
                copyDirectory(sourceDir + "/" + file[i], targetDir + "/" + file[i]);
            }
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.flush();
                    // Each copied file is flushed and forced to the storage device with
                    // getFD().sync() before it is closed.
                    output.getFD().sync();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Deletes a tree but keeps any file whose absolute path contains DynamicMeasure_Index.txt,
     * CalibMeasure_Pre_Index.txt or .cres, or that lies under a folder named r in any letter case.
     * It also deletes single files, as when called from processIndex and copyFile.
     */
    private void deleteFilesKeepIndex(final File directory) {
        if (!directory.exists()) {
            return;
        }

        if (directory.isFile()) {
            if (!(directory.getAbsolutePath().contains("DynamicMeasure_Index.txt") || directory.getAbsolutePath().contains("CalibMeasure_Pre_Index.txt") || directory.getAbsolutePath().contains(".cres")
                    || directory.getAbsolutePath().toLowerCase().contains("/r/"))) {
                directory.delete();
            }
            //如果文件包含“DynamicMeasure_Index.txt”,“CalibMeasure_Pre_Index.txt”,'.cres',“/R/"的文件不能删除

        } else if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                LogUtils.info(TAG, directory.getAbsolutePath().toLowerCase());
                directory.delete();
            } else {
                for (File file : listFiles) {
                    deleteFilesKeepIndex(file);
                }
                // File.delete fails on a folder that still holds kept files, so such folders
                // remain; only folders that were emptied by the loop are removed.
                directory.delete();
            }
        }


    }

    /**
     * Depth-first delete, files first and then the emptied folder. It is used for the local sync
     * folder and for zip staging folders.
     */
    private void deleteRecursively(final File directory) {
        if (!directory.exists()) {
            return;
        }

        if (directory.isFile()) {
            directory.delete();
        } else if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                directory.delete();
            } else {
                for (File file : files) {
                    deleteRecursively(file);
                }
                directory.delete();
            }
        }
    }

    /**
     * Runs on the sync worker thread. It converts every entry, saves the rows in one transaction
     * and starts the upload. Then, on the UI thread, it either finishes the dialog or shows a
     * toast if the dialog was closed meanwhile.
     */
    private void processIndexes() {
        try {

            // Verification passed, but no index file listed any entry.
            if (syncIndexes.size() == 0) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (syncDialog.isShowing()) {
                            syncButton.setVisibility(View.VISIBLE);
                            syncButton.setEnabled(true);
                            idle = true;
                            otgStateTextView.setText(R.string.not_data_sync);
                            stateTextView.setText(R.string.i_know);
                        }
                    }
                });
            } else {
                for (int i = 0; i < syncIndexes.size(); i++) {
                    // A cancel from the button stops the loop between entries. A cancelled run
                    // also skips saving and uploading.
                    if (syncCancelled) {
                        break;
                    }

                    processIndex(i);
                }

                if (!syncCancelled) {
                    saveUploadRecords();

                    LogUtils.info(TAG, "开始上传");
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.setListener(this);
                    // The upload is started before the device cleanup below, which is posted to
                    // the UI thread.
                    uploadManager.startUpload(0);

                    idle = true;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (syncDialog.isShowing()) {
                                // The source is measured again. If the device held 10000000 bytes
                                // before the copy and now holds 10004096, nothing on the device is
                                // deleted.
                                long size = calculateSizeBytes(new File(sourceDirPath + "/measuredata"));
                                if (size == measuredDataSize && syncStarted) {
                                    // The three index files are removed outright, because
                                    // CalibMeasure_Index.txt and the other two do not match the
                                    // keep rules used for the remaining tree.
                                    deleteIndexFiles();
                                    deleteFilesKeepIndex(new File(sourceDirPath + "/measuredata"));
                                }
                                syncButton.setVisibility(View.VISIBLE);
                                syncButton.setEnabled(true);
                                otgStateTextView.setText(R.string.sync_success);
                                stateTextView.setText(R.string.sync_success);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // With the dialog already closed, the device cleanup is skipped
                                // and only a toast reports success.
                                DialogHelper.showToast(context, context.getString(R.string.sync_success));
                            }
                        }
                    });

                }

            }
        } catch (Exception exception) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    idle = true;
                    syncButton.setVisibility(View.VISIBLE);
                    syncButton.setEnabled(true);
                    otgStateTextView.setText(R.string.data_exception);
                    stateTextView.setText(R.string.sync_fail);
                    progressBar.setVisibility(View.GONE);
                    syncCancelled = true;
                    if (indexReader != null) {
                        try {
                            indexReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        indexReader = null;
                    }
                }
            });
        }
    }

    /**
     * Writes all rows in one ActiveAndroid transaction. If any save throws, the transaction ends
     * without being marked successful, so SQLite rolls back every row, and syncStarted becomes
     * false, which blocks the device cleanup. The list is emptied in both cases.
     */
    private void saveUploadRecords() {

        ActiveAndroid.beginTransaction();
        try {
            for (int index = 0; index < uploadFiles.size(); index++) {
                UploadFileTable.saveOrUpdate(uploadFiles.get(index));
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            syncStarted = false;
        } finally {
            ActiveAndroid.endTransaction();
            uploadFiles.clear();
        }


    }

    /**
     * Turns one validated entry into a local upload file plus an UploadFileTable row. An entry
     * whose measurement number and mapped type are already recorded is skipped.
     */
    private void processIndex(int index) throws Exception {
        if (syncCancelled) {
            return;
        }

        SyncIndexBean syncIndex = syncIndexes.get(index);
        String indexFile = syncIndex.getIndexFileName();
        // Splits the stored line the same way loadIndexFile did, so parts[1] to parts[3] are the
        // folder, the R-marked subfolder and the entry file name.
        String[] parts = indexFile.split("/");
        LogUtils.info(TAG, indexFile.toString());
        SyncFileBean indexSyncItem = syncIndex.getIndexSync();
        LogUtils.info(TAG, indexSyncItem.toString());
        parts[2] = parts[2].replace("R", "");
        String indexSyncStartTime = parts[3].substring(0, parts[3].length() - 5);

        // The measurement number minus its last seven characters becomes both the file-name suffix
        // and the start time parsed with Long.parseLong. For example, a 20-character number leaves
        // 13 characters, and non-digits there throw into processIndexes' catch.
        String indexSyncN = indexSyncItem.getMeaNum().substring(0, indexSyncItem.getMeaNum().length() - 7);


        if (UploadFileTable.containFile(indexSyncItem.getMeaNum(), mapMeasureType(indexSyncItem.getMeaType()))) {
            return;
        }
        String syncItemFile = syncDirPath + "/" + parts[1] + "/" + parts[2] + "/" + indexSyncStartTime + "/0.txt";
        String syncItemDir = syncDirPath + "/" + parts[1] + "/" + parts[2] + "/" + indexSyncStartTime;
        // The account is the part of the first folder name before its first underscore; for
        // example, A_1 gives A.
        String account = parts[1].split("_")[0];
        LogUtils.info(TAG, "account------" + account);
        // Every piece is checked before being joined into a path under the save folder, and a bad
        // entry throws so processIndexes ends the sync with the data-exception message.
        if (!isPathSegment(account) || !isPathSegment(parts[2]) || !isPathSegment(indexSyncStartTime)
                || !isPathSegment(indexSyncN)) {
            throw new IOException("Invalid index entry: " + indexFile);
        }
        // Dynamic measurements copy the whole entry folder to <save path>/<account>/<dyna
        // prefix><N>, compress it to the same path plus .zip and delete the staging folder. If the
        // source folder was missing, copyDirectory creates nothing and no row is added.
        if (indexSyncItem.getMeaType() == 3) {
            //复制动态测量文件到目标文件夹下面
            String targetPath = PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account
                    + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN;
            File targetPaths = new File(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path))
                    + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN);
            LogUtils.info(TAG, targetPaths.getAbsolutePath());
            // A staging folder left from earlier is deleted so old files cannot enter the new zip.
            if (targetPaths.exists()) {
                deleteRecursively(targetPaths);
            }
            copyDirectory(syncItemDir, targetPath);

            //开始压缩文件夹
            //压缩之前判断文件夹是否存在
            File zipPath = new File(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account
                    + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN);
            if (zipPath.exists()) {
                ZipUtils.compress(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path))
                                + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN
                        , PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account
                                + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN + ".zip");
                deleteRecursively(new File(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account
                        + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN));

                UploadFileTable uploadFile = new UploadFileTable();
                uploadFile.setFilePath(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account +
                        "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + indexSyncN + ".zip");
                uploadFile.setIsUploadSuccess(0);
                uploadFile.setMeaNum(indexSyncItem.getMeaNum());
                uploadFile.setType(mapMeasureType(indexSyncItem.getMeaType()));
                uploadFile.setUserId(indexSyncItem.getMeaId());
                uploadFile.setStartTime(Long.parseLong(indexSyncN));
                // Stop time is the start plus meaTime × 1000; for example, a start of 1000 with
                // meaTime 90 gives 91000.
                uploadFile.setStopTime(Long.parseLong(indexSyncN) + indexSyncItem.getMeaTime() * 1000L);
                uploadFile.setBptagNumber(indexSyncItem.getBptagNumber());
                uploadFile.setBpTag(indexSyncItem.getBptag());
                uploadFiles.add(uploadFile);
            }


        } else {

            String filename;
            // Internal type 0 uses the nibp prefix, and every other non-dynamic type uses the enhs
            // prefix.
            if (indexSyncItem.getMeaType() == 0) {
                filename = MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.nibpType);
            } else {
                filename = MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.enhsType);
            }
            File targetDirectory = new File(PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path)) + account);
            if (!targetDirectory.exists()) {
                targetDirectory.mkdirs();
            }
            String targetFileName = PathUtils.getFullPath(context.getResources().getString(R.string.save_measure_data_path))
                    + account + "/" + filename + indexSyncN + ".txt";
            // For example, account A, prefix P and N 123 give <save path>/A/P123.txt; an existing
            // file there is replaced.
            copyFile(syncItemFile, targetFileName);

            // Upload the gzipped file, not the txt
            gzipFile(targetFileName);
            LogUtils.info(TAG, targetFileName);

            UploadFileTable uploadFile = new UploadFileTable();
            // The row points to the .gz file, and only single measurements also carry the entry's
            // MD5 as the file hash.
            uploadFile.setFilePath(targetFileName + ".gz");
            uploadFile.setIsUploadSuccess(0);
            uploadFile.setMeaNum(indexSyncItem.getMeaNum());
            uploadFile.setType(mapMeasureType(indexSyncItem.getMeaType()));
            uploadFile.setUserId(indexSyncItem.getMeaId());
            uploadFile.setStartTime(Long.parseLong(indexSyncN));
            uploadFile.setStopTime(Long.parseLong(indexSyncN) + indexSyncItem.getMeaTime() * 1000L);
            uploadFile.setBptagNumber(indexSyncItem.getBptagNumber());
            uploadFile.setBpTag(indexSyncItem.getBptag());
            uploadFile.setFilehashTxt(indexSyncItem.getMeaMd5());
            uploadFiles.add(uploadFile);

            // The plain txt is removed after compression unless its path matches one of the keep
            // rules of deleteFilesKeepIndex.
            deleteFilesKeepIndex(new File(targetFileName));


        }
    }

    /**
     * Removes any old .gz first so compressFile writes a fresh archive. The second exists check
     * fails only if that delete did not succeed, and then nothing is compressed.
     */
    private void gzipFile(String filename) throws Exception {
        String gzName = filename + ".gz";
        File gzFile = new File(gzName);
        if (gzFile.exists()) {
            gzFile.delete();
        }

        if (!gzFile.exists()) {
            File source = new File(filename);
            GzipUtils.compressFile(source, true);
        }
    }

    /**
     * Reads up to the first 200 bytes of an entry file as a fixed-layout record with offsets
     * counted from the first comma. The user id comes before the comma, then the type at +1, the
     * time at +3 to +5, the measurement number from +7, the MD5 from +28 and the tag from +63 to
     * +94.
     */
    private SyncFileBean readSyncFileBean(String fileName) {
        File file = new File(fileName);
        FileInputStream is = null;
        SyncFileBean syncFile = null;
        try {
            is = new FileInputStream(file);
            byte[] buff = new byte[200];
            // A single read can return fewer than 200 bytes, and unread positions stay zero.
            is.read(buff);

            if(buff.length==0){
                return null;
            }
            //根据‘，’来分割，
            int commaIndex = 0;
            // Finds the first comma within the buffer; its position anchors every later field.
            for (; commaIndex < buff.length; commaIndex++) {
                if (buff[commaIndex] == ',') {
                    break;
                }
            }
            // 找不到分隔符时从头开始解析
            if (commaIndex >= buff.length) {
                // With commaIndex at 0 the userId range becomes 0 to -1 and type is read from byte 1.
                commaIndex = 0;
            }

            String userId = ByteParser.bytesToString(buff, 0, commaIndex - 1);

            int type = ByteParser.bytesToInt(buff, commaIndex + 1, commaIndex + 1);

            int time = ByteParser.bytesToInt(buff, commaIndex + 3, commaIndex + 5);

            String meaNum = ByteParser.bytesToString(buff, commaIndex + 7, commaIndex + 26);

            String meaMd5 = ByteParser.bytesToString(buff, commaIndex + 28, commaIndex + 59);
            String bptag = ByteParser.bytesToString(buff, commaIndex + 63, commaIndex + 94);
            syncFile = new SyncFileBean();
            LogUtils.info(TAG, type + "===type");
            // The raw type code becomes the internal type: 1 becomes 0, 2 becomes 1, 8 becomes 3
            // (dynamic), and any other value becomes 0. For example, raw 8 becomes 3, which
            // mapMeasureType stores as 2.
            if (type == 1) {
                type = 0;
            } else if (type == 2) {
                type = 1;
            } else if (type == 8) {
                type = 3;
            } else {
                type = 0;
            }
            syncFile.setMeaId(userId);
            syncFile.setMeaType(type);
            syncFile.setMeaTime(time);
            syncFile.setMeaNum(meaNum);
            syncFile.setMeaMd5(meaMd5);
            LogUtils.info(TAG, bptag + "-------bptag");
            // A 32-character tag splits into its first 30 characters and a number from the last
            // two, so a tail of 07 gives 7. A non-numeric tail throws NumberFormatException, which
            // this method does not catch.
            if (!TextUtils.isEmpty(bptag) && bptag.length() == 32) {
                String bptagValue = bptag.substring(0, bptag.length() - 2);
                int bptagNumber = Integer.parseInt(bptag.substring(bptag.length() - 2, bptag.length()));
                syncFile.setBptag(bptagValue);
                syncFile.setBptagNumber(bptagNumber);

            }

        } catch (IOException ex) {
            // An IOException yields null, which loadIndexFile treats as an invalid entry.
            syncFile = null;
            LogUtils.info(TAG, ex.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
            }
        }
        return syncFile;

    }

    /**
     * Deletes the three index files from the device's measuredata; this runs only after a
     * successful sync with an unchanged source size.
     */
    private void deleteIndexFiles() {
        File singleMeasure = new File(sourceDirPath + "/measuredata/SingleMeasure_Index.txt");
        File dynaMeasure = new File(sourceDirPath + "/measuredata/DynamicMeasureProcess_Index.txt");
        File calibMeasure = new File(sourceDirPath + "/measuredata/CalibMeasure_Index.txt");
        if (singleMeasure.exists()) {
            singleMeasure.delete();
        }
        if (dynaMeasure.exists()) {
            dynaMeasure.delete();
        }
        if (calibMeasure.exists()) {
            calibMeasure.delete();
        }
    }

    public void copyFile(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        File existsFile = new File(newPath);
        // An existing target is removed through deleteFilesKeepIndex. If its path matches a keep
        // rule, the FileOutputStream below truncates and rewrites it instead.
        if (existsFile.exists()) {
            deleteFilesKeepIndex(existsFile);
        }
        File file = new File(newPath);
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        // A missing source copies nothing and throws nothing, so the later gzip step works on
        // whatever file is, or is not, at the target.
        if (oldFile.exists()) { //文件存在时
            inStream = new FileInputStream(oldPath); //读入原文件
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        }
        try {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.flush();
                outStream.getFD().sync();
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGranted(int requestCode) {
        // Only request 207, the one sent by startSync, starts the copy.
        switch (requestCode) {
            case 207:
                syncDeviceData();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * Converts the internal type from readSyncFileBean into the code stored in UploadFileTable: 0
     * becomes 1, 1 becomes 0, 3 becomes 2, and any other value becomes -1.
     */
    private int mapMeasureType(int oldType) {
        int type = -1;
        switch (oldType) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 0;
                break;
            case 3:
                type = 2;
                break;
        }
        return type;
    }

    /**
     * Upload completion leaves the dialog and all sync state untouched.
     */
    @Override
    public void onFinished() {
    }

}
