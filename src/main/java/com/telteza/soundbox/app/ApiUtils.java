/*
 * Builds request URL strings for the app's own backend and for several outside content and login
 * services; nothing here sends a request, so callers take the returned string and issue it
 * themselves. Most builders start from one of the static prefix fields and add query parameters
 * either by plain concatenation or by passing the URL, a key and a value to
 * XLanvitiaCom.checkUrlKeyValue and keeping the string it returns, with optional parameters
 * skipped by null or sentinel checks. The builders based on XMLY_API_PREFIX share one signed
 * pattern: a millisecond timestamp, a nonce made from TIME_STAMP_PREFIX plus that timestamp, a
 * parameter map signed by XmlySignatureCaculate.caculateSig with the private key, and a query
 * string that repeats the same parameters followed by sig. Several prefixes are non-final statics,
 * so reassigning one changes every URL built after that.
 */
package com.telteza.soundbox.app;

import android.util.Log;

import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.telteza.ximalaya.api.parser.XmlySignatureCaculate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Url config
 * 
 */
public class ApiUtils {

	/**
	 * Fixed hosts; HITINGA_API_NEW_PREFIX and HITINGA_MUSIC_API are read directly by some builders
	 * below, while most account and device builders go through the mutable HITINGA_API_PREFIX
	 * instead.
	 */
	public static final String HITINGA_API_INTRANET = "http://tdevice.soundbox.example";
	public static final String HITINGA_API_OLD_PREFIX = "http://api.soundbox.example";
	public static final String HITINGA_API_NEW_PREFIX = "http://ai.soundbox.example";
	public static final String HITINGA_MUSIC_API="http://music.soundbox.example";

	/**
	 * Mutable base for most account, device, favourites and friend endpoints, and for convertUrl
	 * and getUserHeadApi; it starts with the same value as HITINGA_API_OLD_PREFIX, and each
	 * builder reads it at call time, so a reassignment takes effect on the next call.
	 */
	public static String HITINGA_API_PREFIX = "http://api.soundbox.example";
	/**
	 * Base for the media catalogue, live channel, upgrade check and picture upload endpoints; also
	 * read at call time.
	 */
	public static String MYWA_API_PREFIX = "http://supapi.mediahub.example/uvs";
	/**
	 * Base for the radio station lookups (getIheartRadioApi, getTuneinRadioByType and the by-id
	 * builders).
	 */
	public static String HITINGA_API_TEXT = "http://api.soundbox.example";
	public static String MYWA_API_PREFIX_FOR_USERINFO = "http://supapi.mediahub.example:8080/uvs/uvvInterface/";

	/**
	 * Base for every signed builder and for the unsigned getXmlyRadioRecommendRadioApi.
	 */
	public static String XMLY_API_PREFIX="http://api.ximalaya.com/openapi-gateway-app";
	/**
	 * Prepended to the millisecond timestamp to form the nonce, so a timestamp of "1234" gives the
	 * nonce "UV1234"; changing it changes the nonce of every signed request.
	 */
	public static String TIME_STAMP_PREFIX = "UV";

	/**
	 * Catalogue getters return the prefix plus a fixed path, with no parameters; callers add any
	 * query themselves.
	 */
	public static final String getApiHotMedia() {

		return MYWA_API_PREFIX + "/uvvInterface/getHotMedia";
	}

	public static final String getApiHotKeywords() {

		return MYWA_API_PREFIX + "/uvvInterface/getHotKeywords";
	}

	public static final String getApiMediaInfo() {

		return MYWA_API_PREFIX + "/uvvInterface/getMediaInfo";
	}

	public static final String getApiRelateMedias() {

		return MYWA_API_PREFIX + "/uvvInterface/getRelateM";
	}

	/**
	 * Joins the ids with commas, so {"12","34"} gives "12,34" and a single id gives itself; an
	 * empty array leaves ids_str null and the URL then carries the text "ids=null". The ids are
	 * written unencoded and the array must not be null.
	 */
	public static final String getXmlyMutilRadios(String id[]){
		String apiUrl = XMLY_API_PREFIX + "/live/get_radios_by_ids";

		// The timestamp is read once, so the nonce and the timestamp parameter always carry the
		// same value.
		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String ids_str=null;
		for(int i=0;i<id.length;i++){
			if(ids_str==null){
				ids_str=id[i];
			}else{
				ids_str=ids_str+","+id[i];
			}
		}

		// This map is the signing input and must hold exactly the keys and values the query string
		// below carries; adding a parameter to one without the other makes them disagree.
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("ids", ids_str);
		paramsMap.put("timestamp",timestamp);

		String sig_str=null;
		// Any exception from signing is swallowed and sig_str stays null, so the URL then ends
		// with "sig=null".
		try {
			sig_str= XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){
		}

		// The query order is fixed here and does not follow the HashMap order; all values are
		// written unencoded.
		apiUrl=apiUrl+"?app_key="+XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&ids="+ids_str+"&timestamp="+timestamp+"&sig="+sig_str;

		Log.d("xwk_test",apiUrl);

		LogUtils.d(ApiUtils.class, "getxmlyradiolistapi is 6" + apiUrl);

		return apiUrl;
	}

	/**
	 * page_num is zero-based and sent one-based, so page_num 0 becomes "page=1"; album_id is
	 * neither encoded nor checked.
	 */
	public static final String getXmlyTrackListApi(String album_id,int page_num){
		String apiUrl = XMLY_API_PREFIX + "/albums/browse";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("album_id",album_id);
		// The same page_num + 1 expression is repeated in the URL below; the two must stay equal
		// or the signature covers a different page than the one requested.
		paramsMap.put("page", Integer.toString(page_num + 1));
		paramsMap.put("timestamp", timestamp);
		try{
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap,XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){};

		apiUrl=apiUrl+"?app_key="+XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&album_id="+album_id+"&page="+Integer.toString(page_num + 1)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 5" + apiUrl);

