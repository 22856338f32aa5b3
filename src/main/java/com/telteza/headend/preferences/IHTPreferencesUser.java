/*
 * Keeps the signed-in user's profile, login state and a few app settings in one private
 * SharedPreferences file, through one process-wide instance. init(Context) must run first because
 * it opens the file into mPreferences; until then every setter does nothing and every getter
 * returns its default. The typed get and set helpers do all the storage work, and each setter
 * writes synchronously with commit(). The named accessors below only tie a fixed key and default
 * to those helpers. The session id is the one value kept in a field rather than in the file.
 */
package com.telteza.headend.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteza.soundbox.utils.LogUtils;

public class IHTPreferencesUser {
	private static final String PKEY_CUR_LAN = "CUR_LAN";
	private static final String PKEY_LOGIN_TYPE = "LOGIN_TYPE";
	private static final String NET_CONFIG_MODE = "NET_CONFIG_MODE";

	/**
	 * Name of the preferences file that init opens; renaming it leaves every value written under
	 * the old name unreadable here.
	 */
	private static final String LAN_PARAM_DB = "hitinga_param_db";
	private static IHTPreferencesUser mInstance = null;
	private Context mContext = null;
	private SharedPreferences mPreferences = null;

	
	// 账号信息

 	static final String PKEY_LAST_USER_DEVICEID = "LAST_USER_DEVID";   
	static final String PKEY_LAST_JSESSIONID = "LAST_JSESSIONID";  
	
	static final String PKEY_USER_ACCOUNT = "USER_ACCOUNT";
	static final String PKEY_USER_EMAIL = "USER_EMAIL";
	static final String PKEY_USER_NAME = "USER_NAME";
	// 修改个人信息--用到的参数
	static final String PKEY_USER_PHONE = "USER_PHONE";
	static final String PKEY_USER_SEX = "USER_SEX";
	static final String PKEY_USER_BIRTHDAY = "USER_BIRTHDAY";
	
	static final String PKEY_USER_IMGID = "PKEY_USER_IMGID";
	static final String PKEY_USER_PASSWORD = "USER_PASSWORD";
	
	
	static final String PKEY_USER_TOKEN = "USER_TOKEN";
	static final String PKEY_USER_HEADIMG = "USER_HEADIMG";
	
	static final String PKEY_USER_NICK_NAME = "USER_NICK_NAME";
	static final String PKEY_USER_TAOBAORELATE = "PKEY_USER_TAOBAORELATE";
	static final String PKEY_USER_INTRO = "USER_INTRO";
	static final String PKEY_USER_ADDRESS = "USER_ADDRESS";
	
	public static final String PKEY_LAST_DID = "LAST_DID";
	
	public static final String PKEY_MOTIFY_DID = "MOTIFY_DID";
	
	
	private IHTPreferencesUser() {

	}

	/**
	 * Double-checked creation under the class lock hands out one shared instance, which holds no
	 * preferences until init is called on it.
	 */
	public static IHTPreferencesUser getInstance() {
		if (null == mInstance) {
			synchronized (IHTPreferencesUser.class) {
				if (null == mInstance) {
					mInstance = new IHTPreferencesUser();
				}
			}
		}

		return mInstance;
	}
	/**
	 * Uses the literal key "flaglogin" rather than a constant, so the getter below must keep the
	 * same literal; before init this does nothing and the getter returns false.
	 */
	public void setFirstLoginStatus(boolean flag) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();
	
