/*
 * Builds the path of a file inside the app's download folder, creating the folder first. The
 * folder is under external storage when that is mounted, otherwise under the app cache directory.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static final String ImagePath = "/zalverel_hci/propImg/";

    /**
     * 获取存储 缓存数据 的 目录
     */
    public static String getCacheDirDownloadFileStr(Context context, String fileName) {
        // Uses ImagePath as the sub-folder; the File constructor collapses its extra slashes.
        return getCacheDirDownloadFileStr(context, ImagePath, fileName);
    }

    /**
     * 判断SDCard上文件夹，没有创建后 获取存储数据 的 目录
     */
    public static String getCacheDirDownloadFileStr(Context context, String subDirName, String fileName) {
        File file;
        // 判断设备是否支持写外部存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 在SD卡上创建目录
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + subDirName);
        } else {
            // 在APP的缓存目录创建目录
            file = new File(context.getCacheDir().getAbsoluteFile() + File.separator + subDirName);
        }
        boolean isMake = true;
        if (!file.exists()) {
            // If the folder is missing and mkdirs fails, null is returned instead of a path; an
            // existing folder always yields a path.
            isMake = file.mkdirs();
        }
        if (isMake) {
            return file.getAbsolutePath() + File.separator + fileName;
        }
        return null;
    }
}
