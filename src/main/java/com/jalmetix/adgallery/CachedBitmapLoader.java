/*
 * Fetches images by URL and keeps each as a file in the helper's image directory, named by
 * FileNameEncoder from its URL. loadBitmap answers at once from the weak-reference map in
 * BitmapCache or from that file. Otherwise it returns null and starts a CachedLoadThread, whose
 * result reaches the callback through a LoadResultHandler on the calling thread. downloadToCache
 * is the blocking fetch-and-store step and turns every failure into a null result.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class CachedBitmapLoader {
    final Handler handler = new Handler();
    private Context context;
    private AdUtils helper = new AdUtils();

    public CachedBitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Blocking; returns the decoded image or null. Nothing is done unless getFreeSpaceMb reports
     * more than 2, and every exception or OutOfMemoryError, including the rethrown write failure,
     * ends in null.
     */
    public Bitmap downloadToCache(String imagePath) {
        Bitmap bitmap = null;

        try {
            int freeSpace = helper.getFreeSpaceMb();
            if(freeSpace > 2) {
                String imageDir = helper.getImageDir();
                File d = new File(imageDir);
                if(!d.exists()) {
                    d.mkdirs();
                }

                String filePath = imageDir + FileNameEncoder.encode(imagePath);
                File file = new File(filePath);
                if(file.exists()) {
                    // an empty or broken file left by a failed download is fetched again
                    bitmap = BitmapFactory.decodeFile(filePath);
                    if(bitmap != null) {
                        return bitmap;
                    }
                }

                // The file is created before the network check, so with no network an empty file
                // stays behind and null is returned.
                file.createNewFile();
                String nt = helper.getNetworkType(this.context);
                if(nt.equals(AdConfig.getInstance().noNetwork)) {
                    return bitmap;
                }

                URL url = new URL(imagePath);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", AdConfig.getInstance().userAgent);
                // The whole response body is copied in 1024-byte chunks; a failed copy removes the
                // file before the outer catch returns null.
                InputStream is = (InputStream)conn.getContent();
                try(DataInputStream in = new DataInputStream(is); FileOutputStream fos = new FileOutputStream(file)) {
                    int ch;
                    byte[] b = new byte[1024];
                    while((ch = in.read(b)) != -1) {
                        fos.write(b, 0, ch);
                    }
                } catch(IOException e) {
                    file.delete();
                    throw e;
                }

                return BitmapFactory.decodeFile(filePath);
            }
        } catch(Exception | OutOfMemoryError e) {
        }

        return bitmap;
    }

    /**
     * Returns the image now if it is in memory or on disk, else null; a null return also covers an
     * empty or "null" path, for which no callback is ever made.
     */
    public Bitmap loadBitmap(String imagePath, BitmapCallback callback) {
        if(!StringUtils.isNonEmptyText(imagePath)) {
            return null;
        } else {
            if((BitmapCache.bitmaps != null) && (BitmapCache.bitmaps.containsKey(imagePath)) && (BitmapCache.bitmaps.get(imagePath) != null)) {
                WeakReference<Bitmap> ref = BitmapCache.bitmaps.get(imagePath);
                // A map entry can hold a reference whose bitmap was already collected; that case
                // falls through to the disk read.
                if((ref != null) && (ref.get() != null)) {
                    return ref.get();
                }
            }

            String fileName = FileNameEncoder.encode(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(helper.getImageDir() + fileName);
            // The else branch runs when the file is missing or unreadable, and also when the map
            // is null even though the file decoded.
            if(bitmap != null && BitmapCache.bitmaps != null) {
                BitmapCache.bitmaps.put(imagePath, new WeakReference<Bitmap>(bitmap));
                return bitmap;
            } else {
                // not cached: download on a worker thread and report through the callback
                Handler handler = new LoadResultHandler(this, callback, imagePath);
                (new CachedLoadThread(this, imagePath, handler)).start();
                return null;
            }
        }
    }
}
