/*
 * Resolves a picked image Uri to a readable file path, and re-encodes an image file as a smaller
 * JPEG. getPath first tries a file Uri's own path, then the MediaStore DATA column, then copies
 * the stream into the cache directory. handleImage decodes at a power-of-two sample size so the
 * longest side is at most MAX_SIDE, then lowers the JPEG quality until the size fits. Failures
 * return null from getPath and an empty string from handleImage.
 */
package com.food.house.baseui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册图片的路径解析与上传前的压缩
 */
public class ImageFileUtils {

    private static final String TAG = "ImageFileUtils";
    /**
     * 压缩后图片最长边的像素上限
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 把相册返回的Uri转成可读的文件路径；无法直接读取时复制到缓存目录。失败返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        // A missing DATA column, an empty cursor or an exception all leave path null, so the
        // method falls through to copying.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query image path failed: " + uri, e);
        }
        // A path that exists but cannot be read is not returned; the stream is copied instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The time-stamped name keeps successive picks from overwriting each other, unless two of
        // them land in the same millisecond.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // A provider that gives no stream results in null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.w(TAG, "copy image failed: " + uri, e);
            return null;
        }
        return copy.getPath();
    }

    /**
     * 缩放并压缩成JPEG，保存到缓存目录
     *
     * @param path    原图路径
     * @param maxSize 压缩后大小上限，单位MB
     * @return 处理后的图片路径，失败返回""
     */
    public static String handleImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode reads the width and height without allocating pixels; an
        // unreadable file leaves them at 0 or -1, which returns an empty string.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        int sampleSize = 1;
        // Example: 4000x3000 tests 4000, 2000 and then 1000 against 1280, ending at sampleSize 4,
        // so the decode is about 1000x750. Integer division means a side of 2561 stops at 2,
        // because 2561/2 is 1280.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        // The long literals keep the MB-to-bytes product from overflowing int; a maxSize of 2
        // gives 2097152 bytes.
        long maxBytes = maxSize * 1024L * 1024L;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality steps through 90, 80 and so on down to 10, which is at most nine encodes; if
        // quality 10 is still too large, that result is kept.
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The JPEG bytes are already in memory, so the bitmap's pixels are released before
        // writing.
        bitmap.recycle();
        // Android把java.io.tmpdir设为应用的缓存目录
        try {
            File file = File.createTempFile("upload_", ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file.getPath();
        } catch (IOException e) {
            Log.w(TAG, "save image failed: " + path, e);
            return "";
        }
    }
}