			editor.putBoolean("flaglogin", flag);
			editor.commit();
		}
	}
	public boolean getFirstLoginStatus() {
		if (mPreferences != null) {
			return mPreferences.getBoolean("flaglogin", false);
		}
		
		return false;
	}
	/**
	 * A null context keeps whatever mPreferences already held but still sets mContext to null,
	 * which makes getPlayQuality fall back to 0.
	 */
	public void init(Context context) {
		mContext = context;
		if (mContext != null) {
			mPreferences = context.getSharedPreferences(LAN_PARAM_DB, Context.MODE_PRIVATE);
		}
	}

	/**
	 * The play quality PlayQualityActivity keeps ("position" in its "play_quality" preferences):
	 * 0 automatic, else the quality level of MusicResoures (1 standard .. 4 lossless).
	 */
	public int getPlayQuality() {
		// Opens a different preferences file from the rest of this class on each call, and returns
		// 0 when init has not supplied a context.
		return mContext == null ? 0 : mContext.getSharedPreferences("play_quality", Context.MODE_PRIVATE).getInt("position", 0);
	}

	/**
	 * A null value is ignored rather than stored, so it cannot clear a key; the old value stays
	 * and later reads still return it.
	 */
	public void setStringValue(String key, String value) {
		if (mPreferences != null && null != value) {
			SharedPreferences.Editor editor = mPreferences.edit();

			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * A missing key and an uninitialized store both give the empty default, so callers cannot tell
	 * "never set" from "set to empty".
	 */
	public String getStringValue(String key) {
		if (mPreferences != null) {
			return mPreferences.getString(key, "");
		}

		return "";
	}

	public boolean getBooleanValue(String key, boolean defaultVal) {
		if (mPreferences != null) {
			return mPreferences.getBoolean(key, defaultVal);
		}

		return defaultVal;
	}

	public void setBooleanValue(String key, boolean value) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();

			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Each key must be read with the type it was written with; SharedPreferences throws
	 * ClassCastException if, for example, an int is read from a key stored as a string.
	 */
	public int getIntValue(String key, int defaultValue) {
		if (mPreferences != null) {
			return mPreferences.getInt(key, defaultValue);
		}

		return defaultValue;
	}

	public void setIntValue(String key, int value) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();

			editor.putInt(key, value);
			editor.commit();
		}
	}

	public long getLongValue(String key, long defaultValue) {
		if (mPreferences != null) {
			return mPreferences.getLong(key, defaultValue);
		}

		return defaultValue;
	}

	public void setLongValue(String key, long value) {
		if (mPreferences != null) {
			SharedPreferences.Editor editor = mPreferences.edit();

			editor.putLong(key, value);
			editor.commit();
		}
	}

	
	static final String PKEY_USER_ID = "USER_ID";
	/**
	 * Returns -1 when no id has been stored or init has not run.
	 */
	public long getUserId() {
		return getLongValue(PKEY_USER_ID, -1);
	}
	public void setUserId(long id) {
		setLongValue(PKEY_USER_ID, id);
	}
	
	
	public String getUserAccount() {
		return getStringValue(PKEY_USER_ACCOUNT);		
	}
	public void setUserAccount(String account) {
		setStringValue(PKEY_USER_ACCOUNT, account);
	}
	
	public void setUserEmail(String email) {
		setStringValue(PKEY_USER_EMAIL, email);
	}
	public String getUserEmail() {
		return getStringValue(PKEY_USER_EMAIL);	
	}

	
	// 获取头像当前id
	public int getUserImgId() {
		// -1 means no image id has been stored yet.
		return getIntValue(PKEY_USER_IMGID, -1);
	}
	public void setUserImgId(int id) {
		setIntValue(PKEY_USER_IMGID, id);
	}
	
	/* 设置简介
	 * @param Intro
	 */
	public void setUserIntro(String Intro) {
		setStringValue(PKEY_USER_INTRO, Intro);
	}
	
	/* 获取简介
	 */
	public String getUserIntro() {
		return getStringValue(PKEY_USER_INTRO);
	}
	
	//获得旧密码
	public String getUserPassword() {
		return getStringValue(PKEY_USER_PASSWORD);
	}
	
	/* 设置 地址
	 * @param raddress
	 */
	public void setUseraddress(String raddress) {
		setStringValue(PKEY_USER_ADDRESS, raddress);
	}
	/* 获取 地址
	 */
	public String getUseraddress() {
		return getStringValue(PKEY_USER_ADDRESS);
	}
	
	//设置 新密码
	public void setUserPassword(String passwd) {
		setStringValue(PKEY_USER_PASSWORD, passwd);
	}
	
	//设置 性别  
	//（1：男，2：女）
	public void setUserSex(int Sex) {
		setIntValue(PKEY_USER_SEX, Sex);
	}
	
	//获取 性别  
	public int getUserSex() {
		return getIntValue(PKEY_USER_SEX, 1);//默认为男性
	}
	
	public String getUserName() {
		return getStringValue(PKEY_USER_NAME);
	}
	
	public void setUserName(String name) {
		setStringValue(PKEY_USER_NAME, name);
	}
	
	public void setTbrelate(int isTbrelate){
		setIntValue(PKEY_USER_TAOBAORELATE, isTbrelate);
	}
	
	/**
	 * Reads the key that setTbrelate writes, returning -1 if it has never been set.
	 */
	public int getTaobaoRelate(){
		return getIntValue(PKEY_USER_TAOBAORELATE, -1);
	}
	public String getUserNickName() {
		return getStringValue(PKEY_USER_NICK_NAME);
	}
	
	public void setUserNickName(String nickName) {
		setStringValue(PKEY_USER_NICK_NAME, nickName);
	}
	
	public String getUserToken() {
		return getStringValue(PKEY_USER_TOKEN);
	}
	
	public void setUserToken(String token) {
		setStringValue(PKEY_USER_TOKEN, token);
	}
	
	public String getUserPhone() {
		return getStringValue(PKEY_USER_PHONE);
	}
	public void setUserPhone(String phone) {
		setStringValue(PKEY_USER_PHONE, phone);
	}
	
	//获取生日
	public String getUserBirthday() {
		return getStringValue(PKEY_USER_BIRTHDAY);
	}
	public void setUserBirthday(String birthday) {
		setStringValue(PKEY_USER_BIRTHDAY, birthday);
	}
	
	public String getUserHeadImg() {
		return getStringValue(PKEY_USER_HEADIMG);
	}
	public void setUserHeadImg(String head) {
		setStringValue(PKEY_USER_HEADIMG, head);
	}
	public void setUserDevice(String devid) {
		setStringValue(PKEY_LAST_USER_DEVICEID, devid);
	}
	public String getUserDevice() {
		return getStringValue(PKEY_LAST_USER_DEVICEID);
	}
	 /**
	  * Held only in memory and never written to the preferences file, so it starts as the
	  * four-letter string "null" (not a null reference) whenever the instance is created, and the
	  * set value is lost when the process ends.
	  */
	 String sessionid = "null";
	public String getLastJSessionID() {
		return sessionid;
	}
	public void setLastJSessionID(String jsessionid) {
		sessionid = jsessionid;
	}
	
	/**
	 * Both accessors for this key log the value at debug level on every call as well as storing or
	 * reading it; the getter's default is -1.
	 */
	public void setMotifyDid(long did) {
		LogUtils.d(IHTPreferencesUser.class, "set motify did is " + did);
		setLongValue(PKEY_MOTIFY_DID, did);
	}
	
	public long getMotifyDid() {
		long modifyDid = getLongValue(PKEY_MOTIFY_DID, -1);
		LogUtils.d(IHTPreferencesUser.class, "get motify did is " + modifyDid);
		return modifyDid;
	}
	public void setCurSysLan(int lan) {
		setIntValue(PKEY_CUR_LAN, lan);
	}
	
	/**
	 * Defaults to 1 when nothing is stored; the number is kept exactly as given and is not
	 * interpreted here.
	 */
	public int getCurSysLan() {
		return getIntValue(PKEY_CUR_LAN, 1);
	}
	public void setLoginType(String type){
		setStringValue(PKEY_LOGIN_TYPE, type);
	}
	public String getLoginType(){
		return getStringValue(PKEY_LOGIN_TYPE);
	}
	
	public void setNetConfigMode(int netConfigMode){
		setIntValue(NET_CONFIG_MODE, netConfigMode);
		
	}
	/**
	 * Reads the key that setNetConfigMode writes, with 1 as the default.
	 */
	public int getNetCConfigMode(){
		return getIntValue(NET_CONFIG_MODE, 1);
		
	}

	
}
