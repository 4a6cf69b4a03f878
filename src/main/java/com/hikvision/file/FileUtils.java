package com.hikvision.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileUtils {

    public static void makesureDirExist(File dir) {
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            FileLog.L.debug("mkdirs failed: " + dir);
        }
    }

    public static void makesureFileExist(File file) {
        if (file == null || file.exists()) {
            return;
        }
        makesureDirExist(file.getParentFile());
        try {
            file.createNewFile();
        } catch (IOException e) {
            FileLog.L.debug("create failed: " + file + " " + e.getMessage());
        }
    }

    /**
     * @return the directory, created when missing; null when it cannot be made
     */
    public static File createDirectory(String path) {
        File dir = new File(path);
        makesureDirExist(dir);
        return dir.isDirectory() ? dir : null;
    }

    /**
     * Deletes a file, or a directory with everything in it. A null file is ignored.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDir(file.getAbsolutePath());
        }
        return file.delete();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     *
     * @return true when the directory is empty afterwards
     */
    public static boolean clearDir(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isDirectory();
        }
        boolean ok = true;
        for (File child : children) {
            ok &= delete(child);
        }
        return ok;
    }
}
