/*
 * Shared numeric limits and the app's directory paths, all built from AppConfig.getAppDir() once,
 * when the class is first loaded.
 */
package com.xs.common;

public final class Constants
{
    public static final Integer ONE = Integer.valueOf(1);
    public static final Integer HOT_COUNT = Integer.valueOf(100);
    public static final Integer NEW_DAYS = Integer.valueOf(5);
    // 同时下载的题库数，不超过 AppRuntime 线程池的核心线程数
    public static final int MAX_DOWNLOADS = 3;

    public static final String ROOT_DIR = AppConfig.getAppDir().getAbsolutePath();
    public static final String IMAGE_DIR = ROOT_DIR + "/image";
    public static final String TEMP_DIR = ROOT_DIR + "/temp";
    public static final String DATA_DIR = ROOT_DIR + "/data";
    public static final String DATA_IMAGE_DIR = DATA_DIR + "/image";
    public static final String LOG_DIR = ROOT_DIR + "/log";
    public static final String IMAGE_FILE_URI = "file://" + DATA_IMAGE_DIR;
}
