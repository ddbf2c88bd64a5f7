/*
 * Loads ad pictures through three levels of cache: a process-wide in-memory map of soft
 * references, a file in the application's cache directory named by the MD5 of the URL, and finally
 * a network download into that file. asyncLoadImage and asyncCacheImage run this lookup in an
 * AsyncTask's background method and report success or failure to a PicLoadListener from
 * onPostExecute. asyncLoadImage also puts the bitmap into the given ImageView, while
 * asyncCacheImage only fills the caches. An empty URL fails at once, on the caller's thread,
 * without starting a task.
 */
package com.tencent.ysdk.shell.module.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public class PicLoadManager {
    /**
     * 内存缓存
     **/
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * 加载到文件缓存
     *
     * @param picURL
     * @return
     */
    private static File loadFromFileCache(String picURL) {
        // The same URL always gives the same file name, so a later call finds the file and skips
        // the network.
        String fileName = MD5.toMD5(picURL);
        File cacheDir = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
        //缓存文件
        File file = new File(cacheDir.toString(), fileName);

        // An existing file is returned as it is, with no download and no freshness check.
        if (!file.exists()) {
            try {
                // The empty file is created before the download; if createNewFile throws, the
                // lookup ends with null.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            URL downloadUrl;
            InputStream is = null;
            OutputStream os = null;
            try {
                downloadUrl = new URL(picURL);
                URLConnection conn = downloadUrl.openConnection();
                is = conn.getInputStream();
                // Bytes are copied 1024 at a time until read returns -1 at the end of the stream.
                byte[] bs = new byte[1024];

                int len;
                //输出的文件流
                os = new FileOutputStream(file);
                //开始读取
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                //完毕，关闭所有链接
                os.close();
                is.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while connecting, reading or writing closes both streams and deletes
                // the file, so a later call downloads again instead of finding a partial file.
                Closer.closeStream(os);
                Closer.closeStream(is);
                file.delete();
            }
        } else {
            return file;
        }
        // Reached only after a failed download.
        return null;
    }

    /**
     * 从内存中加载图片，如果不存在则从文件中加载，文件中也不存在则尝试下载
     *
     * @param url
     * @return
     */
    private static Bitmap loadFromMemoryCache(String url) {
        Bitmap bm = null;
        // A missing entry and a reference cleared by the garbage collector both fall through to
        // the file cache; for example, after memory pressure clears the bitmap, the next call
        // decodes the cached file again and stores a new reference.
        SoftReference<Bitmap> sf = cache.get(url);
        if (sf != null) {
            bm = sf.get();
        }
        if (bm == null) {
            bm = file2Bitmap(loadFromFileCache(url));
            // Null results are not stored, so a failed load is tried again on the next call.
            if (bm != null) {
                cache.put(url, new SoftReference<Bitmap>(bm));
            }
        }
        return bm;
    }

    private static Bitmap file2Bitmap(File file) {
        // A null file means the file lookup or download failed; the null is passed on so that
        // onPostExecute reports onError.
        if (file == null) {
            return null;
        }
        return decodeSampledBitmapFromFile(file);
    }

    /**
     * 异步加载图片，并显示到对应位置，如果没有则尝试从文件缓存，文件缓存也不存在则去下载
     *
     * @param url      图片的url
     * @param view     用来显示图片的imageview
     * @param listener 异步加载监听
     */
    public static void asyncLoadImage(final String url, final ImageView view, final PicLoadListener listener) {
        // The empty-URL failure is reported synchronously, on the calling thread.
        if (TextUtils.isEmpty(url)) {
            Logger.d("Image url is empty");
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        AsyncTask loadImageTask = new AsyncTask() {
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Exceptions thrown by the view or by the listener are printed and swallowed.
                try {
                    // A null result covers every failure: no file, a failed download, or a file
                    // that cannot be decoded.
                    if (o == null || !(o instanceof Bitmap)) {
                        if (listener != null) {
                            listener.onError();
                        }
                        Logger.e("Image can`t be load");
                        Logger.e("Url:" + url);
                    } else {
                        // onPostExecute runs on the main thread, so the view is updated and
                        // onSuccess is called there.
                        view.setImageBitmap((Bitmap) o);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                Bitmap result = null;
                try {
                    // The whole memory, file and network chain, including any download, runs here
                    // on the background thread.
                    result = loadFromMemoryCache(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                }
                return result;
            }
        };
        loadImageTask.execute();
    }

    /**
     * 异步缓存某个图片
     *
     * @param url      被缓存图片的url
     * @param listener 监听器
     */
    public static void asyncCacheImage(final String url, final PicLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.d("Image url is empty");
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Same chain as asyncLoadImage, but nothing is displayed; success means the bitmap is now
        // in the memory cache and its file is on disk.
        AsyncTask loadImageTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.d("Image cache: " + url);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                if (o == null || !(o instanceof Bitmap)) {
                    Logger.e("Image can`t be load");
                    Logger.e("Url:" + url);
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    Logger.d("Image cached: " + url);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

            }

            @Override
            protected Object doInBackground(Object[] params) {
                Bitmap result = null;
                try {
                    result = loadFromMemoryCache(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                }
                return result;
            }
        };
        loadImageTask.execute();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight, int inSampleSize) {
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Decodes the whole file at full size with default options; BitmapFactory returns null when
     * the file is not a decodable image.
     */
    private static Bitmap decodeSampledBitmapFromFile(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * onSuccess is called from onPostExecute after a bitmap is obtained; onError also covers an
     * empty URL, which is reported before any task starts.
     */
    public interface PicLoadListener {
        /**
         * 加载成功
         */
        void onSuccess();

        /**
         * 加载失败
         */
        void onError();
    }

}
