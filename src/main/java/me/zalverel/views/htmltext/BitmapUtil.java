/*
 * Image helpers: download a URL into the shared download folder, check whether that download is
 * already there, scale, compress to JPEG under a size limit, save bytes, resolve a Uri to a file
 * path and decode a local file. Download, the existence check and save all turn a URL or path into
 * a local file name the same way. Each takes the text after the last slash and resolves it through
 * FileUtils. So a URL checked by isExistNetImage maps to the same file downNetImage writes.
 */
package me.zalverel.views.htmltext;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import me.zalverel.utils.LogUtil;

public class BitmapUtil {

    // 下载网络图片
    public static String downNetImage(Context context, String urlString) {
        InputStream is = null;
        BufferedOutputStream os = null;
        String picPath = null;
        try {
            String fileName = "temp.jpg";
            // The file name is the last path segment, so a string ending in "/a/b.png" gives
            // "b.png". With no slash, or one only at position 0, every such URL shares "temp.jpg".
            int index = urlString.lastIndexOf("/");
            if (index <= 0) {
                picPath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
            } else {
                fileName = urlString.substring(index + 1);
                picPath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
            }
            File file = new File(picPath);
            // An existing file counts as already downloaded and is returned without touching the
            // network. Different URLs with the same last segment share that file.
            if (file.exists()) {
                return picPath;
            }
            URL url = new URL(urlString);
            is = new BufferedInputStream(url.openStream(), 1024);
            os = new BufferedOutputStream(new FileOutputStream(file), 1024);
            copy(is, os);
            return picPath;
        } catch (IOException e) {
            // On failure the partial file is deleted and null is returned, so a failed download
            // leaves no file for isExistNetImage to find.
            e.printStackTrace();
            if (picPath != null) {
                new File(picPath).delete();
            }
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 调节图片尺寸，按目标宽度等比缩放
    public static Bitmap getZoomBitmap(Bitmap zoomBitmap, int destWidth) {
        int srcWidth = zoomBitmap.getWidth();
        int srcHeight = zoomBitmap.getHeight();
        // 计算得到图片的缩放倍数
        Matrix matrix = new Matrix();
        // This is the target height for the same aspect ratio, worked in int arithmetic. Going to
        // width 300 from 400 by 200 gives 150, so both scales are 0.75; any remainder of the
        // division is dropped.
        float zoomValue = destWidth * srcHeight / srcWidth;
        matrix.postScale((float) destWidth / (float) srcWidth, zoomValue / (float) srcHeight);

        // 调用Bitmap的createBitmap方法得到一系列的矩阵操作后的位图
        return Bitmap.createBitmap(zoomBitmap, 0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight(), matrix, true);
    }

    //判断网络图片是否已经下载
    public static boolean isExistNetImage(Context context, String urlString) {
        String picPath = null;
        String fileName = "temp.jpg";
        int index = urlString.lastIndexOf("/");
        if (index <= 0) {
            picPath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
        } else {
            fileName = urlString.substring(index + 1);
            picPath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
        }
        // FileUtils returns null when it cannot create the folder, and that counts as not
        // downloaded.
        if (TextUtils.isEmpty(picPath)) return false;
        File file = new File(picPath);
        return file.exists();
    }

    /*

     * 复制

     */

    private static void copy(InputStream is, OutputStream os) throws IOException {
        int count = 0;
        byte[] buffer = new byte[1024];
        // read returns -1 only at end of stream. Exactly count bytes of each read are written, so
        // a short final read is copied as is.
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * 讲从网络获取的图片转为File放到SD卡中的自定义应用程序的文件夹中
     */
    public static void savaFileToSD(Context context, String filePath, byte[] b) {
        try {
            // 如果手机已插入sd卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String fileName = "temp.jpg";
                // Only the last segment of filePath is kept, so the file lands in the FileUtils
                // download folder, not at filePath.
                int index = filePath.lastIndexOf("/");
                if (index <= 0) {
                    filePath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
                } else {
                    fileName = filePath.substring(index + 1);
                    filePath = FileUtils.getCacheDirDownloadFileStr(context, fileName);
                }
                // 得到文件的输出流
                FileOutputStream fos = new FileOutputStream(filePath);
                // 将获取过来的bytes写入到该文件
                fos.write(b);
                // 及时关闭流
                fos.close();
                LogUtil.d("图片已成功保存到" + filePath);
            } else {
                LogUtil.d("SD卡不存在或者不可读写");
            }
        } catch (Exception e) {
        }

    }

    /**
     * 获取存储 缓存数据 的 目录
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
        // Same layout as FileUtils except that the sub-folder is the caller's, and the path is
        // returned whether or not mkdirs succeeds.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 获取Uri的真实路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        String scheme = uri.getScheme();
        String data = null;
        // With no scheme, or the file scheme, the Uri's own path is the file path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content Uris the media DATA column is read from the first row. A null cursor, an
            // empty result or a missing column leaves null, and so does any other scheme.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    // 读取本地图片
    public static Bitmap getImage(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    // 压缩成不超过 maxBytes 的 JPEG 数据
    public static byte[] bitmapToByteArray(Bitmap bmp, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 each pass and stops at 10, so the result can still exceed maxBytes.
        // With maxBytes 50000, if qualities 100, 90 and 80 stay above it and 70 gives 48000, the
        // loop ends at 70.
        while (out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
