package com.telteza.soundbox.bind;

import android.content.Context;

/**
 * Abstract engine contract. Nothing here enforces calling initNetConfig before startNetConfig, or
 * release last.
 */
public abstract class BaseConfigUtils {

	/**
	 * 初始化网络配置引擎
	 * @param context
	 */
	public abstract void initNetConfig(Context context);

	/**
	 * 所有引擎启动网络配置
	 * @param ssid
	 * @param passWord
	 */
	public abstract boolean startNetConfig(String ssid, String passWord);

	/**
	 * 网络引擎推送相应事件
	 */
	public abstract void notifyConfigResult();

	/**
	 * 关闭资源
	 */
	public abstract void release();

}