		return apiUrl;
	}

	/**
	 * Signs the raw tag_name but writes its UTF-8 URL-encoded form into the query, so for "a b"
	 * the map holds "a b" and the URL holds "a+b"; if encoding throws UnsupportedEncodingException
	 * the raw value is used in both places.
	 */
	public static final String getXmlyAlbumListApi(String category_id,String tag_name,int page_num) {
		String apiUrl = XMLY_API_PREFIX + "/albums/hot";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;
		String encode_tag_name=tag_name;
		try {
			encode_tag_name = URLEncoder.encode(tag_name,"UTF-8");

		}catch (UnsupportedEncodingException e){

		}

		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("category_id",category_id);
		// The unencoded tag is what goes into the signature, unlike the query string, which gets
		// encode_tag_name.
		paramsMap.put("tag_name", tag_name);
		paramsMap.put("page", Integer.toString(page_num + 1));
		paramsMap.put("timestamp", timestamp);
		try{
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap,XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){};

		apiUrl=apiUrl+"?app_key="+XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&category_id="+category_id+"&tag_name="+encode_tag_name+"&page="+Integer.toString(page_num + 1)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 4" + apiUrl);
 		return apiUrl;
	}

	/**
	 * Track search follows the album pattern: the raw search_word is signed as q while the encoded
	 * form goes into the URL, and the page is shifted by one.
	 */
	public static final String getXmlySearchWalkintBookApi(String search_word,int page_num){
		String apiUrl = XMLY_API_PREFIX + "/search/tracks";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;
		String encode_word=search_word;
		try{
			encode_word=URLEncoder.encode(search_word,"UTF-8");
		}catch (UnsupportedEncodingException e){

		}

		Map<String,String> paramsMap=new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("q", search_word);
		paramsMap.put("page", Integer.toString(page_num + 1));
		paramsMap.put("timestamp", timestamp);
		try {
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){

		};

		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&q="+encode_word+"&page="+Integer.toString(page_num + 1)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.d(ApiUtils.class, "getxmlyradiolistapi is 3" + apiUrl);

		return apiUrl;

	}

	/**
	 * Province list takes only the four base parameters, so its signature covers app_key, nonce,
	 * client_os_type and timestamp.
	 */
	public static final String getXmlyRadioProvinceListApi(){
		String apiUrl = XMLY_API_PREFIX + "/live/provinces";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("timestamp", timestamp);
		try{
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap,XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){};

		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&timestamp="+timestamp+"&sig="+sig_str;

		LogUtils.d(ApiUtils.class, "getxmlyradiolistapi is 2" + apiUrl);

		return apiUrl;
	}

	/**
	 * Only radioType 2 adds province_code, to both the map and the URL; for any other type
	 * provinecodeCode is ignored. radioType 1 yields "&radio_type=1", and radioType 2 with code
	 * "X" yields "&radio_type=2&province_code=X".
	 */
	public static final String getXmlyRadioListApi(int radioType,String provinecodeCode,int page_num) {
		String apiUrl = XMLY_API_PREFIX + "/live/radios";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("radio_type", Integer.toString(radioType));
		if(radioType==2){
			paramsMap.put("province_code", provinecodeCode);
		}
		paramsMap.put("page", Integer.toString(page_num+1));
		paramsMap.put("timestamp", timestamp);
		try{
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap,XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){};

		// This branch must mirror the map branch above so the signed parameters and the sent
		// parameters match.
		String extra_param="&radio_type="+Integer.toString(radioType);
		if(radioType==2){
			extra_param="&radio_type="+Integer.toString(radioType)+"&province_code="+provinecodeCode;
		}

		apiUrl=apiUrl+"?app_key="+XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+extra_param+"&page="+Integer.toString(page_num+1)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is " + apiUrl);
 		return apiUrl;

	}
	/**
	 * Unsigned and parameterless; only the path is returned, so the caller supplies every query
	 * parameter.
	 */
	public static final String getXmlyRadioRecommendRadioApi(){
		return XMLY_API_PREFIX+"/v2/albums/list";
	}
	/**
	 * rank_num is sent as radio_count unchanged, with no one-based shift, unlike the paged
	 * builders.
	 */
	public static final String getXmlyRadioRankRadioApi(int rank_num) {
		String apiUrl = XMLY_API_PREFIX + "/ranks/radios";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("radio_count", Integer.toString(rank_num));
		paramsMap.put("timestamp", timestamp);
		try{
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap,XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){};

		apiUrl=apiUrl+"?app_key="+XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&radio_count="+Integer.toString(rank_num)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 1" + apiUrl);
		return apiUrl;
	}
	/**
	 * Radio search uses the same raw-signed, encoded-sent split as track search, with page_num
	 * shifted by one.
	 */
	public static final String getXmlySearchRadioApi(String radio_name,int page_num){
		String apiUrl = XMLY_API_PREFIX + "/search/radios";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;
		String encode_name=radio_name;
		try{
			encode_name=URLEncoder.encode(radio_name,"UTF-8");
		}catch (UnsupportedEncodingException e){

		}
		Map<String,String> paramsMap=new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("q", radio_name);
		paramsMap.put("page", Integer.toString(page_num + 1));
		paramsMap.put("timestamp", timestamp);
		try {
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){

		};

		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&q="+encode_name+"&page="+Integer.toString(page_num + 1)+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 11" + apiUrl);

		return apiUrl;

	}
	/**
	 * Despite its name this returns a URL on a different, unsigned host; only the keyword is UTF-8
	 * encoded, and on an encoding failure the raw name is used after the stack trace is printed.
	 */
	public static final String getXmlySearchRadioApi2(String radio_name){

		try{
			radio_name=URLEncoder.encode(radio_name,"UTF-8");
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}

		return "http://api.iheart.com/api/v1/catalog/searchAll?&keywords="+radio_name;
	}
	/**
	 * The type parameter is the fixed string "0" in both the map and the URL.
	 */
	public static final String getXmlyTagListApi(String category_id){
      String apiUrl=XMLY_API_PREFIX+"/tags/list";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		Map<String,String> paramsMap=new HashMap<>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("category_id",category_id);
		paramsMap.put("type","0");
		paramsMap.put("timestamp", timestamp);
		try {
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){

		};
		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&category_id="+category_id+"&type=0"+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 12" + apiUrl);

		return apiUrl;
	}

	/**
	 * Returns null instead of a URL when content_id is null or empty, so callers must check for
	 * null; otherwise ids are comma-joined the same way as in getXmlyMutilRadios.
	 */
	public static final String getXmlyTrackBatchApi(String[]content_id){
		if(content_id==null||content_id.length==0){
			return null;
		}
		String apiUrl = XMLY_API_PREFIX + "/tracks/get_batch";

		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		String sig_str=null;

		String ids_str=null;
		for(int i=0;i<content_id.length;i++){
			if(ids_str==null){
				ids_str=content_id[i];
			}else{
				ids_str=ids_str+","+content_id[i];
			}
		}
		Map<String,String> paramsMap=new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type", "4");
		paramsMap.put("ids",ids_str);
		paramsMap.put("timestamp", timestamp);
		try {
			sig_str=XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch (Exception e){

		};
		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&ids="+ids_str+"&timestamp="+timestamp+"&sig="+sig_str;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 13" + apiUrl);
		return apiUrl;
	}
	/**
	 * icon_set_id is held in one variable so the signed value and the sent value cannot drift
	 * apart.
	 */
	public static final String getXmlyCategoryListApi() {
		String apiUrl = XMLY_API_PREFIX + "/customized/categories";


		String icon_set_id="4";
		Long current_time=System.currentTimeMillis();
		String timestamp=Long.toString(current_time);
		String nonce=TIME_STAMP_PREFIX+timestamp;
		Map<String,String> paramsMap=new HashMap<String, String>();
		paramsMap.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
		paramsMap.put("nonce", nonce);
		paramsMap.put("client_os_type","4");
		paramsMap.put("icon_set_id",icon_set_id);
		paramsMap.put("timestamp", timestamp);
		String sig=null;
		try {
			sig=XmlySignatureCaculate.caculateSig(paramsMap, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY);
		}catch(Exception e){
		};
		apiUrl = apiUrl + "?app_key=" + XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY+"&nonce="+nonce+"&client_os_type=4"+"&icon_set_id="+icon_set_id+"&timestamp="+timestamp+"&sig="+sig;
		LogUtils.i(ApiUtils.class, "getxmlyradiolistapi is 14" + apiUrl);
		return apiUrl;
	}

	/**
	 * Live channel and program guide endpoints share MYWA_API_PREFIX with the catalogue getters.
	 */
	public static final String getApiLiveChannelList() {

		return MYWA_API_PREFIX + "/live/live_json";
	}

	public static final String getApiLiveEpgNow() {

		return MYWA_API_PREFIX + "/live/epg_now";
	}

	/**
	 * The only catalogue getter on an external absolute URL; it already carries a fmt query
	 * parameter.
	 */
	public static final String getApiPopMediaKeyword() {

		return "http://so.v.360.cn/suggest.php?fmt=json";
	}

	public static final String getApiMediaSearch() {

		return MYWA_API_PREFIX + "/uvvInterface/searchMedia";
	}

	/**
	 * Feedback base path; feekback further down builds the same path with parameters.
	 */
	public static final String getApiFeedback() {

		return HITINGA_API_PREFIX + "/admin/addnote";

	}

	/**
	 * The package name is fixed inside the query and is not taken from the running app.
	 */
	public static final String getApiUpgradeCheck() {

		String apiUrl = MYWA_API_PREFIX
				+ "/software/upgrade_check?pkg=com.lanvitia.imusicphone";

		return apiUrl;
	}

	/**
	 * Numeric-id overload; the String overload below uses a different path and parameter name.
	 */
	@Deprecated
	public static final String getApiSingerSongList(long singerId) {

		return HITINGA_API_PREFIX + "/get/songList?sid=" + singerId;
	}

	/**
	 * 歌手查询歌曲列表
	 * @param name 查询歌手名字
	 * @return 请求地址
	 */
	public static final String getApiSingerSongList(String name) {
		// name is concatenated without encoding, so callers must pass an already safe value.
		return HITINGA_API_PREFIX+"/api/hiting/singersongs?name="+name;
	}
	@Deprecated
	public static final String getApiGeDanSongList(String id){
		return HITINGA_API_PREFIX+"/get/gedan?id="+id;
	}
	@Deprecated
	public static final String getApiGedanSonglist(String SheetId,String page){
		return HITINGA_API_NEW_PREFIX+"/api/hiting/sheetsongs?sheet_id="+SheetId+"&page="+page;
	}
	/**
	 * Single-song lookup uses id, while the array and list overloads below use ids.
	 */
	public static final String getApiSongInfo(String songId) {

		return HITINGA_API_PREFIX + "/get/song?id=" + songId;
	}
	/**
	 * Absolute URL on an external host; tag is not encoded.
	 */
	public static final String getApiGedanSongList(String tag,int page) {
		return "http://s.xiaodu.baidu.com/v20161223/resource/sheetsonglist?name="+tag+"&page="+page;
	}

	/**
	 * Joins with a comma before every element except the first, so {"7","8","9"} gives "ids=7,8,9"
	 * and an empty array gives "ids=".
	 */
	public static final String getApiSongInfo(String[] songIds) {

		String ids = "";
		for (int i = 0; i < songIds.length; i++) {
			if (i > 0) {
				ids += ",";
			}
			ids += songIds[i];
		}

		return HITINGA_API_PREFIX + "/get/song?ids=" + ids;
	}

	/**
	 * Same joining as the array overload, giving the same URL for the same ids.
	 */
	public static final String getApiSongInfo(List<String> songIds) {

		String ids = "";
		for (int i = 0; i < songIds.size(); i++) {
			if (i > 0) {
				ids += ",";
			}
			ids += songIds.get(i);
		}

		return HITINGA_API_PREFIX + "/get/song?ids=" + ids;
	}

	/**
	 * covert map url to online url
	 * 
	 * @param url
	 * @return real url
	 */
	public static final String convertUrl(String url) {

		// A null url is returned as null, and any url containing "http:" or "https:" anywhere, not
		// only at the start, is treated as already absolute and returned unchanged.
		if (url == null || url.contains("http:") || url.contains("https:")) {
			return url;
		}

		String realUrl;

		// When the prefix is one particular local address ending in /mpp, "/mpp" is removed from
		// the path so it is not doubled: a path "/mpp/img/a.jpg" becomes "/img/a.jpg" before the
		// prefix is added.
		if (url.contains("mpp") && HITINGA_API_PREFIX.equals("http://192.168.1.200:9001/mpp")) {
			realUrl = url.replace("/mpp", "");
		} else {
			realUrl = url;
		}

		// No slash is inserted, so relative paths are expected to begin with one.
		realUrl = HITINGA_API_PREFIX + realUrl;
		return realUrl;
	}

	/**
	 * Each non-null argument is passed with its key to checkUrlKeyValue in the order username,
	 * mail, phone, password; the values are not encoded here, and null arguments are left out.
	 */
	public static final String getLoginApi(String userName, String email,
			String phone, String passwd) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userlogin";
		if (userName != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "username", userName);
		}
		if (email != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mail", email);
		}

		if (phone != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "phone", phone);
		}

		if (passwd != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "password", passwd);
		}

		return apiUrl;
	}

	/**
	 * Same fields and order as getLoginApi, sent to the registration path.
	 */
	public static final String getSignUpApi(String userName, String email,
			String phone, String passwd) {
		String apiUrl = HITINGA_API_PREFIX + "/api/useregister";
		if (userName != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "username", userName);
		}
		if (email != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mail", email);
		}

		if (phone != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "phone", phone);
		}

		if (passwd != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "password", passwd);
		}

		return apiUrl;
	}

	/**
	 * The base comes from HTApi.USER_PWD_RESET.url() rather than HITINGA_API_PREFIX, so changing
	 * the prefix does not move this endpoint; no password is sent.
	 */
	public static final String getResetApi(String userName, String email,
			String phone) {
		String apiUrl = HTApi.USER_PWD_RESET.url();
		if (userName != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "username", userName);
		}
		if (email != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mail", email);
		}

		if (phone != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "phone", phone);
		}

		return apiUrl;
	}

	public static final String getLogoutApi() {
		return HITINGA_API_PREFIX + "/api/userlogout?format=json";
	}

	public static final String getCheckApi() {
		return HITINGA_API_PREFIX + "/api/check?format=json&check=1";
	}

	/**
	 * imgid -1 means no image parameter, and replace is added only when true, so "replace=false"
	 * is never sent.
	 */
	public static final String getUpdateIcon(int imgid, boolean replace) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usermod";
		try {
			if (-1 != imgid) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "img.id",
						Integer.toString(imgid));
			}
			if (replace) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "replace",
						Boolean.toString(replace));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apiUrl;
	}

	/**
	 * Each non-null text field is UTF-8 URL-encoded before being added. All steps share one try,
	 * so an encoding failure stops the remaining fields while keeping those already added.
	 */
	public static final String getUserModify(String nickName, String email,
			String phone, String birthday, int sex, String breif) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usermod";
		try {
			if (nickName != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "nickname",
						URLEncoder.encode(nickName, "UTF-8"));
			}
			if (email != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mail",
						URLEncoder.encode(email, "UTF-8"));
			}
			if (phone != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "phone",
						URLEncoder.encode(phone, "UTF-8"));
			}
			if (breif != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "brief",
						URLEncoder.encode(breif, "UTF-8"));
			}
			if (birthday != null)
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "birthday",
						URLEncoder.encode(birthday, "UTF-8"));
			// sex is sent only for 1, 2 or 3; 0, negative or larger values leave the parameter
			// out.
			if (sex <= 3 && sex >= 1) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "sex",
						Integer.toString(sex));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("123", apiUrl);
		return apiUrl;
	}

	/**
	 * Both passwords are UTF-8 URL-encoded, and either may be omitted by passing null.
	 */
	public static final String getUserChangePasswdApi(String oldPasswd,
			String newPasswd) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userchpw";
		try {
			if (oldPasswd != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "oldpassword",
						URLEncoder.encode(oldPasswd, "UTF-8"));
			}
			if (newPasswd != null) {
				apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "newpassword",
						URLEncoder.encode(newPasswd, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return apiUrl;
	}

	// 获取歌手列表
	public static final String getSingerList(String area, String sex) {
		// Page size is fixed at 100, and area and sex are concatenated without encoding.
		LogUtils.d(ApiUtils.class, "getSingerList api is " + HITINGA_API_PREFIX + "/get/singerList?area=" + area + "&sex=" + sex + "&ps=100");
		return HITINGA_API_PREFIX + "/get/singerList?area=" + area + "&sex="
				+ sex + "&ps=100";
	}

	/**
	 * pageNumber is passed through as given, with no one-based shift.
	 */
	public static final String getSingerList(String area, String sex,
			int pageNumber) {
		return HITINGA_API_PREFIX + "/get/singerList?area=" + area + "&sex="
				+ sex + "&pn=" + pageNumber + "&ps=100";
	}

	/**
	 * Absolute URLs on an external host; the ids are not encoded.
	 */
	public static final String getDuerSong(String songId) {
		return "http://s.xiaodu.baidu.com/v20161223/resource/musicdetail?song_id="+ songId;
	}

	public static final String getDuerTrack(String trackId) {
		return "http://xiaodu.baidu.com/unicast/api/track?trackid=" + trackId;
	}

    /**
     * isTrack is turned into text by concatenation, so 1 becomes "1"; both values go through
     * checkUrlKeyValue against HITINGA_MUSIC_API.
     */
    public static final String getSongDetail(String song_id,int isTrack){
        String apiUrl=HITINGA_MUSIC_API+"/api/hiting/songdetail";
        apiUrl=XLanvitiaCom.checkUrlKeyValue(apiUrl,"songId",song_id);

        apiUrl=XLanvitiaCom.checkUrlKeyValue(apiUrl,"resource",isTrack+"");
        return apiUrl;
	}
	public static final String getSongListApi() {
		return HITINGA_API_PREFIX + "/api/protal?plat=1&gid=2";
	}

	public static final String getHotListApi() {
		return HITINGA_API_PREFIX + "/api/protal?plat=1&gid=3&max=1000";
	}

	public static final String getUserHeadApi(String headImg) {
		Log.d("TIII", "------------------>" + headImg);
		if (headImg != null && (headImg.startsWith("http://") || headImg.startsWith("https://"))) {
			return headImg;
		} else {
			return HITINGA_API_PREFIX + headImg;
		}
	}

	/**
	 * type and mid are always added. title and imgurl are encoded in one try that catches every
	 * exception, so a null title (which makes encode throw) means neither is added. A negative oid
	 * and a null remark are left out; remark is not encoded.
	 */
	public static final String getUserFavorAddApi(int type, long id,
			String title, String imgurl, int oid, String remark) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userfavoriteadd";
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "type",
				Integer.toString(type));
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mid",
				Long.toString(id));
		try {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "title",
					URLEncoder.encode(title, "UTF-8"));
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "imgurl",
					URLEncoder.encode(imgurl, "UTF-8"));
		} catch (Exception e) {
		}
		if (oid >= 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "oid",
					Integer.toString(oid));
		}
		if (remark != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "remark", remark);
		}
		return apiUrl;
	}

	/**
	 * The id sent is the favourite entry's id, not the media id used as mid when adding.
	 */
	public static final String getUserFavorRemoveApi(int favorId) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userfavoriterm";
		return XLanvitiaCom.checkUrlKeyValue(apiUrl, "id",
				Integer.toString(favorId));
	}

	public static final String getUserFavorGetApi() {
		return HITINGA_API_PREFIX + "/api/userfavoriteget";
	}

	/**
	 * Alarm listing uses HITINGA_API_NEW_PREFIX, so it does not follow changes to
	 * HITINGA_API_PREFIX.
	 */
	public static final String getDeviceAlarmApi() {
		return HITINGA_API_NEW_PREFIX + "/api/getDeviceAlarms";
	}

	/**
	 * Same parameter rules as getUserFavorAddApi, sent to the history path.
	 */
	public static final String getUserHistoryAddApi(int type, long id,
			String title, String imgurl, int oid, String remark) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userhistoryadd";
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "type",
				Integer.toString(type));
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "mid",
				Long.toString(id));
		try {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "title",
					URLEncoder.encode(title, "UTF-8"));
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "imgurl",
					URLEncoder.encode(imgurl, "UTF-8"));
		} catch (Exception e) {
		}
		if (oid >= 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "oid",
					Integer.toString(oid));
		}
		if (remark != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "remark", remark);
		}
		return apiUrl;
	}

	public static final String getUserHistoryRemoveApi(int historyId) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userhistoryrm";
		return XLanvitiaCom.checkUrlKeyValue(apiUrl, "id",
				Integer.toString(historyId));
	}

	public static final String getUserHistoryGetApi() {
		return HITINGA_API_PREFIX + "/api/userhistoryget";
	}

	/**
	 * Only name is encoded, and with the one-argument URLEncoder.encode, which uses the platform
	 * default charset. desc, imgurl, tag and musics go in unencoded, and isshare is always sent as
	 * "true" or "false".
	 */
	public static final String getUserSongListAddApi(String name, String desc,
			boolean isshare, String imgurl, String tag, String musics) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usersonglistadd";
		if (name != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "name",
					URLEncoder.encode(name));
		}
		if (desc != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "desc", desc);
		}
		if (isshare == false) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "isshare", "false");
		} else {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "isshare", "true");
		}
		if (imgurl != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "imgurl", imgurl);
		}
		if (tag != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "tag", tag);
		}
		if (musics != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "musics", musics);
		}

		return apiUrl;
	}

	public static final String getUserSongListRemoveApi(int id) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usersonglistrm";
		return XLanvitiaCom.checkUrlKeyValue(apiUrl, "id", Integer.toString(id));
	}

	public static final String getUserSongListGetApi() {
		return HITINGA_API_PREFIX + "/api/usersonglistget";
	}

	/**
	 * Comma-joins sid, so ["1","2"] gives "musics=1,2" and an empty list gives "musics=".
	 */
	public static final String getUserSonglistAdd(int id, List<String> sid) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usersongadd?id=" + id
				+ "&musics=";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sid.size(); i++) {
			if (i != sid.size() - 1) {
				sb.append(sid.get(i) + ",");
			} else {
				sb.append(sid.get(i));
			}
		}
		return apiUrl + sb.toString();
	}

	/**
	 * id is added only when positive. musics is always present and is an empty string when null,
	 * and uptime is sent only when it equals 1.
	 */
	public static final String getUserSongListModifyApi(int id, String name,
			String desc, boolean isshare, String imgurl, String tag,
			String musics, int uptime) {
		String apiUrl = HITINGA_API_PREFIX + "/api/usersonglistmod";
		if (id > 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "id",
					Integer.toString(id));
		}
		if (name != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "name", name);
		}
		if (desc != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "desc", desc);
		}

		if (isshare == false) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "isshare", "false");
		} else {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "isshare", "true");
		}
		if (imgurl != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "imgurl", imgurl);
		}
		if (tag != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "tag", tag);
		}
		if (musics != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "musics", musics);
		} else {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "musics", "");
		}

		if (uptime == 1) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "uptime",
					Integer.toString(uptime));
		}

		return apiUrl;
	}

	/**
	 * search_word is UTF-8 encoded and sent as name, "res=true" is always added, and scope is sent
	 * only when zero or more.
	 */
	public static final String getSearchApi(String search_word, int scope) {
		String apiUrl = HITINGA_API_PREFIX + "/api/search";
		String encode_word=search_word;
		try{
			encode_word=URLEncoder.encode(search_word,"UTF-8");

		}catch (UnsupportedEncodingException e){

		}
		if (encode_word != null) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "name", encode_word);
		}
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "res", "true");
		if (scope >= 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "scope",
					Integer.toString(scope));
		}

		return apiUrl;
	}

	@Deprecated
	public static final String getHotWordSearchApi() {
		return HITINGA_API_PREFIX + "/api/hotwords?max=20";
	}
	/**
	 * Same top-20 limit as the deprecated builder, but on HITINGA_MUSIC_API and with top instead
	 * of max.
	 */
	public static final String getHotWordsSearchApi(){
		return HITINGA_MUSIC_API+ "/api/hotwords?top=20";
	}

	public static final String getUserDeviceAddApi(String token) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userdeviceadd";
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "token", token);
		return apiUrl;
	}

	/**
	 * devid is sent only when mac is non-null and non-empty, and force only when ret is non-zero.
	 */
	public static final String getUserDeviceAddByMacApi(String mac, int ret) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userdeviceadd";
		if (mac != null && !mac.isEmpty()) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "devid", mac);
		}
		if (ret != 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "force",
					Integer.toString(ret));
		}
		LogUtils.d(ApiUtils.class, "getUserDeviceAddByMacApi url is " + apiUrl);
		return apiUrl;
	}

	/**
	 * deviceID -1 means no did, and null or empty configs are omitted.
	 */
	public static final String getUserDeviceModApi(long deviceID, String configs) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userdeviceconfig";
		if (deviceID != -1) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "did",
					Long.toString(deviceID));
		}
		if (configs != null && configs.length() > 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "configs", configs);
		}
		LogUtils.d(ApiUtils.class, "DeviceMod:" + apiUrl);
		return apiUrl;
	}

	public static final String getUserDeviceRemoveApi(long deviceID) {
		String apiUrl = HITINGA_API_PREFIX + "/api/userdevicerm";
		return XLanvitiaCom.checkUrlKeyValue(apiUrl, "did",
				Long.toString(deviceID));
	}

	public static final String getUserDeviceGetApi() {
		return HITINGA_API_PREFIX + "/api/userdeviceget";
	}

	public static final String getApiPicUpload() {

		return MYWA_API_PREFIX + "/api/userheadimgupload";
	}

	public static final String getContextSOngMenuApi(String tag) {
		return HITINGA_API_PREFIX + "/get/gedanbytag?tag=" + tag;
	}
	@Deprecated
	public static String getContextSongMenuApi(int page) {
		return HITINGA_API_NEW_PREFIX+"/api/hiting/sheetlist?page="+page;
	}

	public static String getSongMenuApi(int page){
		return HITINGA_MUSIC_API+"/api/hiting/sheetlist?pageSize=20&page="+page;
	}

	public static final String getSongBoxValueApi() {
		return HITINGA_API_PREFIX + "/api/userdeviceget";
	}

	/**
	 * configs takes a key:value pair; here the key is dname, and name is not encoded.
	 */
	public static final String getSongBoxValueEditNameApi(String id, String name) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + id
				+ "&configs=dname:" + name;
	}

	/**
	 * Same userdeviceconfig endpoint, with the onbootplay and relation keys instead of dname.
	 */
	public static final String getSongBoxBootplayApi(int did, int bootValue) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + did
				+ "&configs=onbootplay:" + bootValue;
	}

	public static final String getSongBoxGroupApi(int did, int gid) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + did
				+ "&configs=relation:" + gid;
	}

	public static final String getSongList(String sid) {
		return HITINGA_API_PREFIX + "/get/songList?sid=" + sid;
	}

	public static final String channelChangeApi(int id, String value) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + id
				+ "&configs=songlist:" + value;
	}

	/**
	 * The boolean becomes 1 or 0 for onbootplay, matching the numeric form getSongBoxBootplayApi
	 * takes.
	 */
	public static final String setStartDefault(String did, boolean isStart) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + did
				+ "&configs=onbootplay:" + (isStart ? 1 : 0);
	}

	/**
	 * volume is sent as given, without any range check here.
	 */
	public static final String setStartDefaultVolume(String did, int volume) {
		return HITINGA_API_PREFIX + "/api/userdeviceconfig?did=" + did
				+ "&configs=volume:" + volume;
	}

	public static final String userSongListGet() {
		return HITINGA_API_PREFIX + "/api/usersonglistget";
	}

	/**
	 * Comma-joins the ids after the musics key, so [5, 6] gives "musics=5,6" and an empty list
	 * gives "musics=".
	 */
	public static final String userSongListMod(int id, List<Long> list) {
		StringBuilder url = new StringBuilder();
		url.append(HITINGA_API_PREFIX + "/api/usersonglistmod?id=" + id
				+ "&musics=");
		for (int i = 0; i < list.size(); i++) {
			if (i != list.size() - 1) {
				url.append(String.valueOf(list.get(i)) + ",");
			} else {
				url.append("" + String.valueOf(list.get(i)));
			}
		}
		return url.toString();
	}

	/**
	 * Uses the one-argument URLEncoder.encode, so the platform default charset applies.
	 */
	@Deprecated
	public static final String search(String search) {
		return HITINGA_API_PREFIX + "/api/search?name="
		+URLEncoder.encode(search);
	}

	/**
	 * name is not encoded; type is sent as given.
	 */
	public static final String search(String name,int type) {
		return HITINGA_MUSIC_API + "/api/search?name="
				+name+"&type="+type;
	}
	//获取歌单标签
	public static final String getTagApi(){
		return HITINGA_API_PREFIX+"/get/gedantag";
	}

	//检查硬件版本
	public static final String getHardwareUpdateApi(String devid,String sw,String hw){
		// hw is appended before sw, and each only when non-null and non-empty; devid is always
		// present, unencoded.
		String api=HITINGA_API_PREFIX+"/api/deviceupgrade?devid="+devid;
		if(hw!=null&&!hw.isEmpty()){
			api+="&hw="+hw;
		}
		if(sw!=null&&!sw.isEmpty()){
			api+="&sw="+sw;
		}
		return api;
	};

	//检查软件版本
	@Deprecated
	public static final String getIsAppUpdate(){
		return "暂无API";
	}
	//检查app版本
	public static final String isAppUpdata(){
		// The channel value is fixed in the query.
		return HITINGA_API_PREFIX+"/UpgradeApp/check?channel=10020001&format=json";
	}

	/**
	 * head is always sent empty; getQQLoginAPI2 is the variant that carries profile fields.
	 */
	public static final String getQQLoginAPI1(String accessToken,String openId){
		return HITINGA_API_PREFIX+"/api/relatelogin?accessToken="+accessToken+"&openId="+openId+"&head=";

	}
	/**
	 * Every value is concatenated unencoded, so callers must pass values that are already
	 * URL-safe.
	 */
	public static final String getQQLoginAPI2(String accessToken,String openId,String head,String nickname,int sex,String username,String mail,String password){
		return HITINGA_API_PREFIX+"/api/regorlogintwo?accessToken="+accessToken+"&openId="+openId+"&head="+head+"&nickname="+nickname+"&sex="+sex+"&username="+username+"&mail="+mail+"&password="+password+"&format=json";
	}

	/**
	 * name and message always go through checkUrlKeyValue. With no email, the account stored in
	 * IHTPreferencesUser is used as mail, and phone is added only when non-null.
	 */
	public static final String feekback(String name,String message,String email,String phone){
		String url=XLanvitiaCom.checkUrlKeyValue(HITINGA_API_PREFIX+"/admin/addnote","name",name);
		url=XLanvitiaCom.checkUrlKeyValue(url,"message",message);
		if(email==null){
			url=XLanvitiaCom.checkUrlKeyValue(url,"mail", IHTPreferencesUser.getInstance().getUserAccount());
		}else{
			url=XLanvitiaCom.checkUrlKeyValue(url,"mail", email);
		}
		if(phone!=null){
			url=XLanvitiaCom.checkUrlKeyValue(url,"phone",phone);
		}
		return url;
	}

	public static final String getThirdPartyAppList(){
		return HITINGA_API_PREFIX+"/appget/list?format=json&max=30";
	}

	public static final String getFunctionsList(String sw,String hw){
		return HITINGA_API_PREFIX+"/SoftwareHardwareFunction/query?sw="+sw+"&hw="+hw+"&format=json";
	}

	//查找好友
	public static final String sendFriendRequest(String name){
		// The search name is encoded with the platform default charset and mode is fixed at 1.
		String s= URLEncoder.encode(name);
		return HITINGA_API_PREFIX+"/api/usersearch?username="+s+"&mode=1";
	}
	//加好友
	public static final String addFriendRequest(int uid){
		return HITINGA_API_PREFIX+"/api/addfriend?uid="+uid+"&format=json";
	}
	//加好友留言信息
	public static final String addFriendRequest(int uid ,String msg){
		String s= URLEncoder.encode(msg);
		return HITINGA_API_PREFIX+"/api/addfriend?uid="+uid+"&msg="+s+"&format=json";
	}
	//查询好友
	public static final String myFriendRequest(){
		return HITINGA_API_PREFIX+"/api/queryallfriend?format=json";
	}
	//查询好友申请记录
	public static final String queryFriendRequest(){
		return HITINGA_API_PREFIX+"/api/queryfriendrequest?format=json";
	}
	//同意好友申请
	public static final String agreeFriendRequest(int uid,String time){
		// Tries UTF-8 first and falls back to the default-charset encoder if that encoding is
		// unsupported.
		String s;
		try{
			s= URLEncoder.encode(time,"UTF-8");
		}catch(UnsupportedEncodingException e){
			 s= URLEncoder.encode(time);
			e.printStackTrace();
		}
		return HITINGA_API_PREFIX+"/api/agreefriendrequest?uid="+uid+"&time="+s+"&format=json";
	}
	//拒绝好友申请
	public static final String rejectFriendRequest(int uid,String time){
		String s= URLEncoder.encode(time);
		return HITINGA_API_PREFIX+"/api/rejectfriendrequest?uid="+uid+"&time="+s+"&format=json";
	}
	//删除好友
	public static final String deleteFriendRequest(int uid){
		return HITINGA_API_PREFIX+"/api/deletefriend?uid="+uid+"&format=json";
	}

	@Deprecated
	public static final String getRecommendApi(int version) {
		// version 0 selects one gid and any other value the alternative, so 0 gives gid=1 and 5
		// gives gid=100.
		return version == 0 ? HITINGA_API_PREFIX + "/api/protal?plat=1&gid=1"
				: HITINGA_API_PREFIX + "/api/protal?plat=1&gid=100";
	}
	public static final String getRecommendApi(){
		return HITINGA_API_NEW_PREFIX+"/api/hiting/index";
	}
	/**
	 * Same 0-or-anything-else choice as getRecommendApi: gid 4 for 0, gid 101 otherwise.
	 */
	public static final String getHotSingerApi(int version) {
		return version == 0 ? HITINGA_API_PREFIX + "/api/protal?plat=1&gid=4"
				: HITINGA_API_PREFIX + "/api/protal?plat=1&gid=101";
	}

	/**
	 * gid 3 for version 0, gid 103 otherwise; unlike the parameterless getHotListApi, no max is
	 * sent.
	 */
	public static final String getHotListApi(int version) {
		return version == 0 ? HITINGA_API_PREFIX + "/api/protal?plat=1&gid=3"
				: HITINGA_API_PREFIX + "/api/protal?plat=1&gid=103";
	}

	public static final String getMusicMenu() {
		return HITINGA_API_PREFIX + "/api/protal?plat=1&gid=102";
	}
	/**
	 * Spaces anywhere in the finished URL become %20, so the genre "Latin Pop" is sent as
	 * "Latin%20Pop"; other characters are not encoded.
	 */
	public static final String getIheartRadioApi(String genres,int id,int max,int offset){
		String url=HITINGA_API_TEXT+"/IheartCountry/query?country="+genres+"&generstype="+id+"&max="+max+"&offset="+offset+"&format=json";
		url=url.replaceAll(" ","%20");
       LogUtils.d(ApiUtils.class,"Iheart Radio url is"+url);
		return url;
	}
	/**
	 * Only "United States" and "Mexico" are mapped to two-letter codes; other values pass through,
	 * with spaces then turned into %20. A null country throws from equals.
	 */
	public static final String getIheartGenreByCountry(String country){
		if(country.equals("United States")){
			country="US";
		}else if(country.equals("Mexico")){
			country="MX";
		}
		String url="https://us.api.iheart.com/api/v2/content/liveStationGenres?countryCode="+country+"&limit=30";
		url=url.replaceAll(" ","%20");
		return url;
	}
	public static final String getTuneinRadioByType(int id,int max,int offset){
		return HITINGA_API_TEXT+"/StationDesc/query?format=json&typeid="+id+"&max="+max+"&offset="+offset;
	}
	public static final String getIheartGenersList(){
		return HITINGA_API_TEXT+"/IheartCountry/querycountry?format=json";
	}
	/**
	 * Comma-joins ids after std=, so {"a","b"} gives "std=a,b" and an empty array gives "std=".
	 */
	public static final String getIheartRadioById(String[] ids){
		String url=HITINGA_API_TEXT+"/IheartCountry/queryurl?format=json&std=";
		String ID="";
		for(int i=0;i<ids.length;i++){
			if(i==ids.length-1){
				ID=ID+ids[i];
			}else{
				ID=ID+ids[i]+",";
			}
		}
		return url+ID;
	}
	/**
	 * Same joining as getIheartRadioById, against the StationDesc path.
	 */
	public static final String getTuneiRadioById(String[] ids){
		String url=HITINGA_API_TEXT+"/StationDesc/queryurl?format=json&std=";
		String ID="";
		for(int i=0;i<ids.length;i++){
			if(i==ids.length-1){
				ID=ID+ids[i];
			}else{
				ID=ID+ids[i]+",";
			}
		}
		return url+ID;
	}

	/**
	 * head and nickname are encoded with the default charset while the token and openid are not,
	 * and force is fixed at 0.
	 */
	public static final String wechatLogin(String access_token,String openid,String head,String nickname,int sex){
		return HITINGA_API_PREFIX+"/api/weixinrelatelogin?accessToken="+access_token+"&openId="+openid+"&head="+URLEncoder.encode(head)+"&nickname="+URLEncoder.encode(nickname)+"&sex="+sex+"&format=json&force=0";

	}
	/**
	 * Builds an OAuth2 authorization-code exchange URL; all three values are passed unencoded.
	 */
	public static final String gotoWechat(String APP_ID,String APP_SECRET,String code){
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+APP_ID+"&secret="+APP_SECRET+"&code="+code+"&grant_type=authorization_code";

	}
	/**
	 * Absolute URL on the same external host as gotoWechat; the token and openid are not encoded.
	 */
	public static final String getWechatInfo(String access_token,String openid){

		return "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;

	}
	@Deprecated
	public static final String updateUserIcon(){
		return HITINGA_API_PREFIX+"/api/userheadimgupload";
	}

	/**
	 * Fixed absolute URLs that do not depend on any prefix field.
	 */
	public static final String getAndroidUpdateInfoAPI(){
		return "http://manager.soundbox.example/appUpgradeInfo/preview?appChannelId=14";
	}
	@Deprecated
	public static final String getandroidlastversion() {
		return "http://tdevice.soundbox.example/api/user/getandroidlastversion?appname=hiting";
	}
	public static final String getandroidlastapk(){
		return "http://tdevice.soundbox.example/api/user/getandroidlastapk?appname=hiting";
	}
	//生成携带wifi名和wifi密码参数的声波地址
	public static final String getSoundWaveUrlAPI(String wifiName,String wifiPwd){
		// Both Wi-Fi values are UTF-8 encoded before being added, and only
		// UnsupportedEncodingException is caught.
		String url="https://tdevice.soundbox.example/api/mkWave";
		try {
			url=XLanvitiaCom.checkUrlKeyValue(url,"wifiName",URLEncoder.encode(wifiName,"UTF-8"));
			url=XLanvitiaCom.checkUrlKeyValue(url,"wifiPwd",URLEncoder.encode(wifiPwd,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	public static final String getRemoveServerAlarmByIdAPI(String alarmclockid, String token){
		// The base comes from HTApi.REMOVE_DEV_ALARM_API.url(), and each id or token is added only
		// when non-null.
		String url=HTApi.REMOVE_DEV_ALARM_API.url();
		if (alarmclockid != null) {
			url = XLanvitiaCom.checkUrlKeyValue(url, "alarmclockid", alarmclockid);
		}
		if (token != null) {
			url = XLanvitiaCom.checkUrlKeyValue(url, "token", token);
		}
		return url;
	}
	/**
	 * 发送一个音频消息
	 */
	@Deprecated
	public static final String sendMessageAudio(long uid,long duration,long receiver){
		// uid is placed between the fixed leading query and the suffix, and receiver is sent as
		// did.
		String url=HITINGA_API_PREFIX+"/audio/sendaudiomsg?logintype=user&uid=";
		String api="&did="+receiver+"&duration="+duration+"&audioformat=.mp3&audtype.id=1&type=2&pto=106&format=json";
		url=url+uid+api;
		LogUtils.d(ApiUtils.class,"url is "+url);
		return url;
	}
}
