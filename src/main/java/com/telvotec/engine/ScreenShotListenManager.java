/*
 * Watches the internal and external image stores and reports a new image whose path looks like a
 * screenshot. Each change re-queries that store for its newest row. The row is dropped if it has
 * no path, repeats the last reported path, or was added before startListen. Otherwise its
 * lower-cased path is matched against keywords. Callbacks run on the main thread, because the
 * observers are built on a main-looper handler. stopListen unregisters both observers and does
 * nothing when called again.
 */
package com.telvotec.engine;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：监听媒体库图片的变化，新增的一行是截屏图片时回调 onShot(路径)
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lower-cased path, so every entry must itself be lower case. The
     * Chinese entry is not affected by lower-casing.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private final Context mContext;
    private OnScreenShotListener mListener;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    // 开始监听的时间，之前加入媒体库的图片不算
    private long mStartListenTime;
    // 同一张截屏会触发多次变化，只回调一次
    private String mLastPath;

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听
     */
    public void startListen() {
        // Stored in milliseconds and compared later with the row's DATE_ADDED, which the store
        // keeps in seconds.
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Passing true also reports changes to descendant URIs, so a change to a single image row
        // under the collection triggers the observer.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * 停止监听
     */
    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /**
     * 取媒体库中最新的一张图片，判断是否为截屏
     */
    private void handleMediaContentChange(Uri contentUri) {
        // Sorted newest first, so the first row is the latest image. Only that row is checked, so
        // several images added at once yield at most one check.
        Cursor cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds to compare with
                // the start time.
                handleMediaRowData(path, dateAdded * 1000);
            }
        } finally {
            cursor.close();
        }
    }

    private void handleMediaRowData(String path, long dateAdded) {
        // The start time is cut to whole seconds, so an image added in the same second as
        // startListen still counts. For example, starting at 5750 ms gives a threshold of 5000,
        // and a row added at second 5 becomes 5000 and passes.
        if (path == null || path.equals(mLastPath) || dateAdded < mStartListenTime / 1000 * 1000) {
            return;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                // Recorded before the callback, so repeated change events for the same file are
                // ignored even when no listener is set.
                mLastPath = path;
                if (mListener != null) {
                    mListener.onShot(path);
                }
                return;
            }
        }
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Delivering onChange through the main-looper handler puts both the query and the
            // callback on the UI thread.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
