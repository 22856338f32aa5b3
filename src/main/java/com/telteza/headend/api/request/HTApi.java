/*
 * Catalogues the server endpoints the app calls. Each constant holds a path, some with a fixed
 * query string, and joins it to a base address on demand. url() picks the base at each call from
 * the static LoginActivity.isIntranet flag, using the intranet base when it is set and HOST's
 * stored address otherwise. v2Url(), musicUrl(), managerUrl() and localUrl() each prepend one
 * fixed base. Paths ending in "=" expect the caller to append a value, as HTBaiduMusicRequest does
 * with an id, and checkLoginType() tests a full URL against the current url() of the login
 * endpoints.
 */
package com.telteza.headend.api.request;

import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.utils.LogUtils;

public enum HTApi {
	/**
	 * HOST's path holds a complete base address rather than a path, because url() reads HOST.path
	 * as the external-network base; changing this string moves every external url() result.
	 */
	HOST("http://main.provider.example"),// 外网域名
	/**
	 * Holds the same base that musicUrl() hardcodes, but nothing links the two, so editing one
	 * leaves the other unchanged.
	 */
	HOST_MUSIC("http://media.provider.example"),//音乐内容接口地址
	//用户管理接口
	//用户注册
	@Deprecated
	USER_REGISTER_API("/api/useregister"),
	//修改用户信息
	USER_INFO_MOTIFY("/api/usermod"),
	//设置用户头像
	HT_USER_UPDATE_USERICON("/api/userheadimgupload"),
	//添加喜欢
	USER_FAVOR_ADD("/api/userfavoriteadd"),
	//移除喜欢
	@Deprecated
	USER_FAVOR_REMOVE("/api/userfavoriterm"),
	//移除喜欢
	USER_FAVORITE_REMOVE("/api/rmUserFavorite"),
	//获取喜欢
	@Deprecated
	USER_FAVOR_GET("/api/userfavoriteget"),
	//获取喜欢
	USER_FAVORITE_GET("/api/getUserFavorite"),
	//获取播放历史
	USER_HISTORY_GET("/api/userhistoryget?format=json"),
	//搜索好友
	USER_FRIEND_SEARCH("/api/usersearch?format=json"),
	//获取好友列表
	@Deprecated
	USER_FRIEND_LIST("/api/queryallfriend?format=json"),
	//获取好友请求列表
	@Deprecated
	USER_AUTHORIZE_LIST("/api/queryfriendrequest?format=json"),
	//查询好友
	@Deprecated
	USER_AUTHORIZE_QUERY("/api/addfriend?format=json"),
	//删除好友
	USER_FRIEND_DELETE("/api/deletefriend?format=json"),
	//同意好友请求
	@Deprecated
	USER_AUTHORIZE_AGREE("/api/agreefriendrequest?format=json"),
	//不同意好友请求
	@Deprecated
	USER_AUTHORIZE_DISAGREE("/api/rejectfriendrequest?format=json"),
	//删除好友
	@Deprecated
	USER_REMOVE_AUTHORIZE("/api/deletefriend?format=json"),
	//添加播放历史
	USER_HISTORY_ADD("/api/userhistoryadd"),
	//删除播放历史
	USER_HISTORY_REMOVE("/api/userhistoryrm"),
	//添加歌单
	@Deprecated
	USER_SONGLIST_ADD("/api/usersonglistadd"),
	//添加歌单
	USER_SONGMENU_ADD("/api/addUserMusicList"),
	//获取歌单
	@Deprecated
	USER_SONGLIST_GET("/api/usersonglistget"),
	//获取歌单新
	USER_SONGMENU_GET("/api/getUserMusicList"),
	//删除歌单
	USER_SONGMENU_REMOVE("/api/rmMusicList"),
	//删除歌单
	@Deprecated
	USER_SONGLIST_REMOVE("/api/usersonglistrm"),
	//修改歌单
	@Deprecated
	USER_SONGLIST_MOTIFY("/api/usersonglistmod"),
	//修改歌单新
	USER_SONGMENU_MOTIFY("/api/alterMusicList"),
	//添加歌曲到歌单
	@Deprecated
	USER_SONGMENU_ADD_SONG("/api/addMusicToList"),
	//从歌单中删除歌曲
	USER_SONGMENU_REMOVE_SONG("/api/delMusicInMusicList"),
	//获取歌单中的歌曲
	USER_SONGMUNE_SONGLIST_GET("/api/getMusicListInfo"),
	
	/**
	 * This constant and the next two carry their /hiyun prefix inside the path itself, because
	 * every builder method only concatenates a base and the path.
	 */
	USER_RESET_PWD_BY_PHONE_API("/hiyun/api/smsUserchpw"),

	USER_REGIST_ACCOUNT_BY_PHONE_API("/hiyun/api/smsRegister"),

	USER_GAIN_PHONE_VERIFICATION_CODE_API("/hiyun/api/sendSms"),

    /**
     * The path already ends in a query string, so a caller must add further parameters with "&",
     * not "?".
     */
    USER_PWD_RESET("/api/usereset?format=json"),

