/*
 * Writes timestamped lines to a per-day log file on external storage through one shared instance.
 * Ext() creates that instance on first use. init() creates the folder and the dated file, then
 * opens a writer that appends. print() adds and flushes one line, and close() closes the writer.
 * out() returns the instance without creating it, so it gives null until Ext() has run. print()
 * writes nothing until an init() has opened a writer.
 */
package com.telteza.soundbox.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalLog {
    
    /**
     * Created on the first Ext() call and returned by both Ext() and out().
     */
    private static LocalLog mInstance = null;
    private FileWriter mLogWriter;
    private boolean isEnableDebug = false;
    
    /**
     * Creates the instance on first call only, without locking. init() is not run here, so the
     * caller must call it before print() can write.
     */
    public static LocalLog Ext() {
        
        if(mInstance == null) {
            mInstance = new LocalLog();
        }
        
        return mInstance;
    }
    
    public void init() {
                
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();   
        
        long time=System.currentTimeMillis();   
        Date d=new Date(time);   
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");   
        String today = sdf.format(d); 

        // mkdir() creates only this last folder level, and a failure is not reported by the return
        // value check. The later exists() test on the file catches that case.
        String logpath = rootpath + "/Hiting";
        File f = new File(logpath);
        if(f.exists() == false) {
            try {
                f.mkdir();
            }  catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        // The file name includes the day formatted above. A later init() on another day therefore
        // opens a new file, while a second init() on the same day appends to the same file.
        logpath += "/log" + today + ".log";
        f = new File(logpath);
        if(f.exists() == false) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if(f.exists()) {
            try {
                // The new writer is opened before the old one is closed. If opening fails, the
                // previous writer is left in place. On success, close() shuts the old writer and
                // the field takes the new one.
                FileWriter writer = new FileWriter(f, true);
                close();
                mLogWriter = writer;
                LogUtils.d(LocalLog.class, "logFile open success");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d(LocalLog.class, "logFile open failed");
            }
        } else {
            LogUtils.d(LocalLog.class, "logFile create failed");
        }
    }
        
    
    private String getCurrentTime() {
        long time=System.currentTimeMillis();   
        Date d=new Date(time);   
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
        return sdf.format(d);
    }
    
    public static LocalLog out(){
        return mInstance;
    }
        
    public void print(String s) {
        try {
            if(mLogWriter != null) {
                // Each entry ends with CRLF and is flushed at once, so the line reaches the file
                // even if close() is never called.
                mLogWriter.write(getCurrentTime() + ":  " + s + "\r\n");
                mLogWriter.flush();
                LogUtils.d(LocalLog.class, "write log");
            } else {
                LogUtils.d(LocalLog.class, "logwriter is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The field still holds the closed writer after this call. A later print() then throws an
     * IOException, which is caught and printed.
     */
    public void close() {
        try {
            if(mLogWriter != null) {
                mLogWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
