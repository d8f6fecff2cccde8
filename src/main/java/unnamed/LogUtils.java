/*
 * Sends each log line to logcat and, once lxApplication has set a path, also to that file.
 */
package unnamed;

import android.util.Log;

import com.aldeza.pihotgo.lxApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class LogUtils {

    /**
     * Formats the line, logs it and appends it to lxApplication.logFilePath when that is set.
     */
    public static void log(String tag, String format, Object... args) {
        String line = String.format(Locale.ENGLISH, format, args);
        Log.d(tag, line);
        if (lxApplication.logFilePath == null) return;
        // The file is opened in append mode and closed after each line, so lines written earlier
        // in the same run are kept.
        try (FileWriter writer = new FileWriter(lxApplication.logFilePath, true)) {
            writer.write(tag + ": " + line + "\n");
        } catch (IOException e) {
            // A file error is reported to logcat and not rethrown.
            Log.e(tag, "log file: " + e);
        }
    }
}
