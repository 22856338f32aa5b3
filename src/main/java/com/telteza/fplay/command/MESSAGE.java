/*
 * Integer action codes for commands and replies exchanged with the devices, grouped by hundreds: 0
 * to 16 for playback and channels, 101 to 104 for position and status, 201 to 206 for playlists,
 * 301 to 304 for downloads, 401 to 406 for local and TF file lists, 601 to 640 for clocks, timers,
 * lights and locks, 701 to 705 for wifi and tracks, 801 to 810 for device ID, pairing and
 * attributes, 861 to 862 for groups, 901 to 907 for network setup, 2000 to 2003 for authorization,
 * and 3004 to 3007 for FM. A request usually has an odd number, with its reply one above it.
 * Several values are shared by two names (10, 12, 103, 104, 614, 615, 624, 627), so a receiver can
 * only tell those apart by context.
 */
package com.telteza.fplay.command;

/**
 * Every member is a public static final int with a literal value, so Java copies the number into
 * each class that uses it; changing a value only takes effect in callers once they are recompiled.
 */
public class MESSAGE {
	// 播放音乐
	public static final int ACTION_PLAYMUSIC = 0;
	// 播放
	public static final int ACTION_PLAY = 1;
	// 暂停
	public static final int ACTION_PAUSE = 2;
	// 停止
	public static final int ACTION_STOP = 3;
	// 下一首
	public static final int ACTION_NEXT = 4;
	// 上一首
	public static final int ACTION_PREV = 5;
	// 设置音量
	public static final int ACTION_SETVOLUME = 6;

	// 跳转播放进度
	public static final int ACTION_SEEK = 7;
	// 设置播放模式
	public static final int ACTION_SET_PLAYMODE = 8;
	// 选择播放
	public static final int ACTION_PLAYINDEX = 9;
	// 选台播放
	public static final int ACTION_PLAYINDEX_CHANNEL = 10;
	// 频道播放
	public static final int ACTION_CHANNEL_PLAY = 10;
	// 刷新
	public static final int ACTION_CHANNEL_REFRESH = 11;
	// 结果
	public static final int ACTION_CHANNEL_REFRESH_BACK = 12;
	// 语言
	public static final int ACTION_LANGUAGE = 12;

	// 请求播放位置
	public static final int ACTION_REQUEST_POSITION = 101;
	// 响应播放位置
	public static final int ACTION_RESPONSE_POSITION = 102;
	// 请求播放状态
	public static final int ACTION_REQUEST_STATUS = 103;
	// 响应播放状态
	public static final int ACTION_RESPONSE_STATUS = 104;

	// 频道列表
	public static final int ACTION_CHANNEL_SHOW = 103;
	// 列表结果
	public static final int ACTION_CHANNEL_SHOW_BACK = 104;

	// 获取当前语言
	public static final int ACTION_SHOW_LANGUAGE = 13;
	// 收到当前语言
	public static final int ACTION_SHOW_LANGUAGE_BACK = 14;
	// 唤醒设备
	@Deprecated
	public static final int ACTION_WAKEUP = 15;
	// 定时关机
	public static final int ACTION_CLOSE_TIMER = 16; // 关闭定时 保留使用

	// 云端请求播放列表
	public static final int ACTION_REQUEST_PLAYLIST = 201;
	// 云端消息响应设备播放列表
	public static final int ACTION_RESPONSE_PLAYLIST = 202;

	// 云端请求设备添加下载列表
	public static final int ACTION_REQUEST_ADD_PLAYLIST = 203;
	// 云端消息响应设备添加下载列表
	public static final int ACTION_RESPONSE_ADD_PLAYLIST = 204;

	// 云端请求设备删除下载列表
	public static final int ACTION_REQUEST_REM_PLAYLIST = 205;
	// 云端消息响应设备删除下载列表
	public static final int ACTION_RESPONSE_REM_PLAYLIST = 206;

	// 云端请求设备添加下载列表
	public static final int ACTION_REQUEST_ADD_DOWNLOAD = 301;
	// 云端消息响应设备添加下载列表
	public static final int ACTION_RESPONSE_ADD_DOWNLOAD = 302;

