/*
 * Runs once per process start. It builds a file name from the start time down to the millisecond
 * and keeps the full path in a static field that LogUtils appends to.
 */
package com.aldeza.pihotgo;

import android.app.Application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.FileUtils;

/**
 * Points the log at a new file for each run, so a new record begins at each start.
 */
public class lxApplication extends Application {

    public static String logFilePath = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Locale.ENGLISH keeps the digits of the name in ASCII whatever the phone's language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        logFilePath = new File(FileUtils.getFilesPath(this, "log"), "log_" + name + ".txt").getAbsolutePath();
    }
}
