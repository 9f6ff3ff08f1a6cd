/*
 * Copies measurement data from an OTG storage path into a working folder, checks the copy against
 * its index files, turns each indexed measurement into a compressed local file with an upload row,
 * and shows progress in a dialog layout. The intent extra "oldPath" gives the source folder.
 * startSync resets state and asks for storage permission, and onGranted then starts
 * syncInBackground on a worker thread. That thread checks free space, calls copyDirectory and then
 * verifySyncedFiles, whose validateIndexFile calls fill indexBeans; processIndexes reads
 * indexBeans, so verification must come first. The flags idle, cancelled and syncOk are shared
 * between the worker thread, the UI runnables and the button handler.
 */
package com.draralor.vitaphone.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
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
import com.draralor.vitaphone.sync.MeasureTagCodes;
import com.draralor.vitaphone.sync.UploadManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ByteParser;
import com.draralor.vitaphone.util.GzipUtils;
import com.draralor.vitaphone.util.ZipUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.crypto.DigestUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OtgSyncDialogActivity extends FragmentActivity implements UploadManager.UploadListener, PermissionUtil.PermissionCallback {
    private final static String TAG = OtgSyncDialogActivity.class.getSimpleName();
    private static final int REQUEST_CODE_SYNC = 0xcc;
    private ProgressBar progressBar;
    /**
     * Closed and cleared by the button handler and by the failure path in processIndexes whenever
     * it is non-null.
     */
    private BufferedReader reader = null;
    private TextView failedText, stateText, otgStateText;
    private ImageView syncImage;
    /**
     * Working copy folder for the device data, resolved from R.string.new_path on each startSync
     * and set to null when the button closes a non-null reader.
     */
    private String newPath;
    /**
     * True when no run is active; startSync only begins a new run while it is true, and the result
     * branches set it back to true.
     */
    private boolean idle = true;
    /**
     * Set by the button and by a failure in processIndexes; checked before each index so a
     * cancelled run stops between measurements and skips saving and uploading.
     */
    private boolean cancelled;
    /**
     * Upload rows built by processIndex, written by saveUploadRecords and then cleared.
     */
    private List<UploadFileTable> fileTables = new ArrayList<UploadFileTable>();
    /**
     * Filled by validateIndexFile with one entry per valid index line and consumed by
     * processIndexes; cleared at the start of each run.
     */
    private List<SyncIndexBean> indexBeans = new ArrayList<SyncIndexBean>();
    private int counter;
    /**
     * Byte size of the source measuredata folder taken before copying, so the source is only
     * cleaned later if it did not change during the run.
     */
    private long dataSize;
    private String sourcePath;
    private LinearLayout syncButton;
    /**
     * Reset to true for each run and set false if saving upload rows fails; it gates cleanup of
     * the source folder.
     */
    private boolean syncOk;
    /**
     * Set only by startSync for device types 3 and 5; any other type keeps the previous value,
     * which is 0 on first use.
     */
    private int deviceType; //设备类型

    /**
     * Views must be bound by initViews before handleIntent, because startSync and
     * showConnectFailure write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync_state);
        initViews();
        handleIntent(getIntent());
    }

    /**
     * An intent arriving while a run is active reaches startSync, which then only refreshes the
     * status text and starts nothing new.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * An empty or missing oldPath extra is treated as a failed connection rather than a sync
     * request.
     */
    private void handleIntent(final Intent intent) {
        String path = intent.getStringExtra("oldPath");
        if (TextUtils.isEmpty(path)) {
            showConnectFailure();
        } else {
            startSync(path);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void showConnectFailure() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The empty branch is the one that goes on: the update is skipped only when
                // stateText already shows sync_success or i_know, so a finished result is not
                // overwritten by a failure message.
                if (!getString(R.string.sync_success).equals(stateText.getText().toString()) && !getString(R.string.i_know).equals(stateText.getText().toString())) {

                } else {

                    return;
                }
                // When idle, the failure ends the dialog state and enables the button; while a run
                // is in progress only the texts change and the progress bar stays visible.
                if (idle) {
                    progressBar.setVisibility(View.GONE);
                    otgStateText.setText(R.string.otg_connected_fail);
                    stateText.setText(R.string.stop_sync);

                    failedText.setVisibility(View.VISIBLE);
                    syncImage.setImageResource(R.drawable.iv_otg_sync_failed);
                    syncButton.setEnabled(true);
                } else {
                    otgStateText.setText(R.string.otg_connected_fail_prase_ing);
                    failedText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.stop_sync);

                    syncButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void startSync(String path) {
        // Device type 3 selects t12Device and type 5 selects t10Device; the value picks the tag
        // prefixes used in processIndex.
        if (DeviceInfo.getInstance().getType() == 3) {
            deviceType = MeasureTagCodes.t12Device;
        } else if (DeviceInfo.getInstance().getType() == 5) {
            deviceType = MeasureTagCodes.t10Device;
        }
        com.bravitec.frame.util.LogUtils.info(TAG, "设备类型：" + deviceType);
        sourcePath = path;
        newPath = PathUtils.getFullPath(getResources().getString(R.string.new_path));
        cancelled = false;
        // Only an idle activity starts a run: both lists are cleared and the button stays disabled
        // until a result branch enables it. The actual work waits for onGranted with
        // REQUEST_STORAGE_2.
        if (idle) {
            idle = false;
            syncOk = true;
            fileTables.clear();
            indexBeans.clear();
            progressBar.setVisibility(View.VISIBLE);
            syncButton.setEnabled(false);
            syncImage.setImageResource(R.drawable.iv_otg_sync_ok);
            stateText.setText(R.string.sync_ing);
            otgStateText.setText(R.string.otg_connected);
            failedText.setVisibility(View.GONE);
            PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_2, this);
        } else {
            otgStateText.setText(R.string.otg_connected_success_prase_ing);
            failedText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.sync_ing);

            syncButton.setEnabled(false);
        }
    }

    /**
     * Runs the whole pipeline off the UI thread; each branch that stops early posts its view
     * changes through runOnUiThread, because views may only be touched there.
     */
    private void syncInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing measuredata folder means the device has nothing to sync, and this is
                // reported as a successful sync.
                if (!new File(sourcePath + "/measuredata").exists()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            syncButton.setVisibility(View.VISIBLE);
                            syncButton.setEnabled(true);
                            idle = true;
                            otgStateText.setText(R.string.sync_successful);
                            stateText.setText(R.string.i_know);
                        }
                    });
                    return;
                } else {
                    com.bravitec.frame.util.LogUtils.info(TAG, sourcePath);
                    // A Measure_Mode.mode file in the source blocks syncing and is reported with
                    // the dynamic-measurement-in-progress text.
                    if (new File(sourcePath + "/Measure_Mode.mode").exists()) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                syncButton.setVisibility(View.VISIBLE);
                                syncButton.setEnabled(true);
                                idle = true;
                                otgStateText.setText(R.string.dynamic_measure_ing_not_sync);
                                stateText.setText(R.string.i_know);
                            }
                        });
                        return;
                    }
                    // Any earlier working copy is removed, so file counts and index checks only
                    // see this run's data.
                    if (new File(newPath).exists()) {
                        com.bravitec.frame.util.LogUtils.info(TAG, "设备文件路径：" + newPath);
                        deleteRecursively(new File(newPath));
                    }
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();

                    long availableBlocks = stat.getAvailableBlocks();
                    // Free space in MB is available blocks times block size divided by 1024 twice;
                    // 500000 blocks of 4096 bytes give about 1953 MB.
                    double availableSize = (double) (availableBlocks * blockSize) / 1024 / 1024;
                    File pathFile = new File(sourcePath + "/measuredata");
                    dataSize = sizeInBytes(pathFile);
                    double fileSize = sizeInMb(pathFile);
                    // At least 500 MB must stay free after the copy: with 1953 MB free and 1600 MB
                    // of data the margin is 353 MB, so the run stops and the activity finishes.
                    if (availableSize - fileSize <= 500) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                DialogHelper.showToast(OtgSyncDialogActivity.this, getString(R.string.phone_space_insufficient_please_clean));
                                OtgSyncDialogActivity.this.finish();
                            }
                        });
                        deleteRecursively(new File(newPath));
                        return;
                    } else {

                        File file = new File(newPath);
                        if (file.exists()) {

                            deleteRecursively(file);
                        }
                        try {
                            // A copy failure finishes the activity; the partial working copy is
                            // removed by the cleanup near the start of the next run.
                            copyDirectory(sourcePath + "/measuredata", newPath);
                        } catch (Exception e) {
                            //此处提示文件复制错误
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    OtgSyncDialogActivity.this.finish();
                                    DialogHelper.showToast(OtgSyncDialogActivity.this, getString(R.string.file_copy_abnormal_recopy));
                                }
                            });
                            return;
                        }

                        try {

                            // verifySyncedFiles also fills indexBeans, which processIndexes relies
                            // on. A false result and a thrown exception give different messages: a
                            // file mismatch versus a bad data format.
                            if (!verifySyncedFiles()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        DialogHelper.showToast(OtgSyncDialogActivity.this, getString(R.string.connected_otg_line));
                                        OtgSyncDialogActivity.this.finish();
                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    DialogHelper.showToast(OtgSyncDialogActivity.this, getString(R.string.data_in_wrong_format));
                                    OtgSyncDialogActivity.this.finish();
                                }
                            });
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                otgStateText.setText(R.string.otg_connected_success_start_prase);
                            }
                        });
                        // idle is set false again from this worker thread; the UI branches below
                        // and in processIndexes set it back.
                        idle = false;
                        file = new File(newPath);
                        // If the working folder is absent at this point, the user is told to
                        // measure before syncing.
                        if (!file.exists()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    syncButton.setVisibility(View.VISIBLE);
                                    syncButton.setEnabled(true);
                                    idle = true;
                                    otgStateText.setText(R.string.please_sync_please_measure);
                                    stateText.setText(R.string.i_know);
                                }
                            });
                            return;
                        } else {
                            boolean hasIndexFile = false;
                            // Only the top level of the working folder is scanned; the first entry
                            // whose path contains one of the three index names triggers a single
                            // processIndexes call, which handles every entry already collected,
                            // and the loop stops.
                            File[] files = file.listFiles();
                            for (File f : files) {
                                if (f.getAbsolutePath().contains("CalibMeasure_Index") || f.getAbsolutePath().contains("SingleMeasure_Index") || f.getAbsolutePath().contains("DynamicMeasureProcess_Index.txt")) {
                                    hasIndexFile = true;
                                    processIndexes();
                                    break;
                                }
                            }
                            // Without an index file there is nothing to process, and the run ends
                            // with the no-data message.
                            if (!hasIndexFile) {
                                //没有索引文件
                                LogUtils.info(TAG, "fine");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        syncButton.setVisibility(View.VISIBLE);
                                        syncButton.setEnabled(true);
                                        idle = true;
                                        otgStateText.setText(R.string.not_data_sync);
                                        stateText.setText(R.string.i_know);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Counts regular files under a folder; folders add only what they contain, so a folder holding
     * a.txt and sub/b.txt gives 2 and empty folders add nothing. A missing folder gives 0, and a
     * listed entry that no longer exists makes that level return 0.
     */
    private int countFiles(File folder) {
        int count = 0;
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] f = folder.listFiles();
                for (File file : f) {
                    if (!file.exists()) {
                        return 0;
                    }
                    count += countFiles(file);
                }
            } else {
                return 1;
            }
        }
        return count;
    }

    /**
     * Checks each line of one index file and appends a SyncIndexBean with the line and its parsed
     * header to indexBeans for each line that passes. A line is split on '/', and segments 1 to 3
     * name the account folder, the record folder and the header file; a line with fewer than four
     * segments throws, which reaches the caller as an exception rather than false. Returns false
     * at the first failing line.
     */
    private Boolean validateIndexFile(String path) throws Exception {
        BufferedReader childReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        String fileLine = null;
        while ((fileLine = childReader.readLine()) != null) {
            String[] data = fileLine.split("/");
            SyncFileBean bean = null;
            // Every segment and derived name must pass isPlainName so built paths stay under
            // newPath. Dropping the last five characters of data[3] gives the measurement folder,
            // e.g. 'item1.abcd' becomes 'item1'; a data[3] shorter than five characters throws.
            if (!isPlainName(data[1]) || !isPlainName(data[2]) || !isPlainName(data[3])
                    || !isPlainName(data[1].split("_")[0])
                    || !isPlainName(data[2].replace("R", ""))
                    || !isPlainName(data[3].substring(0, data[3].length() - 5))) {
                return false;
            }
            // The header file is looked up with data[2] unchanged, including any 'R' characters.
            File file = new File(newPath + "/" + data[1] + "/" + data[2] + "/" + data[3]);
            if (!file.exists()) {
                return false;
            } else {
                // A null bean means the header could not be read.
                bean = parseFileHeader(newPath + "/" + data[1] + "/" + data[2] + "/" + data[3]);
                if (bean == null) {
                    return false;
                }
                String beanMeaNum = bean.getMeaNum();
                // meaNum is later used in file names, so a separator in it rejects the line.
                if (beanMeaNum != null && (beanMeaNum.indexOf('/') >= 0 || beanMeaNum.indexOf('\\') >= 0)) {
                    return false;
                }
                // Every 'R' is removed from the record folder name for the data path, so 'R12'
                // becomes '12' and the measurement file is newPath/account/12/item1/0.txt.
                data[2] = data[2].replace("R", "");
                String meaPath = newPath + "/" + data[1] + "/" + data[2] + "/" + data[3].substring(0, data[3].length() - 5) + "/0.txt";
                // The header's MD5 must match 0.txt, except for dynamic measurements (meaType 3),
                // which pass either way.
                if (!DigestUtil.verifyFileMd5(bean.getMeaMd5(), meaPath)) {
                    //对动态数据不进行MD5校验
                    if (bean.getMeaType() != 3) {
                        LogUtils.info(TAG, bean.getMeaMd5() + "=======" + meaPath);
                        return false;
                    }
                }
            }
            SyncIndexBean indexBean = new SyncIndexBean();
            indexBean.setIndexFileName(fileLine);
            indexBean.setIndexSync(bean);
            indexBeans.add(indexBean);
        }
        childReader.close();
        LogUtils.info(TAG, path + "+++++++++++++++++very");
        return true;
    }

    /**
     * Rejects null, the name '..', and any name containing a forward or back slash.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    // 检验复制后的数据文件和索引文件的完整性
    private Boolean verifySyncedFiles() throws Exception {
        // The copy is checked first by comparing regular file counts of source and copy; then each
        // of the three index files that exists is validated in turn. With no index file present
        // the result is true.
        File sourceDir = new File(sourcePath + "/measuredata");
        File dir = new File(newPath);// 同步文件的存放路径
        int sourceCount = countFiles(sourceDir);
        int newCount = countFiles(dir);
        if (sourceCount != newCount) {
            LogUtils.info(TAG, sourceCount + "---" + newCount);
            return false;
        }
        if (new File(newPath + "/" + "CalibMeasure_Index.txt").exists()) {
            if (!validateIndexFile(newPath + "/" + "CalibMeasure_Index.txt")) {

                LogUtils.info(TAG, "CalibMeasure_Index" );
                return false;
            }
        }
        if (new File(newPath + "/" + "SingleMeasure_Index.txt").exists()) {
            if (!validateIndexFile(newPath + "/" + "SingleMeasure_Index.txt")) {

                LogUtils.info(TAG, "SingleMeasure_Index" );

                return false;
            }
        }
        if (new File(newPath + "/" + "DynamicMeasureProcess_Index.txt").exists()) {
            if (!validateIndexFile(newPath + "/" + "DynamicMeasureProcess_Index.txt")) {

                LogUtils.info(TAG, "DynamicMeasureProcess_Index.txt" );

                return false;
            }
        }
        return true;
    }

    /**
     * Sums sizes in MB file by file, converting each length separately; a missing path gives 0.
     */
    private double sizeInMb(final File path) {
        double size = 0;
        if (path == null || !path.exists()) {
            return size;
        }
        if (!path.isDirectory()) {
            size += (double) path.length() / 1024 / 1024;
            return size;
        }
        File[] list = path.listFiles();
        for (File f : list) {
            size += sizeInMb(f);
        }
        return size;
    }

    /**
     * Same walk as sizeInMb but in whole bytes, skipping null entries; used for the
     * before-and-after comparison with dataSize.
     */
    private long sizeInBytes(final File path) {
        long size = 0;
        if (path == null || !path.exists()) {
            return size;
        }
        if (!path.isDirectory()) {
            size += path.length();
            return size;
        }
        final File[] list = path.listFiles();
        for (File f : list) {
            if (f != null) {
                size += sizeInBytes(f);
            }
        }
        return size;
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        failedText = (TextView) findViewById(R.id.tv_failed);
        syncImage = (ImageView) findViewById(R.id.iv_otg_sync);
        otgStateText = (TextView) findViewById(R.id.tv_otg_state);
        stateText = (TextView) findViewById(R.id.tv_state);
        syncButton = ((LinearLayout) findViewById(R.id.btn_sync_data));
        // Stays disabled until a branch of the run enables it.
        syncButton.setEnabled(false);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing marks the run cancelled, so processIndexes stops before the next index
                // and neither saves nor uploads; the activity finishes whether or not a reader was
                // open.
                idle = true;
                progressBar.setVisibility(View.GONE);
                cancelled = true;
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                        com.bravitec.frame.util.LogUtils.info("feng", "success");
                        newPath = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                finish();

            }
        });
    }

    // 复制文件夹
    private void copyDirectory(final String sourceDir, final String newDir) throws Exception {
        // Null arguments or a missing source return without copying or creating anything.
        if (sourceDir == null || newDir == null) return;
        File path = new File(sourceDir);
        if (!path.exists())
            return;
        File dest = new File(newDir);
        // The destination tree is created as needed; existing files of the same name are
        // overwritten.
        if (!dest.exists())
            dest.mkdirs();
        String[] list = path.list();
        for (int i = 0; i < list.length; i++) {
            File file;
            if (sourceDir.endsWith(File.separator))
                file = new File(sourceDir + list[i]);
            else
                file = new File(sourceDir + File.separator + list[i]);
            FileInputStream input = null;
            FileOutputStream output = null;
            // Files are copied through a 1 KB buffer; subfolders are copied by recursion under the
            // same rules.
            if (file.isFile()) {
                input = new FileInputStream(file);
                output = new FileOutputStream(newDir + "/" + file.getName().toString());
                byte[] buffer = new byte[1024];
                int temp = 0;
                while ((temp = input.read(buffer)) != -1) {
                    output.write(buffer, 0, temp);
                }
            }
            if (file.isDirectory()) {
                copyDirectory(sourceDir + "/" + list[i], newDir + "/" + list[i]);
            }
            // Output is flushed and synced to storage before closing; an error while closing is
            // only printed, while read and write errors propagate to the caller.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.flush();
                    output.getFD().sync();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes a tree except files whose path contains DynamicMeasure_Index.txt,
     * CalibMeasure_Pre_Index.txt or '.cres', or whose lowercased path contains '/r/', so
     * '/data/R/x.txt' is kept. A folder is deleted after its contents, and one that still holds
     * kept files remains, since File.delete does not remove non-empty directories.
     */
    private void cleanFiles(File rootPath) {
        if (!rootPath.exists()) {
            return;
        }
        if (rootPath.isFile()) {
            if (!rootPath.getAbsolutePath().contains("DynamicMeasure_Index.txt") &&
                    !rootPath.getAbsolutePath().contains("CalibMeasure_Pre_Index.txt") && !rootPath.getAbsolutePath().contains(".cres") &&
                    !rootPath.getAbsolutePath().toLowerCase().contains("/r/")) {
                rootPath.delete();
            }
            return;
        } else if (rootPath.isDirectory()) {
            File[] sdFiles = rootPath.listFiles();
            if (sdFiles == null || sdFiles.length == 0) {
                LogUtils.info(TAG, rootPath.getAbsolutePath().toLowerCase());
                rootPath.delete();
                return;
            }
            for (File file : sdFiles) {
                cleanFiles(file);
            }
            rootPath.delete();
        }
    }

    /**
     * Deletes a file or a folder tree depth-first, ignoring each delete result; a missing path
     * does nothing.
     */
    private void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        } else if (file.isDirectory()) {
            File[] sdFiles = file.listFiles();
            if (sdFiles == null || sdFiles.length == 0) {
                file.delete();
                return;
            }
            for (File rootPath : sdFiles) {
                deleteRecursively(rootPath);
            }
            file.delete();
        }
    }

    /**
     * Runs on the worker thread after verifySyncedFiles has filled indexBeans. An empty list ends
     * with the no-data message; otherwise each index is processed in order until cancelled, then
     * the rows are saved and the upload is started from index 0.
     */
    private void processIndexes() {
        try {
            if (indexBeans.size() == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        syncButton.setVisibility(View.VISIBLE);
                        syncButton.setEnabled(true);
                        idle = true;
                        otgStateText.setText(R.string.not_data_sync);
                        stateText.setText(R.string.i_know);
                    }
                });
            } else {
                for (int i = 0; i < indexBeans.size(); i++) {
                    if (cancelled) {
                        break;
                    }
                    processIndex(i);
                }
                // A cancelled run saves nothing, starts no upload and posts no final UI update.
                if (!cancelled) {
                    saveUploadRecords();
                    LogUtils.info(TAG, "开始上传");
                    UploadManager manager = new UploadManager();
                    manager.setListener(this);
                    manager.startUpload(0);
                    idle = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The source is cleaned only when its byte size still equals dataSize
                            // taken before the copy and the rows were saved; otherwise source data
                            // stays on the device. Index files go first, then cleanFiles removes
                            // the rest except the kept names.
                            if (sizeInBytes(new File(sourcePath + "/measuredata")) == dataSize) {
                                if (syncOk) {
                                    deleteIndexFiles();
                                    cleanFiles(new File(sourcePath + "/measuredata"));
                                }
                            }
                            syncButton.setVisibility(View.VISIBLE);
                            syncButton.setEnabled(true);
                            otgStateText.setText(R.string.sync_success);

                            stateText.setText(R.string.sync_success);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception e1) {
            // Any exception from processIndex, from saving or from starting the upload ends the
            // run in a failure state and marks it cancelled.
            runOnUiThread(new Runnable() {
                public void run() {
                    idle = true;
                    syncButton.setVisibility(View.VISIBLE);
                    syncButton.setEnabled(true);
                    otgStateText.setText(R.string.data_exception);
                    stateText.setText(R.string.sync_fail);
                    progressBar.setVisibility(View.GONE);
                    cancelled = true;
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        reader = null;
                    }
                }
            });
            return;
        }
    }

    /**
     * Writes all rows in one ActiveAndroid transaction; if a save throws, the transaction ends
     * without being marked successful and syncOk becomes false, so the source is not cleaned.
     * fileTables is emptied in every case.
     */
    private void saveUploadRecords() {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < fileTables.size(); i++) {
                UploadFileTable.saveOrUpdate(fileTables.get(i));
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            syncOk = false;
        } finally {
            ActiveAndroid.endTransaction();
            fileTables.clear();
        }
    }

    /**
     * Turns one validated index entry into a local compressed file and an upload row. The header's
     * meaNum loses its last seven characters and the rest must parse as a long start time; the
     * stop time adds meaTime seconds, so a trimmed value of 5000 with meaTime 60 gives start 5000
     * and stop 65000.
     */
    private void processIndex(final int idx) throws Exception {
        if (cancelled) return;
        SyncIndexBean indexBean = indexBeans.get(idx);
        String fileLine = indexBean.getIndexFileName();
        String[] data = fileLine.split("/");
        LogUtils.info(TAG, fileLine.toString());
        SyncFileBean bean = indexBean.getIndexSync();
        LogUtils.info(TAG, bean.toString());
        data[2] = data[2].replace("R", "");
        String filePath = data[3].substring(0, data[3].length() - 5);
        // A meaNum shorter than seven characters throws, which fails the whole run in
        // processIndexes.
        String meaNum = bean.getMeaNum().substring(0, bean.getMeaNum().length() - 7);
        // 检测是否重复同步
        if (UploadFileTable.containFile(bean.getMeaNum(), mapMeasureType(bean.getMeaType()))) {
            return;
        }
        String sourceFile = newPath + "/" + data[1] + "/" + data[2] + "/" + filePath + "/" + "0.txt";
        String sourceDir = newPath + "/" + data[1] + "/" + data[2] + "/" + filePath;
        // The account is the first path segment up to its first underscore; it names the target
        // folder.
        String account = data[1].split("_")[0];
        LogUtils.info(TAG, "account------" + account);
        // 动态测量
        if (bean.getMeaType() == 3) {
            // Dynamic measurements keep their whole folder: it is copied to the save path,
            // compressed to a .zip beside it, and then removed so only the zip remains. A row is
            // added only if the copied folder exists.
            String targetDir = PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum;
            File targetFile = new File(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum);
            LogUtils.info(TAG, targetFile.getAbsolutePath());
            // An older target folder is removed so the copy does not merge with stale files.
            if (targetFile.exists()) {
                deleteRecursively(targetFile);
            }
            copyDirectory(sourceDir, targetDir);
            if (new File(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum).exists()) {
                ZipUtils.compress(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum, PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum + ".zip");

                deleteRecursively(new File(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum));

                UploadFileTable table = new UploadFileTable();
                table.setFilePath(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + MeasureTagCodes.getTagPrefix(deviceType, MeasureTagCodes.dynaType) + meaNum + ".zip");
                table.setIsUploadSuccess(0);
                table.setMeaNum(bean.getMeaNum());
                table.setType(mapMeasureType(bean.getMeaType()));
                table.setUserId(bean.getMeaId());
                table.setStartTime(Long.parseLong(meaNum));
                table.setStopTime(Long.parseLong(meaNum) + bean.getMeaTime() * 1000L);
                table.setBptagNumber(bean.getBptagNumber());
                table.setBpTag(bean.getBptag());
                fileTables.add(table);
            }
        } else {
            // 单次和校准测量
            int pro = 0;
            // Internal type 0 uses the nibp prefix and every other non-dynamic type uses the enhs
            // prefix.
            if (bean.getMeaType() == 0) {
                pro = MeasureTagCodes.nibpType;
            } else {
                pro = MeasureTagCodes.enhsType;
            }
            String prefix = MeasureTagCodes.getTagPrefix(deviceType, pro);
            File sPath = new File(PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account);
            if (!sPath.exists()) {
                sPath.mkdirs();
            }
            String filename = PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + account + "/" + prefix + meaNum + ".txt";
            // Only 0.txt is copied, named prefix plus trimmed meaNum plus .txt; gzipFile makes the
            // .gz named in the row, and cleanFiles then removes the .txt unless its path matches a
            // kept pattern.
            copyFile(sourceFile, filename);
            gzipFile(filename);
            LogUtils.info(TAG, filename);
            UploadFileTable table = new UploadFileTable();
            table.setFilePath(filename + ".gz");
            table.setIsUploadSuccess(0);
            table.setMeaNum(bean.getMeaNum());
            table.setType(mapMeasureType(bean.getMeaType()));
            table.setUserId(bean.getMeaId());
            table.setStartTime(Long.parseLong(meaNum));
            table.setStopTime(Long.parseLong(meaNum) + bean.getMeaTime() * 1000L);
            table.setBptagNumber(bean.getBptagNumber());
            table.setBpTag(bean.getBptag());
            // Only single and calibration rows carry the header's MD5.
            table.setFilehashTxt(bean.getMeaMd5());
            fileTables.add(table);
            cleanFiles(new File(filename));
        }
    }

    /**
     * An existing .gz is deleted first, and compression runs only if that target is then absent.
     */
    private void gzipFile(String path) throws Exception {
        String gzFile = path + ".gz";
        File file = new File(gzFile);
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            GzipUtils.compressFile(new File(path), true);
        }
    }

    /**
     * Reads up to the first 200 bytes of a header file and slices fields around the first comma;
     * with no comma in the buffer the offsets are taken from position 0. An IOException returns
     * null, while a bptag whose last two characters are not digits throws NumberFormatException to
     * the caller.
     */
    private SyncFileBean parseFileHeader(String path) {

        SyncFileBean bean = null;

        File file = new File(path);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buf = new byte[200];
            is.read(buf);
            if (buf.length == 0) {
                return null;
            }
            int commaIndex = 0;
            for (int i = 0; i < buf.length; i++) {
                if (buf[i] == ',') {
                    commaIndex = i;
                    break;
                }
            }
            // Offsets are relative to the comma at commaIndex, and the end bounds are inclusive. For
            // example, with the comma at byte 6: meaId is bytes 0..5, type is byte 7, time is
            // bytes 9..11, meaNum is bytes 13..32, the MD5 is bytes 34..65 and bptag is bytes
            // 69..100.
            String meaId = ByteParser.bytesToString(buf, 0, commaIndex - 1);
            int type = ByteParser.bytesToInt(buf, commaIndex + 1, commaIndex + 1);
            int time = ByteParser.bytesToInt(buf, commaIndex + 3, commaIndex + 5);
            String meaNum = ByteParser.bytesToString(buf, commaIndex + 7, commaIndex + 26);
            String meaMd5 = ByteParser.bytesToString(buf, commaIndex + 28, commaIndex + 59);
            String bptag = ByteParser.bytesToString(buf, commaIndex + 63, commaIndex + 94);
            bean = new SyncFileBean();
            LogUtils.info(TAG, type + "===type");
            int dataType = 0;
            // Header type 1 becomes meaType 0, 2 becomes 1 and 8 becomes 3 (dynamic); any other
            // value stays 0.
            if (type == 1) {
                dataType = 0;
            } else if (type == 2) {
                dataType = 1;
            } else if (type == 8) {
                dataType = 3;
            }

            bean.setMeaId(meaId);
            bean.setMeaType(dataType);
            bean.setMeaTime(time);
            bean.setMeaNum(meaNum);
            bean.setMeaMd5(meaMd5);
            LogUtils.info(TAG, bptag + "-------bptag");
            // A 32-character bptag splits into a 30-character tag and a two-digit number, e.g. one
            // ending in '07' gives number 7; other lengths leave both unset.
            if (!TextUtils.isEmpty(bptag) && bptag.length() == 32) {
                String tag = bptag.substring(0, bptag.length() - 2);
                int number = Integer.parseInt(bptag.substring(bptag.length() - 2, bptag.length()));
                bean.setBptag(tag);
                bean.setBptagNumber(number);
            }

        } catch (IOException e) {
            LogUtils.info(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {

                }
            }
        }
        return bean;
    }

    /**
     * Removes the three index files from the source; it is called only when syncOk is still true
     * and the source size is unchanged.
     */
    private void deleteIndexFiles() {
        File singleIndexFile = new File(sourcePath + "/measuredata/SingleMeasure_Index.txt");
        File dynamicIndexFile = new File(sourcePath + "/measuredata/DynamicMeasureProcess_Index.txt");
        File calibIndexFile = new File(sourcePath + "/measuredata/CalibMeasure_Index.txt");
        if (singleIndexFile.exists()) {
            singleIndexFile.delete();
        }
        if (dynamicIndexFile.exists()) {
            dynamicIndexFile.delete();
        }
        if (calibIndexFile.exists()) {
            calibIndexFile.delete();
        }
    }

    // 复制文件
    public void copyFile(String oldPath, String newPath) throws IOException {
        // An existing target is passed to cleanFiles, which keeps it if its path matches a kept
        // pattern, and the FileOutputStream then overwrites it. A missing source copies nothing
        // and returns normally.
        File oldFile = new File(oldPath);
        File otherfile = new File(newPath);
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        if (otherfile.exists()) {
            cleanFiles(otherfile);
        }
        File newFile = new File(newPath);
        if (oldFile.exists()) {
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.flush();
                    fs.getFD().sync();
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFinished() {
    }

    /**
     * Permission for REQUEST_STORAGE_2 is the only trigger for the background run requested by
     * startSync.
     */
    @Override
    public void onGranted(int requestCode) {
        if (requestCode == PermissionUtil.REQUEST_STORAGE_2) {
            syncInBackground();
        }
    }

    /**
     * A denial only resets idle, so a later startSync can try again.
     */
    @Override
    public void onDenied(int requestCode) {
        if (requestCode == PermissionUtil.REQUEST_STORAGE_2) {
            idle = true;
        }
    }

    /**
     * Maps the internal meaType to the upload type: 0 to 1, 1 to 0, 3 to 2, anything else to -1.
     * Combined with parseFileHeader, header type 1 ends up as upload type 1 and header type 8 as
     * upload type 2.
     */
    private int mapMeasureType(int type) {
        switch (type) {
            case 0:
                return 1;//单次
            case 1:
                return 0;//校准
            case 3:
                return 2;
        }
        return -1;
    }
}
