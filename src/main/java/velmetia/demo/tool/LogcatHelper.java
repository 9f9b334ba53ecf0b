/*
 * Starts, at most once per process, a background thread that runs logcat with time stamps. The
 * thread appends logcat's output to the app log file from FileUtils and flushes after each chunk.
 * The started flag is checked under the lock, so concurrent calls launch only one thread. That
 * thread runs until logcat's output ends or a write fails.
 */
package velmetia.demo.tool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import velmetia.demo.util.java.FileUtils;

/**
 * Copies the app's log into a file under client/location/log/ while the app runs.
 */
public class LogcatHelper {
    private static final LogcatHelper instance = new LogcatHelper();
    private boolean started;

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static LogcatHelper getInstance(Context context) {
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = FileUtils.getAppLogFile();
                    file.getParentFile().mkdirs();
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                    InputStream in = process.getInputStream();
                    OutputStream out = new FileOutputStream(file, true);
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0;) {
                        out.write(b, 0, n);
                        out.flush();
                    }
                    out.close();
                } catch (Exception e) {
                    Log.e("LogcatHelper", "no log file: " + e);
                }
            }
        }, "LogcatHelper").start();
    }
}