	//登陆模块
	//用户登陆
    LOGIN_API("/api/userlogin"),
    //微信登陆
    WECHAT_LOGIN_API("/api/weixinrelatelogin?format=json&force=0"),
    //QQ登陆
    QQLOGIN_API("/api/relatelogin?format=json&force=0"),
    //淘宝登陆
    TAOBAOLOGIN_API("/api/taobaorelatelogin"),
    //淘宝登陆绑定设备
    TAOBAOBINDDEV_API("/api/taobaorelatebind"),
    //淘宝解绑定设备
    TAOBAOUNBINDDEV_API("/api/taobaorelateunbind"),
    //退出登陆
    LOGOUT_API("/api/userlogout?format=json"),
    //用户 认证/及记录 模块
    //修改密码
    MOTIFY_PASSWORD("/api/userchpw"),
    //获取用户绑定的服务器
    USERDEVICE_API("/api/userdeviceget"),
    //获取服务器连接
    CHECK_API("/api/check?format=json&check=1"),
    //检查服务器更新
    DEVICE_UPDATE_API("/api/deviceupgrade"),
    //获取歌曲信息
    SONG_INFO_API("/get/song"),
    //获取音效列表
    DEVICE_AUDIO_EFFECT("/soundEffect/getListAll"),
    //修改设备信息
    DEVICE_MOTIFY_API("/api/userdeviceconfig"),
    //----------------------以下为设备服务器接口---------------------------
    //闹钟模块
    //添加闹钟
    @Deprecated
    ADD_DEV_ALARM_API("/api/devicealarmtimeadd"),
    //删除闹钟
    @Deprecated
    REMOVE_DEV_ALARM_API("/api/devicealarmtimerm"),
    //更新闹钟
    @Deprecated
    UPDATE_DEV_ALARM_API("/api/devicealarmtimeupdate"),
    //更新闹钟状态
    @Deprecated
    UPDATE_DEV_ALARM_STATUS_API("/api/devicealarmtimeopen"),
    //获取闹钟列表
    @Deprecated
    GET_DEV_ALARMS_API("/api/devicealarmtimelist"),
    //定时器模块
    //添加定时器
    ADD_DEV_TIMING_API("/api/devicetimeradd"),
    //删除定时器
    REMOVE_DEV_TIMING_API("/api/devicetimerrm"),
    //更新定时器
    UPDATE_DEV_TIMING_API("/api/devicetimermod"),
    //更新定时器状态
    UPDATE_DEV_TIMING_ENABLE_API("/api/devicetimerenable"),
    //获取定时器列表
    GET_DEV_DORMANCY_API("/api/devicetimerget"),
    //添加设备
    DEVICE_BIND_API("/api/userdeviceadd"),
    //获取闹钟
    DEVICE_CLOCK_API("/mpp/api/getDeviceAlarms"),
    //删除设备
    DEVICE_UNBIND_API("/api/userdevicerm"),
    //服务器若有几个频道，则可使用频道列表查询
    DEVICE_SONGLIST_GET_API("/api/devicechannelsongquery"),
    //频道歌曲排序接口
    DEVICE_SONGLIST_ORDER_API("/api/devicechannelsongorder"),
    //服务器若有几个频道，添加频道歌曲
    DEVICE_SONGLIST_ADD_API("/api/devicechannelsongadd"),
    //服务器若有几个频道，则可删除频道歌曲
    DEVICE_SONGLILST_DELETE("/api/devicechannelsongrm"),
    //获取天猫精灵/天猫公仔语音列表
    DEVICE_FEEDLIST_GET_API("/aligenie/getFeedList"),
    //Notebook service
    NOTE_API("/admin/addnote"),
    //获取排行榜榜单信息
    HT_RANK_LIST("/api/hiting/ranks"),    
    //获取排行榜歌曲列表
    HT_RANK_SONGLIST("/api/hiting/ranksongs?rankType="),    
    //获取歌单歌曲
    HT_SONGMENU_SONGLIST("/api/hiting/sheetsongs?sheetId="),    
    //新歌首发
    HT_NEW_SONGLIST("/api/recomendList"),
    //精选编辑
    HT_EDIT_SELECTED("/electSongs/getListByPage"),
    //大家都在听首页
    HT_HOT_SINGERLIST("/api/protal?pageSize=20&page="),
    //获取歌手分类列表
    HT_SINGERCATEGORYLIST("/api/singerCategoryList"),
    //歌手列表
    HT_SINGERLIST("/api/get/singerList?pageSize=20&sign="),
    //获取歌手具体歌曲
    @Deprecated
    HT_SINGER_SONGLIST("/api/hiting/singersongs"),
    //获取自定义列表具体歌曲
    @Deprecated
    HT_USER_SONGMENU_SONGLIST("/api/getMusicListInfo"),
    //Request music banner adapter
    HT_MUSIC_APP_CHANNEL_API("/newapi/channel"),
    //Request music content
    HT_MUSIC_CONTENT_API("/newapi/page"),
    //获取首页信息
    @Deprecated
    HT_MUSIC_INDEX("/api/hiting/index"),
    //获取首页动画展示
    @Deprecated
    HT_MUSIC_GETSLIDESHOW("/api/getSlideShow"),
    //---------------------淘宝相关接口------------------------
    //判断设备是否支持淘宝绑定
    HT_DEV_IS_TAOBAO_SUPPORT("/api/isTaobaoSupport"),
    //判断用户是否已经进行淘宝绑定 
    HT_USER_TAOBAO_BIND("/api/taobaorelateIsBind"),
    
