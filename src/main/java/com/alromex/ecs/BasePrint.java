package com.alromex.ecs;

import com.alromex.bean.LogBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes log entries to a file in the given folder on a background thread. When the file would grow
 * past maxSize bytes it is moved to LOG_FILE + ".bak" (replacing the older one) and a new file is
 * begun, so the log never takes more than twice maxSize.
 */
public class BasePrint {

    public static final String LOG_FILE = "log.txt";

    private static final char[] LEVELS = {'?', '?', 'V', 'D', 'I', 'W', 'E', 'A'};

    private final File logFile;
    private final int maxSize;
    private final BlockingQueue<LogBean> queue = new LinkedBlockingQueue<LogBean>();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public BasePrint(String path, int maxSize) {
        File dir = new File(path);
        dir.mkdirs();
        this.logFile = new File(dir, LOG_FILE);
        this.maxSize = maxSize;
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        doTask(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "BasePrint");
        writer.setDaemon(true);
        writer.start();
    }

    public File getLogFile() {
        return logFile;
    }

    /**
     * Queues an entry; the writer thread hands it to doTask.
     */
    public void addTask(int level, String tag, String value) {
        queue.offer(new LogBean(level, tag, value, System.currentTimeMillis()));
    }

    /**
     * Appends the entry to the log file as one line.
     */
    public void doTask(LogBean bean) {
        String level = bean.level >= 0 && bean.level < LEVELS.length ? String.valueOf(LEVELS[bean.level]) : "?";
        byte[] line;
        try {
            line = (format.format(new Date(bean.time)) + " " + level + "/" + bean.tag + ": " + bean.value + "\n")
                    .getBytes("UTF-8");
        } catch (IOException e) {
            return;
        }
        if (logFile.length() + line.length > maxSize && logFile.length() > 0) {
            File backup = new File(logFile.getPath() + ".bak");
            backup.delete();
            logFile.renameTo(backup);
        }
        OutputStream out = null;
        try {
            logFile.getParentFile().mkdirs();
            out = new FileOutputStream(logFile, true);
            out.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
