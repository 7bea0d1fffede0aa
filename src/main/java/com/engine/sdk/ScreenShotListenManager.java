/*
 * Reports newly added screenshots to a listener. startListen records the start time and registers
 * a content observer on external images that runs on the main looper. On each change,
 * handleMediaContentChange reads the newest image by DATE_ADDED. If that image was added after the
 * start, differs from the last reported path and has a keyword in its lowercased path, the path is
 * remembered and passed to the listener. A match made before setListener is still remembered but
 * reported to nobody.
 */
package com.engine.sdk;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store's images and tells the listener when a newly added one is a screenshot,
 * which its path or file name says.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lowercased DATA path, so a folder such as Pictures/Screenshots/
     * is enough even when the file name has no keyword.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * Only the path and the add time are read; DATE_ADDED also orders the query.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED
    };

    public interface OnScreenShotListener {
        public void onShot(String imagePath);
    }

    private final Context mContext;
    private OnScreenShotListener mListener;
    /**
     * Milliseconds from System.currentTimeMillis; it is divided by 1000 before being compared with
     * DATE_ADDED seconds.
     */
    private long mStartListenTime;
    /**
     * Last path reported, used to drop repeated change notifications for the same image; null
     * until the first match.
     */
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
     * Starts watching; only images added from now on are reported.
     */
    public void startListen() {
        mStartListenTime = System.currentTimeMillis();
        // notifyForDescendants is true so that changes to single image rows under the collection
        // URI also reach the observer.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        handleMediaContentChange();
                    }
                });
    }

    private void handleMediaContentChange() {
        Cursor cursor = null;
        try {
            // Newest first, so moveToFirst lands on the latest image; only that row is examined,
            // so if several images arrive before one change is handled, only the newest can be
            // reported.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds; the same image may be reported by several changes.
            if (path == null || dateAdded < mStartListenTime / 1000 || path.equals(mLastPath)) {
                return;
            }
            // Locale.ROOT keeps the lowercasing the same whatever the device language.
            String lowerPath = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lowerPath.contains(keyword)) {
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure while querying or reading is printed and that change is ignored; for
            // example, an absent column makes getColumnIndex return -1 and the read throw.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
