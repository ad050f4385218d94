/*
 * Sets up process-wide services once at startup: crash reporting, the image loader, push
 * messaging, then the database folder and database configuration, then the app's file paths. The
 * database folder is chosen from ConfigUtils.ISTEST and must be set before DbFoundation.config
 * receives it. getInstance returns the running application, and is null until onCreate has run.
 * exitAPP finishes every activity held in activityList and then ends the process.
 */
package com.garneno.hol.android.jkda.wys;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.garneno.android.platform.db.DbFoundation;
import com.garneno.hol.android.jkda.wys.utils.ConfigUtils;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.LinkedList;
import java.util.List;

public class JztApplication extends Application {

    /**
     * Read by exitAPP, which calls finish on each entry in list order.
     */
    public List<Activity> activityList = new LinkedList<Activity>();
    /**
     * 数据文件夹
     */
    private static String DATA_BASE_PATH;
    /**
     * 数据库名字
     */
    private static String DATA_BASE_NAME = "jztdoctor.db";

    private static JztApplication instance;

    public static JztApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps, so code they reach can already call getInstance.
        instance = this;
        initCrashInfo();
        initGloalData();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Any ISTEST value other than "0" puts the database under external storage; "0" puts it
        // under the app's own data folder.
        if (!"0".equals(ConfigUtils.ISTEST)) {
            DATA_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JZTDB/";
        } else {
            DATA_BASE_PATH = "data/data/" + getPackageName() + "/JZTDB/";
        }
        // Must follow the branch above, which fills DATA_BASE_PATH; before that it is null.
        DbFoundation.config(DATA_BASE_PATH, DATA_BASE_NAME, R.raw.jztblb);
        FileUtils.CreatePath();
    }

    private void initCrashInfo() {
        PgyCrashManager.register(this);

    }

    public void initGloalData() {
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");

        // Memory cache is 5 * 1024 * 1024 = 5,242,880 bytes, disc cache 20 * 1024 * 1024 =
        // 20,971,520 bytes with at most 100 files, and thread priority is NORM_PRIORITY 5 - 2 = 3;
        // LIFO loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(20)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024).discCacheSize(20 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                // 设置图片下载和显示的工具类
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs() // Remove for release app
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    /**
     * 退出应用程序
     */
    public void exitAPP() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Ends the process with status 0 right after the finish calls are issued.
        System.exit(0);
    }


}
