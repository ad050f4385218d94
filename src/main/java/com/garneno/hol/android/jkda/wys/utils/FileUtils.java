package com.garneno.hol.android.jkda.wys.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garneno.android.platform.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * The app's folders and images, with FileUtil's camera folder and image options.
 */
public class FileUtils extends FileUtil {

    /**
     * Where recorded voice replies are kept.
     */
    public static String VOICE_PATH = SDPATH + "voice/";

    public static void CreatePath() {
        // mkdirs also creates missing parent folders, and returns false when the folder already
        // exists; its result is ignored.
        new File(VOICE_PATH).mkdirs();
    }

    /**
     * Image loader options with rounded corners of the given radius in pixels.
     */
    public static DisplayImageOptions getRoundOptions(int drawableRes, int radius) {
        return getModelOptions(drawableRes, radius);
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel instead of ARGB_8888's four and drops alpha: a 100x100
        // image needs 20,000 bytes, not 40,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
