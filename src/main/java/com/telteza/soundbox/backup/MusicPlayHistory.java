/*
 * Keeps one shared, most-recent-first list of played items and persists it as a JSON array in the
 * cache file play_history. getInstance(Context) creates the object on first use, and its
 * constructor loads the file. Every edit marks the list changed and schedules a save through a
 * Handler one second later, so quick successive edits share one write. putHistory and
 * removeHistory also notify registered listeners. Items are matched by type and mediaId when
 * added.
 */
package com.telteza.soundbox.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telteza.headend.api.parser.MusicHistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MusicPlayHistory extends IHTBackup
{
    private final int MAX_NUM = 50;
    /**
     * The what value of the save message, sent only by trySave and handled only by mHandler.
     */
    private final int MESSAGE_SAVE_LIST = 256;

    public interface OnMusicPlayHistoryListener
    {
        void OnMusicPlayHistoryChanged();
    }

    private static MusicPlayHistory mInstance = null;

    private List<MusicHistoryInfo> mHistoryInfos = new ArrayList<MusicHistoryInfo>();
    private boolean mChanged = false;
    private List<OnMusicPlayHistoryListener> mListeners = new ArrayList<OnMusicPlayHistoryListener>();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating the instance.
     * The first getInstance(Context) call therefore needs a thread with a Looper, and delayed
     * saves run on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MESSAGE_SAVE_LIST:
                    save();
                    break;
            }
        }
    };

    private MusicPlayHistory(Context context, String filePath)
    {
        super(context, filePath);
        // Loads during construction, so the list reflects the file before any caller sees the
        // instance.
        this.load();
    }

    /**
     * Lazily creates the single instance. The Context is used only on the first call; later calls
     * ignore it.
     */
    public static MusicPlayHistory getInstance(Context context)
    {
        if(mInstance == null)
            mInstance = new MusicPlayHistory(context, "play_history");
        return mInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static MusicPlayHistory getInstance()
    {
        return mInstance;
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per change.
     */
    public void registerOnMusicPlayHistoryListener(OnMusicPlayHistoryListener l)
    {
        if(!mListeners.contains(l))
            mListeners.add(l);
    }

    public void removeOnMusicPlayHistoryListener(OnMusicPlayHistoryListener l)
    {
        if(mListeners.contains(l))
            mListeners.remove(l);
    }

    @Override
    public void save()
    {
        // Writes only if something changed since the last save, and clears the flag even if the
        // write threw.
        if(mChanged)
        {
            try
            {
                JSONArray jsonArray = new JSONArray();
                for (MusicHistoryInfo history : mHistoryInfos)
                {
                    jsonArray.put(history.toJsonObject());
                }

                String jsonStr = jsonArray.toString();
                saveStringToFile(jsonStr);
            }
            catch(Exception ignore) { }

            mChanged = false;
        }
    }

    @Override
    public void load()
    {
        try
        {
            // Clearing first makes load a full replace. A missing or malformed file leaves the
            // list empty, or holding only the items parsed before the bad one.
            mHistoryInfos.clear();

            String fileStr = readStringFromFile();
            JSONArray jsonArray = new JSONArray(fileStr);
            for(int i=0; i<jsonArray.length(); i++)
            {
                MusicHistoryInfo history = new MusicHistoryInfo();
                history.parse(jsonArray.getJSONObject(i));
                mHistoryInfos.add(history);
            }
        }
        catch(Exception ignore) { }
    }

    @Override
    public void clear()
    {
        // Schedules a save but does not notify listeners, unlike putHistory and removeHistory.
        mChanged = true;
        mHistoryInfos.clear();
        trySave();
    }

    public List<MusicHistoryInfo> getHistoryList()
    {
        return mHistoryInfos;
    }

    /**
     * Linear search that returns the first entry matching both type and mediaId, or null.
     */
    public MusicHistoryInfo getHistory(int type, long mediaId)
    {
        for(MusicHistoryInfo history : mHistoryInfos)
        {
            if(history.type == type && history.mediaId == mediaId)
                return history;
        }

        return null;
    }

    public int getCount()
    {
        return mHistoryInfos.size();
    }

    /**
     * Matching uses List.contains, which relies on equals rather than the type/mediaId pair that
     * putHistory uses. If there is no match, nothing changes and no save is scheduled.
     */
    public void removeHistory(MusicHistoryInfo info)
    {
        if(mHistoryInfos.contains(info))
        {
            mHistoryInfos.remove(info);
            mChanged = true;
            trySave();

            notifyHistoryChanged();
        }
    }

    /**
     * An entry with the same type and mediaId is replaced by info and moved to the front.
     * Otherwise info goes to the front and the list is capped at fifty; e.g. with 50 items, a new
     * one makes 51 and the item at index 50 is dropped.
     */
    public void putHistory(MusicHistoryInfo info)
    {
        mChanged = true;
        MusicHistoryInfo existInfo = getHistory(info.type, info.mediaId);
        if(existInfo != null)
        {
            mHistoryInfos.remove(existInfo);
            mHistoryInfos.add(0, info);
            trySave();

            notifyHistoryChanged();
        }
        else
        {
            mHistoryInfos.add(0, info);
            if(mHistoryInfos.size() > MAX_NUM)
                mHistoryInfos.remove(mHistoryInfos.size() - 1);
            trySave();

            notifyHistoryChanged();
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, in registration order.
     */
    private void notifyHistoryChanged()
    {
        for(OnMusicPlayHistoryListener l : mListeners)
            l.OnMusicPlayHistoryChanged();
    }

    /**
     * Debounces writes: removing any pending save before posting a new one 1000 ms out means a
     * burst of edits ends in a single save about a second after the last edit.
     */
    private void trySave()
    {
        if(mHandler != null)
        {
            mHandler.removeMessages(MESSAGE_SAVE_LIST);
            mHandler.sendEmptyMessageDelayed(MESSAGE_SAVE_LIST, 1000);
        }
    }
}
