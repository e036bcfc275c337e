package net.renvonia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The image of a local file, as the program's login and splash screens read it.
 */
public class BitmapUtil {

    /**
     * null when the file is missing or is no image.
     */
    public static Bitmap getLocalBitmap(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
