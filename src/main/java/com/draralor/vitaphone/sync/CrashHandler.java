/*
 * Installs a process-wide handler for uncaught exceptions that uploads each stack trace, can show
 * a toast and write a log file, and then either passes the crash to the handler that was installed
 * before it or exits the application. init must run first: it records the previous default
 * handler, registers this instance and reads the log directory and the write-log flag, all of
 * which the crash path uses. Whether the crash is passed on or the app exits depends on
 * handleException's result, which comes from the write-log flag and debugMode.
 */
package com.draralor.vitaphone.sync;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.CrashBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    // 单例模式
    private static CrashHandler instance;

    // 默认异常处理器
    private UncaughtExceptionHandler defaultHandler;

    private Context context;
    private VitaPhoneApplication application;

    // 日志路径
    private String logDirectory;

    /**
     * Overwritten in the constructor with LogUtils.enabled; when true, handleException returns
     * false, so a previous handler, if any, still gets the crash.
     */
    private boolean debugMode = true;

    /**
     * Read from a boolean resource in init; when false, no toast or file is produced and
     * handleException returns false.
     */
    private boolean writeLogFile;

    private CrashHandler() {
        debugMode = LogUtils.enabled;
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     *
     * @return crashHandler
     */
    public static CrashHandler getInstance() {
        // Created lazily on the first call and shared after that.
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * Records the current default handler before replacing it, so that uncaughtException can still
     * reach it.
     */
    public void init(Context context, VitaPhoneApplication application) {
        this.context = context;
        this.application = application;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        //初始化日志路径
        logDirectory = PathUtils.getFullPath(this.context
                .getString(R.string.path_error_log));

        writeLogFile = context.getResources().getBoolean(R.bool.is_write_error_log);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is passed on only when handleException returns false and a previous handler
        // exists; for example with writeLogFile false and a previous handler, that handler runs
        // and exit is not called. With no previous handler, the code falls through to exit even
        // after a false result.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
            return;
        }
        // The 2 s pause keeps the process alive while the toast thread, if one was started, shows
        // its message.
        SystemClock.sleep(2000);
        //退出程序
        application.exit();
    }

    // 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成
    private boolean handleException(Throwable ex) {
        // A null throwable is neither reported nor logged and is left to the previous handler.
        if (ex == null) return false;
        reportCrash(ex);
        SystemClock.sleep(1000);
        if (!writeLogFile) return false;
        //使用toast提示程序即将退出

        new Thread() {
            public void run() {
                // Toast needs a Looper on the calling thread, so this worker prepares one and then
                // loops to process the toast's messages.
                Looper.prepare();
                Toast.makeText(context,
                        R.string.program_has_exception_going_to_exit
                        , Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        writeLog(ex);

        // With debugMode true, the crash is still passed on after the file is written.
        return !debugMode;
    }


    /*****
     * 收集异常堆栈并上报
     */
    private void reportCrash(Throwable ex) {
        // The stack trace of ex and of each cause in its chain is gathered into one string and
        // stamped with the current time in milliseconds.
        CrashBean bean = new CrashBean();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        bean.setTrace(sw.toString());
        bean.setTs(System.currentTimeMillis());

        // The response callback is empty, so the upload result is ignored.
        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(final int code, final Object data, final int urlId, int requestId) {

            }
        });

        // Both operands are string constants that differ, so the condition is always true and
        // uploadCrash runs on every report.
        if (!"release".equalsIgnoreCase("debug")) {
            apiClient.uploadCrash(bean);
        }


    }

    /**
     * Writes the same stack-trace text as reportCrash to a new UTF-8 file named
     * vita-<yyyy_MM_dd-HH_mm_ss>-<epoch millis>.log, and returns that name, or null if any step
     * throws.
     */
    private String writeLog(Throwable ex) {
        StringBuffer logStringBuffer = new StringBuffer();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        logStringBuffer.append(result);

        DateFormat df = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");
        try {
            long timeStamp = System.currentTimeMillis();
            String time = df.format(new Date()); // 当前时间
            String fileName = "vita-" + time + "-" + timeStamp + ".log";
            File dir = new File(logDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The path is joined by plain concatenation, so logDirectory must end with a separator
            // for the file to go inside the created directory.
            FileOutputStream fos = new FileOutputStream(logDirectory + fileName);
            fos.write(logStringBuffer.toString().getBytes(Charset.forName("utf-8")));
            fos.close();
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }

        return null;

    }
}
