package media;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Registers saved snapshots and recordings in the system media store.
 */
public class MediaStoreUtil {

    /**
     * Whether the file exists and is not empty.
     */
    public static boolean isValidFile(String path) {
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * The time given in ms, or now for 0.
     */
    public static long resolveTime(long time) {
        return time == 0L ? System.currentTimeMillis() : time;
    }

    /**
     * The path, title, name and size of a file; the caller adds its time and type. The path
     * column is read-only from Android 10 (inserting it throws), so it is given only before.
     */
    public static ContentValues createValues(String path, long dateTaken) {
        File file = new File(path);
        String name = file.getName();
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Adds a saved JPEG image; time in ms, 0 for now.
     */
    public static void addImage(Context context, String path, long time) {
        if (!isValidFile(path)) {
            return;
        }
        long dateTaken = resolveTime(time);
        ContentValues values = createValues(path, dateTaken);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