	// 云端请求设备下载状态
	public static final int ACTION_REQUEST_DOWNLOAD_STATUS = 303;
	// 云端消息响应设备下载状态
	public static final int ACTION_RESPONSE_DOWNLOAD_STATUS = 304;

	// 本地请求本地存储设备广播的音频列表
	public static final int ACTION_REQUEST_LOCAL_PLAYLIST = 401;
	// 本地响应广播的音频列表
	public static final int ACTION_RESPONSE_LOCAL_PLAYLIST = 402;

	// 本地请求播放本地存储设备上的音频列表
	public static final int ACTION_REQUEST_REM_LOCAL_PLAYLIST = 403;
	// 本地响应播放本地存储设备上的音频列表
	public static final int ACTION_RESPONSE_REM_LOCAL_PLAYLIST = 404;

	// 云端请求设备内置TF的音频文件列表
	public static final int ACTION_REQUEST_TF_FILELIST = 405;
	// 云端响应设备内置TF的音频文件列表
	public static final int ACTION_RESPONSE_TF_FILELIST = 406;

	// 更新设备固件程序
	public static final int ACTION_UPDATE_FIRMWARE = 601;
	// 设备响应给云的更新结果
	public static final int ACTION_RESPONSE_UPDATE = 602;

	// 云给设备的每日开启闹铃
	@Deprecated
	public static final int ACTION_START_CLOCK = 603;
	// 设备响应给云的闹铃结果
	public static final int ACTION_RESPONES_CLOCK = 604;

	// 设备给云的所有运营闹钟---自定义闹铃
	public static final int ACTION_SHOW_CLOCK = 605;
	/**
	 * Sits one above ACTION_SHOW_CLOCK (605), the same step that ACTION_SHOW_LANGUAGE (13) has to
	 * ACTION_SHOW_LANGUAGE_BACK (14).
	 */
	public static final int ACTION_SHOW_BACK_CLOCK = 606;
	/**
	 * Follows 606 directly, and no constant in this class uses 608, so the next defined code after
	 * this one is ACTION_MOTIFY_CLOCK at 609.
	 */
	public static final int ACTION_DELETE_CLOCK = 607;
	// 设置键penal的的闹铃
	public static final int ACTION_MOTIFY_CLOCK = 609;
	// 本地烧制的设备闹铃
	public static final int ACTION_UPDATE = 610;
	// 定时
	public static final int ACTION_TIMING = 611;
	// 整点报时
	public static final int ACTION_HOUTLY_CLOCK = 612;
	// 请求定时
	public static final int ACTION_REQUEST_TIMER = 613;
	// 设置自定义定时响应
	public static final int ACTION_REQSONSE_TIMER = 614;
	// 删除定时
	public static final int ACTION_CANCEL_TIMER = 615;
	/**
	 * Holds the same value as ACTION_CANCEL_TIMER, so a check against either name matches a
	 * received 615, and the two cannot both appear as case labels in one switch, since Java
	 * rejects duplicate case labels.
	 */
	public static final int ACTION_DELETE_TIMER = 615;
	// 终端智能灯亮度
	public static final int ACTION_CH_LIGHT_MODE = 614;
	// 调节终端智能灯的颜色
	public static final int ACTION_ADJUST_COLOR = 623;
	// 恢复出厂设置
	public static final int ACTION_FACTORY_RESET = 619;
	// 调节盒灯光开关
	public static final int ACTION_LIGHT_SWITCH = 621;
	// 控制终端灯光亮灭
	public static final int ACTION_START_DEV_CLOCK = 622;

	// 调节终端灯光模式(选灯眼)
	@Deprecated
	public static final int ACTION_LIGHT_MODE = 624;// 当前的 ：打开设备后面的终端大灯

	// 调节 设备盒灯自定义颜色(只有在设备断电后进入配网模式才有的接口)
	public static final int ACTION_USER_COLOR = 627;
	/**
	 * Shares 624 with the deprecated ACTION_LIGHT_MODE, so an incoming 624 matches both names and
	 * only the surrounding context tells which action is meant.
	 */
	public static final int ACTION_SHUT_DOWN_BOX = 624;
	// 搜索终端智能灯及颜色
	public static final int ACTION_SEARCH_LIGHT = 625;
	// 终端智能灯及颜色应答
	public static final int ACTION_SEARCH_LIGHT_BACK = 626;