    //设备成员接口
    HT_USER_DEV_MEMEBER_API("/api/devicegetmembers"),
    //删除好友
    HT_USER_ADMIN_DELETE_FRIEND_API("/api/useradmindevicerm"),
    //获取定制功能
    HT_USER_CUSTOM_DEV_FUNCTION_API("/function/querybydevtype"),
    
    
    //获取离线消息
    HT_USER_GET_OFFLINE_USERAUDIO_API("/api/useraudio?haibei=haibei"),
    //发送语音消息
    HT_USER_SEND_MESSAGE_AUDIO_API("/audio/sendaudiomsg?logintype=user&audioformat=.mp3&audtype.id=1&type=2&pto=106&format=json"),
    //发送文字消息
    HT_USER_SEND_MESSAGE_TEXT_API("/audio/sendaudiomsg?logintype=user&audioformat=.mp3&audtype.id=1&type=1&pto=106&format=json"),

    //ElasticSearch 搜索
    HT_MUSIC_SEARCH_SONG("/es/searchSingleSong?size=20"),
    /**
     * Like HT_MUSIC_SEARCH_SONG, these share one endpoint and differ only in routing and
     * resourceType; each fixes size=20, so keyword and paging parameters are added with "&".
     */
    HT_MUSIC_SEARCH_SINGER("/es/searchSingleSong?routing=singer&size=20"),
	/**
	 * Sheet searches split on resourceType, with song here and audio in the next constant under
	 * the same routing value.
	 */
	HT_MUSIC_SEARCH_SONGSHEET("/es/searchSingleSong?routing=sheet&resourceType=song&size=20"),
    HT_MUSIC_SEARCH_TAILKBOOK("/es/searchSingleSong?routing=sheet&resourceType=audio&size=20"),
    HT_MUSIC_SEARCH_RADIO(""),
    
    HT_HTML_ADS_API("/appParam/preview"),
    /**
     * The lone semicolon ends the constant list, so new endpoints go above it, each followed by a
     * comma.
     */
    ;

    
	/**
	 * Assigned only by the constructor, so each constant keeps the path it was declared with; the
	 * builder methods read it without changing it.
	 */
	private String path;
	
    HTApi(String str) {
		path = str;
	}
    
	/**
	 * Chooses the base on every call rather than once, so the same constant gives different URLs
	 * if isIntranet changes between calls. Each call also writes a debug log line.
	 */
	public String url() {
		if(LoginActivity.isIntranet){
			LogUtils.d(HTApi.class,"内网 url is " + "http://intranet.provider.example"+path);
			return "http://intranet.provider.example"+path;
			
		}else{
			// External branch: for LOGIN_API the result is HOST's string followed by
			// "/api/userlogin".
			LogUtils.d(HTApi.class,"外网 url is " +  HOST.path + path);
			return HOST.path + path;
		}
	}
	
	/**
	 * Ignores isIntranet and always prepends the same base that HOST holds.
	 */
	public String v2Url(){
		return "http://main.provider.example"+path;
	}
	
	/**
	 * HTBaiduMusicRequest builds its song-list URLs with this method; the base equals HOST_MUSIC's
	 * string.
	 */
	public String musicUrl(){
		return "http://media.provider.example"+path;
	}
	
    /**
     * Uses a fixed base that no constant stores.
     */
    public String managerUrl(){
    	return "http://admin.provider.example"+path;
    }
    
	/**
	 * Fixed local-network base with an extra /music segment placed before the path.
	 */
	public String localUrl(){
		return "http://192.168.1.104:8081/music"+path;
	}
	
	/**
	 * Static because it needs only a song id and no constant's path; the id is appended as given,
	 * with no encoding.
	 */
	public  static String duerUrl(String songId){
		return "http://main.provider.example/api/hiting/play?song_id=" + songId;
	}

	/**
	 * Returns the bare path for callers that supply their own base.
	 */
	public String path() {
		return path;
	}
	
	/**
	 * Compares against url(), so a URL built while isIntranet held the other value does not match,
	 * and null returns false. Only LOGIN_API, QQLOGIN_API and WECHAT_LOGIN_API count, not
	 * TAOBAOLOGIN_API.
	 */
	public static boolean checkLoginType(String url){
        // Each url() call logs, so one check can write up to three log lines.
        if (url != null && (url .equals(LOGIN_API.url()) || url .equals(QQLOGIN_API.url()) ||
                url .equals(WECHAT_LOGIN_API.url()))) {
            return true;
        }
        return false;
    }
}
