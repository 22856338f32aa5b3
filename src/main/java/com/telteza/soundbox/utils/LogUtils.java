/*
 * Static helpers that write to the Android log, using the calling class's simple name as the tag.
 * A few helpers use fixed tags for specific debugging traces instead, and one reports an error
 * text to Umeng analytics. Only d() checks IS_SHOW, and every other helper logs unconditionally.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class LogUtils {

	/**
	 * Set to true, so d() logs. Setting it to false silences only d().
	 */
	private final static boolean IS_SHOW=true;  
	/**
	 * Sends the text as an error report through MobclickAgent with the given context.
	 */
	public static void sendError2umeng(String errorMsg, Context context){
        MobclickAgent.reportError(context, errorMsg);
    }
	
	/**
	 * This helper and the zk, backStack and z helpers use a fixed tag. They put the class name
	 * inside the message, so all lines of one trace can be filtered by a single tag.
	 */
	public static void sc(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.i("收藏过程",name+"--->"+message);
	}
	
	public static void zk(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.i("zk",name+"::"+message);
	}
	/**
	 * 添加调试退出的log
	 */
	public static void backStack(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.d("BackStack",name+":"+message);
	}
	public static void z(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.i("zzz",name+"::"+message);
	}
	/**
	 * The helpers from here down use the class's simple name as the log tag and differ only in log
	 * level.
	 */
	public static void i(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.i(name, message);
	}

	public static void d(Class clazz,String message){
		if(IS_SHOW){
			String name =clazz.getSimpleName();
			Log.d(name, message);
		}
	}

	public static void e(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.e(name, message);
	}

	public static void v(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.v(name, message);
	}

	public static void w(Class clazz,String message){
		String name =clazz.getSimpleName();
		Log.w(name, message);
	}

}
