/*
 * Keeps the signed-in user's profile, favorites, play history, song menus, device alarms and bound
 * devices in one lazily created instance, and tells registered listeners when each part changes.
 * Profile fields are pulled from IHTPreferencesUser by refreshUserInfo or overwritten from a login
 * result by updateUserInfo. The lists are replaced or edited through the update and remove
 * methods, and most of these then call the matching notify method. A Handler takes Bitmap
 * messages, rounds them into the avatar and notifies. logout clears the profile fields and the
 * stored preferences, then favorites, song menus and devices, and each of these steps sends its
 * own notification.
 */
package com.telteza.headend.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTHistories;
import com.telteza.headend.api.data.HTHistoryInfo;
import com.telteza.headend.api.data.HTLoginInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.data.HTUserFavors;
import com.telteza.headend.api.data.HTUserMenues;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DeviceAlarmBean;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.utils.XDnldThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IHTUserMng {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static IHTUserMng mInstance = null;

    private boolean isUserTaoBaoAuthoried = false;           // 是否关联淘宝音乐
    private boolean devSupportTaoBaoAuth = false;            // 当前连接设备是否支持淘宝音乐
    private boolean bActiveUser = false;
    /**
     * -1 means no user is signed in; cleanUserInfo only resets state while this is greater than 0.
     */
    private long mUserId = -1;
    private String mUserName = null;
    private String mUserToken = null;
    /**
     * -1 means unknown. refreshUserInfo ignores a -1 from preferences, so it never clears a value
     * that is already known.
     */
    private int mIsTbrelate = -1;
    private String mUserEmail = null;
    private String mUserPhone = null;
    private String mUserPassword = null;
    private String mUserNickName = null;
    private String mUserBirthday = null;
    private String mUserHeadImg = null;
    private String mJSessionID = null;
    private int mImgId = -1;
    private String mSongBoxValue = null;
    /**
     * The rounded avatar shown to the UI. It is null until the Handler delivers an image, and
     * again after refreshUserInfo sees a new head image path.
     */
    private Bitmap mUserHeadBmp = null;
    /**
     * Holds the previous avatar once the head image path changes, so the old Bitmap stays
     * referenced until the next change recycles it.
     */
    private Bitmap mUserHeadBmpBackup = null;
    private String mUserintro = null;    //UI上展示的用户介绍
    private String mUseraddress = null;  //UI上展示的用户所在地
    private int mUsetsex = 1;           //UI上展示的用户性别

    /**
     * Guarded by synchronizing on the list itself in register, remove and every notify method.
     */
    private List<OnIHTChangeListener> mListeners = new ArrayList<OnIHTChangeListener>();
    private HTUserFavors mMusicFavorList = new HTUserFavors();
    private List<DeviceAlarmBean> mDeviceAlarmBeenList = new ArrayList<>();
    private HTHistories mMusicHistoryList = new HTHistories();
    private List<HTSongMenuInfo> mUserSongMenuList = new ArrayList<HTSongMenuInfo>();
    private List<OnIHTUserDeviceChanged> mUserDeviceChangeListener = new ArrayList<>();
    private HTUserDevices mUserDeviceList = new HTUserDevices();

    private XDnldThreadPool mDnldThread = null;
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that first calls
     * getInstance. Only messages with what 2 and arg1 36865 are handled; all others are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    switch (msg.arg1) {
                        // downloaded head image arrives in msg.obj
                        case 36865:
                            Bitmap bmp = (Bitmap) msg.obj;
                            if (bmp != null) {
                                // The rounded copy replaces the avatar and the source Bitmap is
                                // recycled right away, so the sender must not use msg.obj after
                                // posting it.
                                mUserHeadBmp = UIFactory.createCircleBitmap(bmp);
                                bmp.recycle();
                                notifyUserChanged();
                            }
                            break;
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Finds the entry by favorId and removes it by index. Unlike removeFavor, it sends no listener
     * notification. Failures while logging or removing are printed and swallowed.
     */
    public void removeSingleFavor(HTFavorInfo item) {
        int postion = findFavorPosition(item.favorId);
        if (postion >= 0) {
            try {
                LogUtils.i(IHTUserMng.class, "remove position " + postion + " title " + mMusicFavorList.getmMusicFavorList().get(postion).getTitle());
                mMusicFavorList.getmMusicFavorList().remove(postion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.w(IHTUserMng.class, "收藏列表没有找到 " + item.getTitle());
        }
    }


    /**
     * Linear scan that returns the first index whose favorId equals the argument, or -1 when there
     * is no match or the list is null.
     */
    public int findFavorPosition(String mFavorId) {
        List<HTFavorInfo> infos = mMusicFavorList.getmMusicFavorList();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                LogUtils.sc(IHTUserMng.class, "遍历收藏列表 " + infos.get(i).toString());
                if (infos.get(i).favorId.equals(mFavorId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The key is compared against favorId. The item is appended only when no entry has that id, so
     * adding key "a" twice leaves one entry. No notification is sent.
     */
    public void addSingleFavor(String key, HTFavorInfo mListItem) {
        int postion = findFavorPosition(key);
        if (postion < 0) {
            mMusicFavorList.getmMusicFavorList().add(mListItem);
        }
    }

    /**
     * A null argument leaves the menus untouched. Otherwise the contents are replaced without
     * notifying listeners.
     */
    public void updateUserMenues(HTUserMenues infos) {
        if (infos != null) {
            mUserSongMenuList.clear();
            mUserSongMenuList.addAll(infos.getMenuInfos());
        }
    }

    public void updateHistoryList(HTHistories mHistories) {
        mMusicHistoryList.clear();
        mMusicHistoryList.updateHistorylist(mHistories);
    }

    public interface OnIHTUserDeviceChanged {
        void onUserDeviceList(List<HTDeviceInfo> infos);
    }

    public interface OnIHTChangeListener {
        void onUserChanged();

        void onUserSongMenuListChanged();

        void onUserFavorChanged();

        void onUserAlarmChanged();

        void onUserHistoryChanged();

        void onUserDeviceListChanged();
    }

    /**
     * Private, so getInstance is the only way to build one. The download pool is started once per
     * instance here.
     */
    private IHTUserMng() {
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
    }

    public void setUserTaoBaoAuthoritied(boolean isUserTaoBaoAuthoried) {
        this.isUserTaoBaoAuthoried = isUserTaoBaoAuthoried;
    }

    public boolean isUserTaoBaoAuthoried() {
        return isUserTaoBaoAuthoried;
    }

    public void setDevSupportTaoBaoAuthority(boolean devSupportTaoBaoAuthority) {
        this.devSupportTaoBaoAuth = devSupportTaoBaoAuthority;
    }

    public boolean isDevSupportTaoBaoAuth() {
        return devSupportTaoBaoAuth;
    }

    /**
     * Lazy creation on the first call.
     */
    public static IHTUserMng getInstance() {
        if (mInstance == null) {
            mInstance = new IHTUserMng();
        }

        return mInstance;
    }

    /**
     * The contains check keeps a listener from being registered twice, so each one gets a single
     * callback per event.
     */
    public void registerOnIHTUserChangeListener(OnIHTChangeListener l) {
        synchronized (mListeners) {
            if (!mListeners.contains(l)) {
                mListeners.add(l);
            }
        }
    }

    public void addOnUserDevChangeListener(OnIHTUserDeviceChanged l) {
        if (!mUserDeviceChangeListener.contains(l)) {
            mUserDeviceChangeListener.add(l);
        }
    }

    public void updateSongBoxValue(String songbox) {
        mSongBoxValue = songbox;
    }

    public String getSongBoxValue() {
        return mSongBoxValue;
    }

    /**
     * Listeners must not register or remove themselves from inside a callback, because the notify
     * methods iterate this same list.
     */
    public void removeOnIHTUserChangeListener(OnIHTChangeListener l) {
        synchronized (mListeners) {
            if (mListeners.contains(l)) {
                mListeners.remove(l);
            }
        }
    }

    /**
     * Compares each stored preference with the cached field and copies it only when it differs.
     * Null strings, and a TaoBao relate value of -1, are skipped and never clear a cached value.
     * At most one notifyUserChanged is sent, at the end, and only when something other than the
     * password changed.
     */
    public void refreshUserInfo() {
        boolean isChanged = false;

        long userid = IHTPreferencesUser.getInstance().getUserId();
        if (mUserId != userid) {
            mUserId = userid;
            isChanged = true;
        }

        int imgId = IHTPreferencesUser.getInstance().getUserImgId();
        if (mImgId != imgId) {
            mImgId = imgId;
            isChanged = true;
        }

        String data = IHTPreferencesUser.getInstance().getUserToken();
        if (data != null && !data.equals(mUserToken)) {
            mUserToken = data;
            isChanged = true;
        }

        data = IHTPreferencesUser.getInstance().getUserName();
        if (data != null && !data.equals(mUserName)) {
            mUserName = data;
            isChanged = true;
        }

        int taoBaoRelate = IHTPreferencesUser.getInstance().getTaobaoRelate();
        if (-1 != taoBaoRelate && taoBaoRelate != mIsTbrelate) {
            mIsTbrelate = taoBaoRelate;
            isChanged = true;
        }

        data = IHTPreferencesUser.getInstance().getUserEmail();
        if (data != null && !data.equals(mUserEmail)) {
            mUserEmail = data;
            isChanged = true;
        }

        data = IHTPreferencesUser.getInstance().getUserPhone();
        if (data != null && !data.equals(mUserPhone)) {
            mUserPhone = data;
            isChanged = true;
        }

        // The password is copied but does not set isChanged, so a change to the password alone
        // notifies no one.
        data = IHTPreferencesUser.getInstance().getUserPassword();
        if (data != null && !data.equals(mUserPassword)) {
            mUserPassword = data;
        }

        data = IHTPreferencesUser.getInstance().getUserNickName();
        if (data != null && !data.equals(mUserNickName)) {
            mUserNickName = data;
            isChanged = true;
        }

        data = IHTPreferencesUser.getInstance().getUserBirthday();
        if (data != null && !data.equals(mUserBirthday)) {
            mUserBirthday = data;
            isChanged = true;
        }

        data = IHTPreferencesUser.getInstance().getUserIntro();
        if (data != null && !data.equals(mUserintro)) {
            mUserintro = data;
            isChanged = true;
        }
        // Sex has no null guard: any value in preferences that differs from the cached one counts
        // as a change.
        int Usesex = IHTPreferencesUser.getInstance().getUserSex();
        if (Usesex != mUsetsex) {
            mUsetsex = Usesex;
            isChanged = true;
        }
        data = IHTPreferencesUser.getInstance().getUseraddress();
        if (data != null && !data.equals(mUseraddress)) {
            mUseraddress = data;
            isChanged = true;
        }
        // A new head image path keeps the current avatar as the backup and clears the current one.
        // getHeadBmp then returns null until the Handler delivers a fresh Bitmap.
        data = IHTPreferencesUser.getInstance().getUserHeadImg();
        if (data != null && !data.equals(mUserHeadImg)) {
            mUserHeadImg = data;
            isChanged = true;
            // The older backup is recycled first, so at most one old avatar is ever held.
            if (mUserHeadBmpBackup != null) {
                mUserHeadBmpBackup.recycle();
                mUserHeadBmpBackup = null;
            }

            mUserHeadBmpBackup = mUserHeadBmp;
            mUserHeadBmp = null;
        }

        data = IHTPreferencesUser.getInstance().getLastJSessionID();
        if (data != null && !data.equals(mJSessionID)) {
            mJSessionID = data;
            isChanged = true;
        }

        if (isChanged) {
            notifyUserChanged();
        }
    }

    /**
     * A null argument, or a null device list, is ignored. Otherwise the devices are passed to
     * addAllDeviceInfos, and each device listener then receives the full cached list.
     */
    public void setUserDevices(HTUserDevices infos) {
        if (infos != null && infos.getDeviceInfos() != null) {
            List<HTDeviceInfo> list = infos.getDeviceInfos();
            mUserDeviceList.addAllDeviceInfos(list);

            int index = 0;
            try {
                for (index = 0; index < mUserDeviceChangeListener.size(); index++) {
                    mUserDeviceChangeListener.get(index).onUserDeviceList(mUserDeviceList.getDeviceInfos());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != mUserDeviceChangeListener) {
                    if (index < mUserDeviceChangeListener.size()) {
                        // 刷新用户设备列表的过程中，如果其中一次刷新出错，则剔除这个错误的刷新点；
                        // 确保下次刷新其他监听点时，不会再次刷新到刚才错误的刷新点，从而导致用户设备列表刷新显示错乱
                        mUserDeviceChangeListener.remove(index);
                    }
                }
            }
        }
    }

    public String getmUserintro() {

        return mUserintro;
    }

    public void setmUserintro(String mUserintro) {
        this.mUserintro = mUserintro;
    }

    public String getmUseraddress() {
        return mUseraddress;
    }

    public void setmUseraddress(String mUseraddress) {
        this.mUseraddress = mUseraddress;
    }

    public int getmUsetsex() {
        return mUsetsex;
    }

    public void setmUsetsex(int mUsetsex) {
        this.mUsetsex = mUsetsex;
    }

    public long getUserId() {
        return mUserId;
    }

    /**
     * Returns the nickname when UIFactory.validString accepts it, and otherwise the account name,
     * which may be null.
     */
    public String getDispName() {

        if (UIFactory.validString(mUserNickName)) {
            return mUserNickName;
        } else {
            return mUserName;
        }
    }

    /**
     * Overwrites ten profile fields straight from the login result, including any nulls. Image id,
     * address, sex and password are left as they are. Nothing is written to preferences and no
     * listener is notified.
     */
    public void updateUserInfo(HTLoginInfo data) {
        mUserName = data.getName();
        mUserToken = data.getToken();
        mIsTbrelate = data.getTbrelate();
        mUserEmail = data.getMail();
        mUserNickName = data.getNickname();
        mUserHeadImg = data.getHeadimg();
        mUserBirthday = data.getBirthday();
        mUserintro = data.getBrief();
        mUserPhone = data.getPhone();
        mUserId = data.getId();
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public int getTbRelate() {
        return mIsTbrelate;
    }

    /**
     * The argument is kept in memory, but preferences always receive 0 here, whatever value was
     * passed.
     */
    public void setTbRelate(int mIsTbrelate) {
        this.mIsTbrelate = mIsTbrelate;
        //修改软件关联淘宝音乐
        IHTPreferencesUser.getInstance().setTbrelate(0);
    }

    public String getEmail() {
        return mUserEmail;
    }

    public String getPhone() {
        return mUserPhone;
    }

    /**
     * A value ending in " 12:00:00" is returned with that suffix removed. Any other value, or
     * null, is returned unchanged.
     */
    public String getBirthday() {
        if (mUserBirthday != null && mUserBirthday.endsWith(" 12:00:00")) {
            return mUserBirthday.replace(" 12:00:00", "");
        }

        return mUserBirthday;
    }

    public String getHeadImg() {
        return mUserHeadImg;
    }

    public Bitmap getHeadBmp() {
        return mUserHeadBmp;
    }

    public String getJSessionID() {
        return mJSessionID;
    }

    public boolean isActiveUser() {
        return bActiveUser;
    }


    public void setActiveUser(boolean bActiveUser) {
        this.bActiveUser = bActiveUser;
    }

    /**
     * Returns false whenever the user is not active, even if the song is in the favorites.
     * isFavorMedia does not make this check.
     */
    public boolean isFavorSong(String songId) {
        if (isActiveUser()) {
            if (findFavorSong(songId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception thrown during the lookup is swallowed and reported as false.
     */
    public boolean isFavorMedia(int type, String id) {
        try {
            HTFavorInfo favor = findFavor(type, id);
            if (favor != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the first entry whose mediaId matches. An entry with type 0 matches any requested
     * type. For example, an entry of type 3 matches findFavor(3, id) but not findFavor(0, id),
     * while an entry of type 0 matches both.
     */
    public HTFavorInfo findFavor(int type, String id) {
        List<HTFavorInfo> favors = mMusicFavorList.getmMusicFavorList();
        if (favors != null) {
            for (HTFavorInfo favor : favors) {
                // favor内部的type为0时不作类型过滤
                if (favor.type == 0 ||
                        (favor.type == type)) {
                    if (favor.mediaId.equals(id)) {
                        return favor;
                    }
                }
            }
        }
        return null;
    }

    public HTFavorInfo findFavorSong(String id) {
        return findFavor(0, id);
    }

    /**
     * Counts every entry. The overload below counts only entries whose type equals the argument
     * exactly, so type 0 counts just the type-0 entries.
     */
    public int getFavorCount() {
        return mMusicFavorList.getmMusicFavorList().size();
    }

    public int getFavorCount(int type) {
        int count = 0;
        List<HTFavorInfo> list = mMusicFavorList.getmMusicFavorList();
        if (list != null) {
            for (HTFavorInfo item : list) {
                if (item.type == type) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Hands the items to HTUserFavors.updateFavorList, then notifies the favorite listeners.
     */
    public void updateFavorList(List<HTFavorInfo> items) {
        mMusicFavorList.updateFavorList(items);
        notifyUserFavorChanged();
    }

    /**
     * The list is cleared before parsing. If parsing fails partway, or the array is null, the
     * exception is swallowed, whatever alarms were parsed so far remain, and no notification is
     * sent.
     */
    public void updateAlarmsList(JSONArray list) {
        try {
            mDeviceAlarmBeenList.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                DeviceAlarmBean alarm = new DeviceAlarmBean();
                alarm.parse(obj);
                mDeviceAlarmBeenList.add(alarm);
            }

            notifyUserAlarmChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Appends to the caller's list rather than replacing its contents. Type 0 copies every
     * favorite; any other type copies only the entries with exactly that type.
     */
    public void getFavorList(int type, List<HTFavorInfo> lists) {
        List<HTFavorInfo> favors = mMusicFavorList.getmMusicFavorList();
        if (type == 0) {
            lists.addAll(favors);
        } else {
            for (HTFavorInfo item : favors) {
                if (item.type == type) {
                    lists.add(item);
                }
            }
        }
    }

    /**
     * Only type 0 copies anything. Any other type leaves the caller's list untouched.
     */
    public void getAlarmList(int type, List<DeviceAlarmBean> lists) {
        if (type == 0) {
            lists.addAll(mDeviceAlarmBeenList);
        }
    }

    /**
     * Removes only the first entry whose favorId matches. The break right after the removal stops
     * the for-each before it can touch the changed list again.
     */
    public void removeFavor(String id) {
        List<HTFavorInfo> favors = mMusicFavorList.getmMusicFavorList();
        for (HTFavorInfo item : favors) {
            if (item.favorId.equals(id)) {
                favors.remove(item);
                notifyUserFavorChanged();
                break;
            }
        }
    }

    /**
     * Removes every entry whose favorId is in the array. The outer loop uses an index so that
     * removing during the scan stays valid. Listeners are notified even when nothing was removed.
     */
    public void removeFavors(String favorids[]) {
        List<HTFavorInfo> favors = mMusicFavorList.getmMusicFavorList();
        for (int i = 0; i < favors.size(); i++) {
            HTFavorInfo item = favors.get(i);
            for (int index = 0; index < favorids.length; index++) {
                if (item.favorId.equals(favorids[index])) {
                    favors.remove(item);
                    // stay on this position, the next item has moved into it
                    i--;
                    break;
                }
            }
        }
        notifyUserFavorChanged();
    }

    /**
     * Both type and mediaId must match. Returns the first such entry, or null.
     */
    public HTHistoryInfo findHistory(int type, long id) {
        List<HTHistoryInfo> children = mMusicHistoryList.getHistoryLists();
        for (HTHistoryInfo mHistory : children) {
            if (mHistory.type == type) {
                if (mHistory.mediaId == id) {
                    return mHistory;
                }
            }
        }

        return null;
    }

    public int getHistoryCount() {
        return mMusicHistoryList.getHistoryLists().size();
    }

    /**
     * The old history API's "lists": replaces the whole history, as updateHistoryList(HTHistories)
     * does.
     */
    public void updateHistoryList(JSONArray list) {
        // Each element is parsed from its string form with optString, and no listener is notified
        // afterwards.
        mMusicHistoryList.clear();
        for (int i = 0; i < list.length(); i++) {
            HTHistoryInfo info = new HTHistoryInfo();
            info.parse(list.optString(i));
            mMusicHistoryList.getHistoryLists().add(info);
        }
    }

    public List<HTHistoryInfo> getHistoryList() {
        return mMusicHistoryList.getHistoryLists();
    }

    /**
     * Same pattern as removeFavor: it removes the first entry with a matching historyId, notifies,
     * and breaks out of the for-each at once.
     */
    public void removeHistory(int id) {
        List<HTHistoryInfo> histories = mMusicHistoryList.getHistoryLists();
        for (HTHistoryInfo his : histories) {
            if (his.historyId == id) {
                histories.remove(his);
                notifyUserHistoryChanged();
                break;
            }
        }
    }

    /**
     * Integer.parseInt runs on each menu id, so a menu whose id is not numeric throws
     * NumberFormatException to the caller.
     */
    public HTSongMenuInfo findSongListItem(int listid) {
        for (HTSongMenuInfo item : mUserSongMenuList) {
            if (Integer.parseInt(item.getId()) == listid) {
                return item;
            }
        }
        return null;
    }

    public HTSongMenuInfo getUserSongMenuItem(int listid) {
        for (HTSongMenuInfo item : mUserSongMenuList) {
            if (Integer.parseInt(item.getId()) == listid) {
                return item;
            }
        }
        return null;
    }

    public int getUserSongMenuCount() {
        return mUserSongMenuList.size();
    }

    public HTDeviceInfo getUserDeviceById(long did) {
        List<HTDeviceInfo> device = mUserDeviceList.getDeviceInfos();
        for (HTDeviceInfo dev : device) {
            if (dev.id == did) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Copies the cached devices into the caller's container through addAllDeviceInfos.
     */
    public void getUserDeviceList(HTUserDevices deviceList) {
        if (mUserDeviceList != null && mUserDeviceList.getDeviceInfos() != null) {
            deviceList.addAllDeviceInfos(mUserDeviceList.getDeviceInfos());
        }
    }

    public void getUserSongMenuList(List<HTSongMenuInfo> list) {
        list.addAll(mUserSongMenuList);
    }

    /**
     * Unlike setUserDevices, this merges the devices without telling the device listeners.
     */
    public void updateUserDevices(HTUserDevices result) {
        if (result != null) {
            mUserDeviceList.addAllDeviceInfos(result.getDeviceInfos());
        }
    }

    /**
     * The old song-list API's "lists": replaces the menus, as updateUserMenues does, and tells the
     * listeners.
     */
    @Deprecated
    public void updateUserSongMenuList(JSONArray result) {
        // Parses into a temporary list first. Entries that fail to parse are skipped, and the
        // cached menus are only replaced once parsing has finished.
        List<HTSongMenuInfo> menus = new ArrayList<HTSongMenuInfo>();
        for (int i = 0; i < result.length(); i++) {
            HTSongMenuInfo info = new HTSongMenuInfo();
            try {
                info.parseApiString(result.optString(i));
            } catch (JSONException e) {
                continue;
            }
            menus.add(info);
        }
        mUserSongMenuList.clear();
        mUserSongMenuList.addAll(menus);
        notifyUserSongMenuListChanged();
    }

    /**
     * Removes the first menu whose numeric id matches, then notifies and breaks before the
     * iterator can advance again.
     */
    public void removeUserSongMenu(int listid) {
        for (HTSongMenuInfo item : mUserSongMenuList) {
            if (Integer.parseInt(item.getId()) == listid) {
                mUserSongMenuList.remove(item);
                notifyUserSongMenuListChanged();
                break;
            }
        }
    }

    public List<HTDeviceInfo> getUserDevices() {
        return mUserDeviceList.getDeviceInfos();
    }

    /**
     * A null id is never a user device.
     */
    public boolean isUserDevice(String devId) {
        if (devId == null) {
            return false;
        }

        return mUserDeviceList.containsDevId(devId);
    }

    /**
     * A null id yields -1, the same value used for "no user".
     */
    public long getUserDeviceID(String devid) {
        if (devid == null) {
            return -1;
        }
        return mUserDeviceList.getDidByDevid(devid);
    }

    public String getUserDeviceNameById(long did) {
        if (-1 == did) {
            return null;
        }

        return null;
    }

    /**
     * A did of -1 yields null without looking at the device list.
     */
    public String getUserDeviceDevidById(long did) {
        if (-1 == did) {
            return null;
        }

        return mUserDeviceList.getDevidById(did);
    }

    /**
     * Each step sends its own notification. Listeners therefore see the user change first, then
     * the favorites, the song menus and the devices, in that order.
     */
    public void logout() {
        cleanUserInfo();
        clearFavor();
        clearSongMenuList();
        clearUserDevice();
    }

    /**
     * Runs only while a user id greater than 0 is cached, so a second logout changes nothing.
     * Strings are reset to empty rather than null, so a later refreshUserInfo, which skips nulls,
     * finds nothing different. Intro, address, sex, password, image id and both avatar bitmaps are
     * not cleared in memory.
     */
    private void cleanUserInfo() {
        if (mUserId > 0) {
            mUserId = -1;
            mJSessionID = "";
            mUserBirthday = "";
            mUserEmail = "";
            mUserHeadImg = "";
            mUserName = "";
            mUserToken = "";
            mIsTbrelate = -1;
            mUserNickName = "";
            mUserPhone = "";
            IHTPreferencesUser.getInstance().setUserId(-1);
            IHTPreferencesUser.getInstance().setLastJSessionID("");
            IHTPreferencesUser.getInstance().setUserBirthday("");
            IHTPreferencesUser.getInstance().setUserAccount("");
            IHTPreferencesUser.getInstance().setUserEmail("");
            IHTPreferencesUser.getInstance().setUserToken("");
            IHTPreferencesUser.getInstance().setUserHeadImg("");
            IHTPreferencesUser.getInstance().setUserName("");
            IHTPreferencesUser.getInstance().setUserNickName("");
            IHTPreferencesUser.getInstance().setUserPhone("");
            IHTPreferencesUser.getInstance().setUserImgId(-1);

            notifyUserChanged();
        }
    }

    /**
     * Clears the favorites and always notifies, even when the list was already empty.
     */
    private void clearFavor() {
        if (mMusicFavorList != null) {
            mMusicFavorList.clear();
            notifyUserFavorChanged();
        }
    }

    /**
     * Notifies only when there were menus to clear.
     */
    private void clearSongMenuList() {
        if (mUserSongMenuList != null) {
            if (mUserSongMenuList.size() != 0) {
                mUserSongMenuList.clear();
                notifyUserSongMenuListChanged();
            }
        }
    }

    /**
     * Public, unlike the other clear steps, and it always notifies the general listeners. The
     * device-list listeners are not called.
     */
    public void clearUserDevice() {
        if (mUserDeviceList != null) {
            mUserDeviceList.clear();
            notifyUserDeviceListChanged();
        }
    }

    /**
     * Every notify method holds the mListeners lock for the whole loop and calls the listeners on
     * the caller's thread.
     */
    private void notifyUserChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserChanged();
            }
        }
    }

    private void notifyUserSongMenuListChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserSongMenuListChanged();
            }
        }
    }

    private void notifyUserFavorChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserFavorChanged();
            }
        }
    }

    private void notifyUserAlarmChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserAlarmChanged();
            }
        }
    }

    private void notifyUserHistoryChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserHistoryChanged();
            }
        }
    }

    private void notifyUserDeviceListChanged() {
        synchronized (mListeners) {
            for (OnIHTChangeListener l : mListeners) {
                l.onUserDeviceListChanged();
            }
        }
    }
}
