/*
 * Process-wide uncaught-exception hook. init stores the context and places this handler in front
 * of whatever default handler was installed. On a crash it writes the device model, SDK level and
 * stack trace to a timestamped file in the error log directory, logs any failure to do so, and
 * then passes the same thread and exception on to the earlier handler. init must run before any
 * crash, because the log directory is found through the stored context.
 */
package com.hikvision.facerecognition.base;

import android.content.Context;
import android.os.Build;

import com.alromex.ecs.CLog;
import com.hikvision.facerecognition.utils.LocalFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: writes the stack trace of a crash into the app's error log folder, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Skipping when already installed stops a repeated init from storing this object as
        // defaultHandler, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure to write the log is caught here, so the earlier handler still runs.
        try {
            saveCrashInfo(ex);
        } catch (Exception e) {
            CLog.e(TAG, "save crash info failed: " + e.getMessage());
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        // The time has one-second resolution, so the name takes the form
        // crash-yyyy-MM-dd-HH-mm-ss.log with the fields filled in; Locale.US keeps the digits
        // ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File dir = LocalFileUtil.getInstance(context).getLogErrorFilesDir();
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        try {
            out.write(writer.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
