/*
 * Keeps one shared in-memory list of the phone's audio tracks as HTSongInfo objects, each with a
 * single MusicResourceInfo that points at the file. init must come first: it stores the
 * application context and registers a MediaStore observer, and updata does nothing while that
 * context is null. Each rescan runs scan on a new thread, and only the most recently started scan
 * may publish, which the mScanGen counter enforces. mListeners is both the listener registry and
 * the lock that orders the list swap against the generation check.
 */
package com.telteza.soundbox.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Index of the phone's audio files from the MediaStore. Each song's posters is POSTER_PREFIX plus
 * the file path (LocalMusicFragment strips those 4 characters to reach the file). The index is
 * rebuilt in the background on init, on updata and whenever the MediaStore changes, and the
 * listeners are told on that background thread.
 */
public class LocalMusicFile {

    public interface OnLocalMusicFileListener {
        void onLocalMusicFileChanged();
    }

    private static final String POSTER_PREFIX = "loc:";
    private static LocalMusicFile mInstance;

    private Context mContext;
    /**
     * volatile so that callers of getSongList on any thread see the list a scan thread has just
     * assigned.
     */
    private volatile List<HTSongInfo> mSongList = new ArrayList<>();
    private final List<OnLocalMusicFileListener> mListeners = new ArrayList<>();
    private ContentObserver mObserver;
    /**
     * Bumped by every updata. A scan publishes only if the counter still equals the value it took,
     * so a slow older scan cannot overwrite a newer result.
     */
    private final AtomicInteger mScanGen = new AtomicInteger();

    public static synchronized LocalMusicFile getInstance() {
        if (mInstance == null) {
            mInstance = new LocalMusicFile();
        }
        return mInstance;
    }

    public synchronized void init(Context context) {
        // A second init is ignored, so the observer is registered only once. The application
        // context is kept rather than the caller's, so the singleton holds no Activity.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        // The observer's Handler is on the main looper, so onChange, and with it updata, runs
        // there; the scan itself still goes to its own thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updata();
            }
        };
        // true also reports changes to URIs below the audio collection, such as a single track.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        updata();
    }

    public synchronized void exit() {
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
        mContext = null;
        mObserver = null;
        // mScanGen is not bumped here, so a scan that is already running still stores its list but
        // finds no listeners to tell.
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * The songs found by the last scan (empty before the first one finishes).
     */
    public List<HTSongInfo> getSongList() {
        return mSongList;
    }

    public void registerOnLocalMusicFileListener(OnLocalMusicFileListener l) {
        synchronized (mListeners) {
            if (l != null && !mListeners.contains(l)) {
                mListeners.add(l);
            }
        }
    }

    public void unregisterOnLocalMusicFileListener(OnLocalMusicFileListener l) {
        synchronized (mListeners) {
            mListeners.remove(l);
        }
    }

    /**
     * Rescans in the background; listeners hear when the new list is in place.
     */
    public void updata() {
        // Read once into a local, so the thread keeps working with this context even if exit
        // clears the field meanwhile.
        final Context context = mContext;
        if (context == null) {
            return;
        }
        final int gen = mScanGen.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HTSongInfo> songs = scan(context);
                List<OnLocalMusicFileListener> listeners;
                synchronized (mListeners) {
                    // Example: updata runs twice and takes generations 1 and 2. If scan 1 ends
                    // last, it sees 2 here and drops its result.
                    if (gen != mScanGen.get()) {
                        return;
                    }
                    mSongList = songs;
                    // Listeners are called on a copy, outside the lock, so a listener may register
                    // or unregister from its callback without a ConcurrentModificationException
                    // and without blocking other scans.
                    listeners = new ArrayList<>(mListeners);
                }
                for (OnLocalMusicFileListener l : listeners) {
                    l.onLocalMusicFileChanged();
                }
            }
        }, "LocalMusicScan").start();
    }

    private static List<HTSongInfo> scan(Context context) {
        List<HTSongInfo> list = new ArrayList<>();
        String[] cols = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, null, null, MediaStore.Audio.Media.TITLE);
            while (c != null && c.moveToNext()) {
                // Column indexes follow the order of cols. Rows without a file path are skipped.
                String path = c.getString(3);
                if (path == null) {
                    continue;
                }
                HTSongInfo song = new HTSongInfo();
                song.id = c.getString(0);
                song.name = c.getString(1);
                song.singer = c.getString(2);
                song.posters = POSTER_PREFIX + path;
                MusicResourceInfo res = new MusicResourceInfo();
                res.url = path;
                // The format is the text after the last dot: "/music/a.mp3" gives "mp3", and a
                // path with no dot gives an empty string.
                int dot = path.lastIndexOf('.');
                res.format = dot >= 0 ? path.substring(dot + 1) : "";
                // DURATION is in milliseconds, so this is whole seconds.
                res.duration = (int) (c.getLong(4) / 1000);
                res.filesize = (int) c.getLong(5);
                // Bytes times 8, divided by 1000 and then by seconds, gives kbit/s: 4,000,000
                // bytes over 200 s is 160. A zero duration gives 0 instead of dividing by zero.
                res.bitrate = res.duration > 0 ? (int) (c.getLong(5) * 8 / 1000 / res.duration) : 0;
                song.addReses(res);
                list.add(song);
            }
        } catch (RuntimeException e) {
            // No storage permission, or no external storage: the list stays empty.
            e.printStackTrace();
        } finally {
            // Closed in finally, so a failing query or row still releases the cursor.
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
}
