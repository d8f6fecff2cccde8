/*
 * File helpers that work on plain paths: deleting a file, finding the app's external files folder
 * and copying an asset out to a path. Failures come back as false, and copyAsset also logs them
 * through LogUtils.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Returns true only when a file was there and is deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        // Directories are never deleted here, because isFile is false for them.
        return file.isFile() && file.delete();
    }

    /**
     * The app's external files folder, or its sub folder (made when missing) when sub is not null.
     */
    public static String getFilesPath(Context context, String sub) {
        return context.getExternalFilesDir(sub).getAbsolutePath();
    }

    public static boolean copyAsset(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            LogUtils.log("FileUtils", "copyAsset %s: %s", assetName, e);
            return false;
        }
    }
}
