/* Stand-in for the Luban image compressor (top.zibin:Luban), which no registry here serves: the
 * builder MyInforActivity calls; compresses with Bitmap APIs to a JPEG file in the cache folder. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {
    /** 三档压缩：长边不超过 1280 像素，JPEG 质量 60（只提供这一档） */
    public static final int THIRD_GEAR = 3;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private File mFile;
    private String mFilename;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban setFilename(String filename) {
        mFilename = filename;
        return this;
    }

    /**
     * The gear is ignored, so every call compresses the same way. Luban itself also offers
     * FIRST_GEAR with a different method.
     */
    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    // onStart 在调用线程回调，压缩在工作线程进行，onSuccess/onError 回到主线程
    public void launch() {
        // A null listener throws here. A missing file fails only later on the worker thread and
        // reaches onError. Luban checks the file up front and skips the callbacks when no listener
        // is set.
        mListener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private File compress() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("无法解码图片: " + mFile);
        }
        File out = new File(mContext.getCacheDir(), mFilename + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        fos.close();
        return out;
    }
}
