/*
 * Holds helpers for photo files and image display. They name a capture by the current time, rotate
 * a saved JPEG upright by its EXIF orientation, and build image loader options. The methods share
 * no state. SDPATH is computed once, when the class loads.
 */
package com.garneno.android.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.garneno.android.platform.IOUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * Where the camera writes its pictures.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JztAppFiles/";

    /**
     * "JZT", the given name and the time to the second, e.g. "JZT13812345678" + "20161212103000".
     */
    public static String getFileNameFromDate(String name) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // stamp has second resolution, so two calls with the same name in one second give the same
        // file name.
        return "JZT" + name + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Turns a photo upright as its EXIF orientation says, and writes it back to the same file.
     */
    public static void correctPictureAngle(String path) {
        FileOutputStream os = null;
        try {
            int degree;
            // Only the three plain rotations are handled. A normal, missing or mirrored
            // orientation returns at once and leaves the file untouched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that cannot be decoded gives null. Returning here leaves it as it was.
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // For 90 and 270 the width and height swap, so a 4000x3000 photo becomes 3000x4000.
            // Passing true filters the resampling.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The file is opened for writing only after decoding, because FileOutputStream
            // truncates it. The re-encoded JPEG at quality 90 carries no EXIF orientation, so it
            // is not rotated twice.
            os = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns. On those paths os is still null,
            // and closeIO skips it.
            IOUtils.closeIO(os);
        }
    }

    /**
     * Image loader options showing the drawable while loading, for an empty address and on failure;
     * a radius above 0 rounds the corners.
     */
    public static DisplayImageOptions getModelOptions(int drawableRes, int radius) {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A radius of 0 or less keeps the default displayer, with square corners.
        if (radius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }
}