	// 云端请求播放历史记录
	public static final int ACTION_PLAY_RECORD = 630;
	// 响应播放历史记录
	public static final int ACTION_TAKE_MOTION = 631;
	// 响应云端午睡定时
	public static final int ACTION_RESPONSE_TAKE_NAP = 632;

	// 亲子锁App发送给设备盒的
	public static final int ACTION_CHILD_LOCK_BOX = 627;
	// 亲子锁设备盒发送给App的
	public static final int ACTION_CHILD_LOCK_BOX_RESPONSE = 628;

	// 服务器请求关机定时
	public static final int ACTION_SHUTDOWN_REQUEST = 639;
	// 终端返回关机定时
	public static final int ACTION_SHUTDOWN_RESPONE = 640;

	// 更改wifi密码
	public static final int ACTION_CHANGE_WIFI_PWD = 701;
	// wifi密码修改结果
	public static final int ACTION_RESPONSE_WIFI_PWD = 702;
	// 设置声道
	public static final int ACTION_SOUNDCHANNEL = 703;
	// 获取当前台标识
	public static final int ACTION_TRACK_SHOW = 704;
	// 更新播放台标识
	public static final int ACTION_TRACK_SHOW_BACK = 705;

	// 云给设备请求设备ID
	public static final int ACTION_REQUEST_DEVICEID = 801;
	// 云返回设备ID
	public static final int ACTION_RESPONSE_DEVICEID = 802;

	// 云请求设备绑定
	public static final int ACTION_REQUEST_PAIRING = 803;
	// 返回设备绑定结果
	public static final int ACTION_RESPONSE_PAIRING = 804;

	// 云请求设备断开绑定
	public static final int ACTION_REQUEST_DISCONNECT = 805;
	// 返回设备断开绑定的结果
	public static final int ACTION_RESPONSE_DISCONNECT = 806;

	// 用户重新登录通知
	public static final int ACTION_USER_RELOGIN = 807;

	// 云给设备发送设备配网信息
	public static final int ACTION_NET_CONFIG = 901;
	// 设置设备配网信息响应
	public static final int ACTION_RESONEPSE_NET_CONFIG = 902;
	// 直连设置配网
	public static final int MESSAGE_DIRECT_REPSONSE = 903;
	// 音效
	public static final int ACTION_AUDIO_EFFECT = 907;

	// 云请求设备属性信息
	public static final int ACTION_REQUEST_DEVICE_PLATFORM_ATRIBUTE = 809;
	// 设置返回设备属性信息响应
	public static final int ACTION_DEVICE_PLATFORM_ATRIBUTE_RESULT = 810;

	// 云给设备请求授权信息
	public static final int MESSAGE_AUTHORITY_REGUEST = 2000;
	// 返回授权信息给设备
	public static final int MESSAGE_AUTHORITY_REPSONSE = 2001;

	// 云给设备请求亚马逊授权信息
	public static final int MESSAGE_AMZAONMESSAGE_REGUEST = 2002;
	// 返回授权信息给设备
	public static final int MESSAGE_AMZAONMESSAGE_REPSONSE = 2003;

	// 云给设备请求设置FM
	public static final int MESSAGE_SET_FREQ_REQUEST = 3004;
	// 云给设备请求获取当前的FM
	public static final int MESSAGE_CURRENT_FREQ_REQUEST = 3006;
	// 设备返回到云的FM结果
	public static final int MESSAGE_CURRENT_FREQ_RESPONSE = 3007;

	//分组
	public static final int ACTION_GROUP = 861;
	//移除分组
	public static final int ACTION_REMOVE_GROUP = 862;

	/**
	 * No other constant in this class uses 1000, so this code cannot collide with any of the
	 * request or response pairs above.
	 */
	public static final int ACTION_RECEIVE_ONLINE_MESSAGE = 1000;
}
