/*
 * Loads ad images by URL for logo icons and big images, and sets button backgrounds from a pair of
 * image URLs. Images are stored as files named by FileNameEncoder. Decoded bitmaps are kept as
 * weak references in TaskRegistry.logoIcons or bigImages, chosen by the mode string. loadImage
 * answers from those maps or from disk; otherwise it starts a NetworkLoadThread that calls
 * downloadAndDecode and reports through a NetworkLoadResultHandler. The handler field is bound to
 * the constructing thread's Looper, so button updates are posted back to that thread.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkBitmapLoader {
    final Handler handler = new Handler();
    private Context context;
    
    private Object lock = new Object();
    private boolean running = true;
    private boolean active = true;
    private int minSize = 0;
    private int maxSize = 0;
    public NetworkBitmapLoader(Context context) {
        this.context = context;
    }
    
    AdUtils helper = new AdUtils();
    /**
     * Decodes with a power-of-two inSampleSize, halving width and height until the next halving
     * would drop either below 70 pixels. For 400x300: 200x150 passes, 100x75 passes, then 50
     * fails, so scale is 4. A missing file throws FileNotFoundException and gives null, which
     * downloadAndDecode treats as not yet downloaded.
     */
    private Bitmap decodeSampled(File file, String mode) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try(FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            
            // A file that is not an image leaves the width at -1, which halves to 0 and ends the
            // loop at once with scale 1.
            int width_tmp = bounds.outWidth;
            int height_tmp = bounds.outHeight;
            int scale = 1;

            int minDimension = 70;
            while(true) {
                if(width_tmp / 2 < minDimension || height_tmp / 2 < minDimension) {
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    // Only the logo and big-image modes apply the scale; any other mode decodes at
                    // full size.
                    if(mode.equals(AdConfig.getInstance().logoIcon)) {
                        o2.inSampleSize = scale;
                    } else if(mode.equals(AdConfig.getInstance().bigImg)) {
                        o2.inSampleSize = scale;
                    }
                    
                    try(FileInputStream in = new FileInputStream(file)) {
                        return BitmapFactory.decodeStream(in, null, o2);
                    }
                }

                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Blocking; returns the sampled bitmap, either from the stored file if it decodes or after
     * downloading it. When getFreeSpaceMb is 2 or less, the app cache directory is used instead of
     * the image directory. Every exception and OutOfMemoryError yields null.
     */
    public Bitmap downloadAndDecode(String urlStr, String mode) {
        Bitmap bitmap = null;

        try {
            File dir;
            int freeSpace = helper.getFreeSpaceMb();
            if(freeSpace>2){
                dir = new File(helper.getImageDir());
            }else{
                dir = this.context.getCacheDir();
            }
            
            if(!dir.exists()) {
                dir.mkdirs();
            }
            
            File file = new File(dir, FileNameEncoder.encode(urlStr));
            bitmap = this.decodeSampled(file, mode);
            // Also reached when the file exists but does not decode; the download then overwrites
            // it.
            if(bitmap == null) {
                String nt = helper.getNetworkType(this.context);
                if(nt.equals(AdConfig.getInstance().noNetwork)) {
                    return null;
                }

                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", AdConfig.getInstance().userAgent);
                try(InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] b = new byte[1024];

                    int ch;
                    while((ch = is.read(b)) != -1) {
                        fos.write(b, 0, ch);
                    }
                } catch(IOException e) {
                    // a partial file is not kept as the cached image
                    file.delete();
                    throw e;
                }
                bitmap = this.decodeSampled(file, mode);
            }
        } catch(Exception | OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    
    
    /**
     * Returns a bitmap at once from the mode's weak-reference map or from the stored file.
     * Otherwise it returns null and later hands the downloaded bitmap, possibly null, to the
     * callback. An empty or "null" path returns null with no callback.
     */
    public Bitmap loadImage(String imagePath, String mode, BitmapCallback callback) {
        if(!StringUtils.isNonEmptyText(imagePath)) {
            return null;
        } else {
            if(mode.equals(AdConfig.getInstance().logoIcon)) {
                if((TaskRegistry.logoIcons != null) && (TaskRegistry.logoIcons.containsKey(imagePath)) && (TaskRegistry.logoIcons.get(imagePath) != null)) {
                    WeakReference<Bitmap> ref = TaskRegistry.logoIcons.get(imagePath);
                    if((ref != null) && (ref.get() != null)) {
                        return ref.get();
                    }
                }
            } else if(mode.equals(AdConfig.getInstance().bigImg) || mode.equals(AdConfig.getInstance().bigImgBig)) {
                if((TaskRegistry.bigImages != null) && (TaskRegistry.bigImages.containsKey(imagePath)) && (TaskRegistry.bigImages.get(imagePath) != null)) {
                    WeakReference<Bitmap> ref = TaskRegistry.bigImages.get(imagePath);
                    if((ref != null) && (ref.get() != null)) {
                        return ref.get();
                    }
                }
            }

            String urlStr2 = FileNameEncoder.encode(imagePath);
            Bitmap bitmap = null;
            if(AdConfig.getInstance().bigImg.equals(mode)) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                int heap = helper.getSampleSize(opt, -1, 16384);
                opt.inSampleSize = 200;
                System.out.println("======555555555================"+heap);
                bitmap = BitmapFactory.decodeFile(helper.getImageDir() + urlStr2);
                
            }else{
               bitmap= BitmapFactory.decodeFile(helper.getImageDir() + urlStr2);
            }
            
            // Disk hits are cached for the logo and both big-image modes; other modes return the
            // bitmap uncached.
            if(bitmap != null) {
                if(mode.equals(AdConfig.getInstance().logoIcon) && TaskRegistry.logoIcons != null) {
                    TaskRegistry.logoIcons.put(imagePath, new WeakReference(bitmap));
                    return bitmap;
                } else if(!mode.equals(AdConfig.getInstance().bigImg) && !mode.equals(AdConfig.getInstance().bigImgBig)) {
                    return bitmap;
                } else {
                    if(TaskRegistry.bigImages != null) {
                        TaskRegistry.bigImages.put(imagePath, new WeakReference(bitmap));
                    }

                    return bitmap;
                }
            } else {
                Handler resultHandler = new NetworkLoadResultHandler(this, callback, imagePath);
                new NetworkLoadThread(this, imagePath, mode, resultHandler).start();
                return null;
            }
        }
    }
    
    /**
     * Clears both flags without notifying anyone; resume later sets only running back.
     */
    public void pause() {
        this.running = false;
        this.active = false;
    }

    /**
     * A reversed range is ignored and the previous values stay.
     */
    public void setSizeRange(int minSize, int maxSize) {
        if(minSize <= maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
        }

    }

    /**
     * Sets the button's background to a selector built from the images for um and dm. It tries the
     * logo map first, then the stored files, and finally a ButtonImageLoadThread. Both background
     * changes made here are posted through handler rather than applied on the calling thread.
     */
    public void setButtonBackground(final Button button, String um, String dm) {
        if(TaskRegistry.logoIcons != null && TaskRegistry.logoIcons.containsKey(um) && TaskRegistry.logoIcons.containsKey(dm) && TaskRegistry.logoIcons.get(um) != null && TaskRegistry.logoIcons.get(dm) != null) {
            WeakReference d1 = (WeakReference)TaskRegistry.logoIcons.get(um);
            WeakReference d2 = (WeakReference)TaskRegistry.logoIcons.get(dm);
            BitmapDrawable upDrawable = new BitmapDrawable((Bitmap)d1.get());
            BitmapDrawable downDrawable = new BitmapDrawable((Bitmap)d2.get());
            final StateListDrawable sld = helper.createSelectorDrawableFromDrawables(upDrawable, downDrawable);
            // a collected bitmap is loaded again below
            if(sld != null && d1.get() != null && d2.get() != null) {
                this.handler.post(new Runnable() {
                    public void run() {
                        button.setBackgroundDrawable(sld);
                        button.invalidate();
                    }
                });
                return;
            }
        }

        String up = FileNameEncoder.encode(um);
        String down = FileNameEncoder.encode(dm);
        Bitmap upImage = BitmapFactory.decodeFile(helper.getImageDir() + up);
        BitmapDrawable upImg = null;
        if(upImage != null) {
            upImg = new BitmapDrawable(upImage);
            if(TaskRegistry.logoIcons != null) {
                TaskRegistry.logoIcons.put(um, new WeakReference(upImage));
            }
        }

        Bitmap downImage = BitmapFactory.decodeFile(helper.getImageDir() + down);
        BitmapDrawable downImg = null;
        if(downImage != null) {
            downImg = new BitmapDrawable(downImage);
            if(TaskRegistry.logoIcons != null) {
                TaskRegistry.logoIcons.put(dm, new WeakReference(downImage));
            }
        }

        // One loaded image is enough to try the selector. How a null drawable is handled is left
        // to createSelectorDrawableFromDrawables, and a null selector falls through to the thread.
        if(upImg != null || downImg != null) {
            final StateListDrawable selector = helper.createSelectorDrawableFromDrawables(upImg, downImg);
            if(selector != null) {
                this.handler.post(new Runnable() {
                    public void run() {
                        button.setBackgroundDrawable(selector);
                        button.invalidate();
                    }
                });
                return;
            }
        }

        new ButtonImageLoadThread(this, um, dm, button).start();
    }

    /**
     * Sets running and wakes every thread waiting on lock; active stays false after a pause.
     */
    public void resume() {
        this.running = true;
        synchronized(this.lock) {
            this.lock.notifyAll();
        }
    }
}
