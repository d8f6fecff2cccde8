/*
 * Reads and writes single values in the app's private preferences file, which is named after the
 * package. get returns whatever type was stored, so callers cast the result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    /**
     * Returns the stored value as it was stored, or defaultValue when the key is missing.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getAll().get(key);
        // The stored type is not checked against defaultValue, so a key stored as Integer 5 and
        // read with a Boolean default still returns Integer 5.
        return value == null ? defaultValue : value;
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        // apply writes to disk asynchronously, but get sees the new value at once.
        editor.apply();
    }
}
