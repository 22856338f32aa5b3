/*
 * Converts JSON text and pre-parsed bean objects from several music, radio and content sources
 * into the app's model lists: HTSongInfo songs, MediaRecommendInfo items, singer info, Ximalaya
 * infos and song menus. It also writes song lists back to JSON under a songs key, which
 * jsonStringToSongList and parseSongList(String) read again. Nearly every method appends into a
 * list supplied by the caller rather than returning one; parseAlbumData, parseContentSongMenuData
 * and parasIheartRadioList clear their list first. Error handling differs per method: many swallow
 * or log exceptions and keep whatever was added before the failure, while
 * parseContentSongMenuData2 and paraseRadio let JSONException reach the caller. The only shared
 * state is the public static song cap.
 */
package com.telteza.headend.api.parser;

import com.baidu.iot.sdk.model.MusicSong;
import com.telteza.headend.api.data.HTRankList;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.bean.DeviceTFFileListBean;
import com.telteza.soundbox.bean.EditSlectedSongsBean;
import com.telteza.soundbox.bean.MusicListInfoBean;
import com.telteza.soundbox.bean.ProtalBean;
import com.telteza.soundbox.bean.RankSongsBean;
import com.telteza.soundbox.bean.RecomendListBean;
import com.telteza.soundbox.bean.SheetListBean;
import com.telteza.soundbox.bean.SheetSongsBean;
import com.telteza.soundbox.bean.SingerListBean;
import com.telteza.soundbox.bean.SingerSongsBean;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.spotify.api.SpotifyData;
import com.telteza.spotify.api.SpotifyFullTrack;
import com.telteza.spotify.api.SpotifySaveTrack;
import com.telteza.spotify.api.SpotifySaveTrackArray;
import com.telteza.spotify.api.SpotifySearchTracks;
import com.telteza.spotify.server.SpotifyUtils;
import com.telteza.ximalaya.api.parser.ContentClassifyInfo;
import com.telteza.ximalaya.api.parser.XmlyAlbumInfo;
import com.telteza.ximalaya.api.parser.XmlyProvinceInfo;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;
import com.telteza.ximalaya.api.parser.XmlyTagInfo;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicParser {
    /**
     * Default song cap of 50; it is public and not final, so a write from any class changes it for
     * every reader.
     */
    public static int DEFAULT_INTENT_MAX_SONG_NUM = 50;
    /**
     * Maps each bean entry to a MusicSingerInfo with only name, id and head icon set; born, area
     * and the first-character fields stay unset. The bean must carry data with a lists collection,
     * since both are dereferenced directly.
     */
    @Deprecated
    public static void parseSingerList(SingerListBean singerListBean, List<MusicSingerInfo> singerList){
        List<SingerListBean.DataBean.ListsBean> lists = singerListBean.getData().getLists();
        for (int i=0;i<lists.size();i++){
            SingerListBean.DataBean.ListsBean listsBean = lists.get(i);
            MusicSingerInfo singerInfo = new MusicSingerInfo();
            singerInfo.name = listsBean.getSingerName();
            singerInfo.id = listsBean.getSingerId();
            singerInfo.headIcon = listsBean.getSingerImage();
            singerList.add(singerInfo);
        }
    }

    /**
     * Reads the singers array, and every field is fetched with a getX call, so a missing or
     * mistyped field throws. The catch discards the error silently: singers added before the bad
     * entry stay in singerList and later ones are dropped. The id is read as a long and stored as
     * text, e.g. 1024 becomes "1024".
     */
    public static void parseSingerList(String singer_list_buffer, List<MusicSingerInfo> singerList) {
        try {
            JSONArray jsonArray = new JSONObject(singer_list_buffer).getJSONArray("singers");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject singerObj = jsonArray.getJSONObject(i);
                MusicSingerInfo singerInfo = new MusicSingerInfo();
                singerInfo.id = String.valueOf(singerObj.getLong("id"));
                singerInfo.born = singerObj.getString("born");
                singerInfo.area = singerObj.getString("area");
                singerInfo.areaId = singerObj.getInt("area_id");
                singerInfo.name = singerObj.getString("name");
                singerInfo.headIcon = singerObj.getString("head");
                singerInfo.char1st = singerObj.getString("char");
                singerList.add(singerInfo);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Reads the radios array from a wrapping object. Each element is re-serialized and handed to
     * XmlyRadioInfo.parseJsonString, so the field mapping lives there. Any exception ends the loop
     * silently and keeps earlier radios.
     */
    public static void parseXmlyRadioList(String buffer, List<XmlyRadioInfo> radioList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("radios");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject radioObj = jsonArray.getJSONObject(i);
                XmlyRadioInfo radio_info = new XmlyRadioInfo();
                radio_info.parseJsonString(radioObj.toString());
                radioList.add(radio_info);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Unlike the radio, album and track readers, this one expects the text itself to be a JSON
     * array, not an object that wraps one.
     */
    public static void parseXmlyProvinceList(String buffer, List<XmlyProvinceInfo> provinceList) {
        try {
            JSONArray jsonArray = new JSONArray(buffer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tagObj = jsonArray.getJSONObject(i);
                XmlyProvinceInfo provinceInfo = new XmlyProvinceInfo();
                provinceInfo.parseJsonString(tagObj.toString());
                provinceList.add(provinceInfo);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Same pattern as the radio reader, keyed on albums; each element is parsed by
     * XmlyAlbumInfo.parseJsonString.
     */
    public static void parseXmlyAlbumList(String buffer, List<XmlyAlbumInfo> albumList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("albums");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject albumObj = jsonArray.getJSONObject(i);
                XmlyAlbumInfo album_info = new XmlyAlbumInfo();
                album_info.parseJsonString(albumObj.toString());
                albumList.add(album_info);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Expects a top-level JSON array, as the province reader does; each element is parsed by
     * XmlyTagInfo.parseJsonString.
     */
    public static void parseXmlyTagList(String buffer, List<XmlyTagInfo> tagList) {
        try {
            JSONArray jsonArray = new JSONArray(buffer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tagObj = jsonArray.getJSONObject(i);
                XmlyTagInfo tagInfo = new XmlyTagInfo();
                tagInfo.parseJsonString(tagObj.toString());
                tagList.add(tagInfo);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Same pattern keyed on tracks; a failure keeps the tracks added so far.
     */
    public static void parseXmlyTrackList(String buffer, List<XmlyTrackInfo> trackList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("tracks");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trackObj = jsonArray.getJSONObject(i);
                XmlyTrackInfo track_info = new XmlyTrackInfo();
                track_info.parseJsonString(trackObj.toString());
                trackList.add(track_info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sorts tag strings into one ContentClassifyInfo bucket per tagType entry. The list is cleared
     * and refilled, so its size equals tagType.length. A type where 0 < type < tagType.length
     * selects bucket type-1; anything else lands in the last bucket, including a missing type,
     * which optInt reads as 0. With four tag types: type 2 goes to index 1, and types 4, 0 and 7
     * all go to index 3.
     */
    public static void parseAlbumData(String jsonTxt,List<ContentClassifyInfo> list,String[] tagType){
        list.clear();
        try {
            JSONArray array=new JSONObject(jsonTxt).optJSONArray("tags");
            // Buckets are created before any tag is read, so the caller still gets tagType.length
            // empty buckets when the tags key is absent.
            for (int i = 0; i <tagType.length; i++) {
                list.add(new ContentClassifyInfo());
            }
            // optJSONArray yields null when tags is absent; the null test ends the loop at once
            // instead of throwing.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject tagEntry=array.optJSONObject(i);
                int type=tagEntry.optInt("type");
                if(type>0&&type<tagType.length){
                    list.get(type-1).add(tagEntry.optString("tag"));
                }else {
                    list.get(list.size()-1).add(tagEntry.optString("tag"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects a top-level array, like the province and tag readers. Only JSONException is caught
     * and printed, and radios added before it stay in the list.
     */
    public static void parseXmlyRadioRank(String buffer, List<XmlyRadioInfo> radioList){
        try {
            JSONArray jsonArray = new  JSONArray(buffer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                XmlyRadioInfo radio_info = new XmlyRadioInfo();
                radio_info.parseJsonString(obj.toString());
                radioList.add(radio_info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills two lists in step. For each rlist entry, the title goes into extendList and the parsed
     * entry goes into recommendList, so index i in both refers to the same entry. A missing title
     * becomes an empty string through optString. An exception is logged with its message, and
     * entries added before it remain.
     */
    public static void parseRecommendMediaList(String buffer, List<MediaRecommendInfo> recommendList, List<String> extendList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("rlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject recommendObj = jsonArray.getJSONObject(i);
                String title = recommendObj.optString("title");
                MediaRecommendInfo recommend_info = new MediaRecommendInfo();
                recommend_info.parse(recommendObj);
                extendList.add(title);
                recommendList.add(recommend_info);
            }
        } catch (Exception e) {
            LogUtils.e(MusicParser.class, e.getMessage());
        }
    }

    // Only checks that the text is valid JSON; nothing is extracted.
    public static void parseNewRecommendMediaList(String jsonText) {
        try {
            new JSONObject(jsonText);
        } catch (JSONException e) {
            // Only the message is logged; the caller gets no signal that the text was invalid.
            LogUtils.e(MusicParser.class, e.getMessage());
        }
    }

    /**
     * Wraps the whole song list in a single MediaRecommendInfo, so infoList grows by exactly one
     * entry per call however many songs are passed. The names and source type go to parse
     * unchanged.
     */
    public static void paraseTopMusicSong(List<MusicSong> musicSongs, List<MediaRecommendInfo> infoList,String songListName,String resourceTitle,int sourceType) {
            MediaRecommendInfo recommend_info = new MediaRecommendInfo();
            recommend_info.parse(musicSongs,songListName,resourceTitle,sourceType);
            infoList.add(recommend_info);
    }

    /**
     * Reads the rlist array, but the break stops after the first element, so recommendList grows
     * by at most one entry. An empty rlist adds nothing, and errors are swallowed.
     */
    public static void parseRecommendMediaList(String buffer, List<MediaRecommendInfo> recommendList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("rlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject recommendObj = jsonArray.getJSONObject(i);
                MediaRecommendInfo recommend_info = new MediaRecommendInfo();
                recommend_info.parse(recommendObj);
                recommendList.add(recommend_info);
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the data object and appends one entry per element of its sections array, built through
     * parse1. When a sheets key exists, it then appends one more entry built from the whole sheets
     * value through parse2, so the sections always come before the sheets entry. A missing data
     * object throws and is logged, and nothing is added.
     */
    public static void parseRecommendMediaList2(String buffer, List<MediaRecommendInfo> recommendList) {
        try {
            JSONObject obj = new JSONObject(buffer);
            JSONObject dataObj = obj.getJSONObject("data");
            if (dataObj.has("sections")) {
                LogUtils.i(MusicParser.class,"section is 000");
                JSONArray json_array = dataObj.optJSONArray("sections");
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject recommendObj = json_array.getJSONObject(i);
                    MediaRecommendInfo recommend_info = new MediaRecommendInfo();
                    recommend_info.parse1(recommendObj);
                    recommendList.add(recommend_info);
                }
            }
            if (dataObj.has("sheets")) {
                // The sheets value is handed to parse2 as a string rather than being parsed here.
                String sheetsJson = dataObj.getString("sheets");
                LogUtils.i(MusicParser.class,"sheets is "+sheetsJson);
                MediaRecommendInfo recommend_info = new MediaRecommendInfo();
                recommend_info.parse2(sheetsJson);
                recommendList.add(recommend_info);
            }
        } catch (JSONException e) {
            LogUtils.e(MusicParser.class,"error 0"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each sheet becomes one item. A fresh MediaRecommendInfo with a fixed title is made for each
     * item because MediaRecommendItem is an inner class and needs an enclosing instance. Only the
     * items reach the caller's list, and each one keeps its enclosing object through the implicit
     * outer reference.
     */
    public static void parseSongList(SheetListBean sheetListBean,List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems){
        List<SheetListBean.DataBean.ListsBean> list = sheetListBean.getData().getLists();
        for (int i=0;i<list.size();i++){
            MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
            mediaRecommendInfo.title = "编辑精选";
            MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
            SheetListBean.DataBean.ListsBean bean = list.get(i);
            item.stitle = bean.getSheetName();
            item.sid = bean.getSheetId();
            item.source = bean.getSource();
            // type is stored as text, e.g. type 2 becomes "2".
            item.type = bean.getType()+"";
            item.img = bean.getSheetImage();
            mRecommendItems.add(item);
        }
    }

    /**
     * 查询热门歌手Item信息实体
     * @param protalBean
     * @param mRecommendItems
     */
    public static void parseHotSinger(ProtalBean protalBean,List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems) {
        // Each item gets its own enclosing MediaRecommendInfo, whose title and desc are both set
        // to the portal bean's title. The singer name, id, image and resource fill the item
        // fields.
        List<ProtalBean.RlistBean.SlistsBean> slists = protalBean.getRlist().getSlists();
        for (int i = 0; i < slists.size(); i++) {
            MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
            mediaRecommendInfo.title = protalBean.getTitle();
            mediaRecommendInfo.desc = protalBean.getTitle();
            MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
            ProtalBean.RlistBean.SlistsBean bean = slists.get(i);
            item.stitle = bean.getSingerName();
            item.sid = bean.getSingerId();
            item.source = bean.getResource();
            item.type = bean.getType()+"";
            item.img = bean.getSingerImage();
            item.source = bean.getResource();
            mRecommendItems.add(item);
        }
    }

    //废弃
    @Deprecated
    public static void parseSongList(RankSongsBean rankSongsBean,List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems){
        // Same shape as the sheet variant with the same fixed title, but it reads song fields and
        // also copies the singer name and song URL into each item.
        List<RankSongsBean.DataBean.ListsBean> list = rankSongsBean.getData().getLists();
        for (int i=0;i<list.size();i++){
            MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
            mediaRecommendInfo.title = "编辑精选";
            MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
            RankSongsBean.DataBean.ListsBean bean = list.get(i);
            item.stitle = bean.getSongName();
            item.singerName = bean.getSingerName();
            item.sid = bean.getSongId();
            item.source = bean.getResource();
            item.type = bean.getType()+"";
            item.img = bean.getSongImage();
            item.songUrl = bean.getSongUrl();
            mRecommendItems.add(item);
        }
    }

    /**
     * Reads lists straight from the bean, with no data wrapper. Otherwise it maps the same song
     * fields as the rank variant under the same fixed title.
     */
    public static void parseSongList(EditSlectedSongsBean editSlectedSongsBean,List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems){
        List<EditSlectedSongsBean.ListsBean> list = editSlectedSongsBean.getLists();
        for (int i=0;i<list.size();i++){
            MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
            mediaRecommendInfo.title = "编辑精选";
            MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
            EditSlectedSongsBean.ListsBean bean = list.get(i);
            item.stitle = bean.getSongName();
            item.singerName = bean.getSingerName();
            item.sid = bean.getSongId();
            item.source = bean.getResource();
            item.type = bean.getType()+"";
            item.img = bean.getSongImage();
            item.songUrl = bean.getSongUrl();
            mRecommendItems.add(item);
        }
    }

    /**
     * 歌曲列表实体
     * @param listSongsBean
     * @param mRecommendItems
     */
    public static void parseSongList(RecomendListBean listSongsBean,List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems){
        // The enclosing title comes from the bean rather than the fixed string, and the bean's
        // data is itself the list of songs.
        List<RecomendListBean.DataBean> list = listSongsBean.getData();
        for (int i=0;i<list.size();i++){
            MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
            mediaRecommendInfo.title = listSongsBean.getTitle();
            MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
            RecomendListBean.DataBean bean = list.get(i);
            item.stitle = bean.getSongName();
            item.sid = bean.getSongId();
            item.source = bean.getResource();
            item.type = bean.getType()+"";
            item.img = bean.getSongImage();
            item.songUrl = bean.getSongUrl();
            item.singerName =bean.getSingerName();
            mRecommendItems.add(item);
        }
    }

    /**
     * Null or empty input returns before touching mSongList; otherwise each song goes through
     * HTSongInfo.parse and is appended in order.
     */
    public static void parseSongListFromBaidu(List<MusicSong> musicSongs,List<HTSongInfo> mSongList){
        if(musicSongs==null || musicSongs.isEmpty()){
            return;
        }
        for (int i = 0; i <musicSongs.size(); i++) {
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(musicSongs.get(i));
            mSongList.add(songInfo);
        }
    }


    /**
     * A null lists collection is only logged as a warning and leaves songList unchanged. getData
     * itself is dereferenced without a check.
     */
    public static void parseSingerSongs(SingerSongsBean singerSongsBean, List<HTSongInfo> songList) {
        List<SingerSongsBean.DataBean.ListsBean> lists = singerSongsBean.getData().getLists();
        if (lists != null ) {
            for (int i = 0; i < lists.size(); i++) {
                HTSongInfo songInfo = new HTSongInfo();
                songInfo.parse(lists.get(i));
                songList.add(songInfo);
            }
        }else {
            LogUtils.w(MusicParser.class,"songList is null");
        }
    }

    /**
     * Each element of songs is itself a list, and each inner list becomes a single HTSongInfo
     * through the matching parse overload. The result therefore holds one song per inner list.
     */
    public static void parseSheetSongs(MusicListInfoBean musicListInfoBean,List<HTSongInfo> songList){
        List<List<MusicListInfoBean.SongsBean>> songs = musicListInfoBean.getSongs();
        for (int i=0;i<songs.size();i++){
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(songs.get(i));
            songList.add(songInfo);
        }
    }

    /**
     * One HTSongInfo per sheet song, in bean order.
     */
    public static void parseSheetSongs(SheetSongsBean sheetSongsBean, List<HTSongInfo> songList){
        List<SheetSongsBean.SongsBean> songs = sheetSongsBean.getSongs();
        for (int i=0;i<songs.size();i++){
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(songs.get(i));
            songList.add(songInfo);
        }
    }

    /**
     * One HTSongInfo per rank entry; the bean must carry data with lists, since both are
     * dereferenced directly.
     */
    public static void parseRankSongs(RankSongsBean rankSongsBean, List<HTSongInfo> songList){
        List<RankSongsBean.DataBean.ListsBean> lists = rankSongsBean.getData().getLists();
        for (int i=0;i<lists.size();i++){
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(lists.get(i));
            songList.add(songInfo);
        }
    }


    /**
     * Expects data.list, and each element goes through HTSongInfo.parse2, the variant for this
     * response shape. A JSON error ends the loop and keeps the songs added so far.
     */
    public static void parseSongList2(String buffer, List<HTSongInfo> songList) {
        try {
            JSONObject dataJson = new JSONObject(buffer).getJSONObject("data");
            if(dataJson!=null)
            {
                JSONArray list = dataJson.getJSONArray("list");
                for (int i = 0; i <list.length(); i++) {
                    JSONObject songObj  = list.getJSONObject(i);
                    HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parse2(songObj);
                    songList.add(songInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same data.list layout as parseSongList2, but each element becomes an HTRankList
     * through parseFromWeb, and each parsed title is logged.
     */
    public static void parseRangklist(String buffer, List<HTRankList> songList) {
        try {

            JSONObject dataJson = new JSONObject(buffer).getJSONObject("data");
            if(dataJson!=null)
            {
                JSONArray list = dataJson.getJSONArray("list");
                for (int i = 0; i <list.length(); i++) {
                    JSONObject songObj  = list.getJSONObject(i);
                    HTRankList songInfo = new HTRankList();
                    songInfo.parseFromWeb(songObj.toString());
                    songList.add(songInfo);
                    LogUtils.i(MusicParser.class,"----SsngInfo :"+songInfo.getTitle());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the top-level songs array, the same layout songList_toJsonString writes, and parses
     * each element with HTSongInfo.parse. An exception is logged and keeps earlier songs.
     */
    public static void parseSongList(String buffer, List<HTSongInfo> songList) {
        try {
            JSONArray jsonArray = new JSONObject(buffer).getJSONArray("songs");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject songObj = jsonArray.getJSONObject(i);
                HTSongInfo songInfo = new HTSongInfo();
                songInfo.parse(songObj);
                songList.add(songInfo);
            }
        } catch (Exception e) {
            LogUtils.e(MusicParser.class,"exception "+e.getMessage());
        }
    }
    /**
     * Looks only at the first rlist entry. When that entry has slists, each element becomes an
     * HTSongInfo through parsetopForViewpager. An empty or missing rlist throws and is logged; a
     * first entry without slists adds nothing.
     */
    public static void parseTopSongList(String buffer, List<HTSongInfo> mSongList) {
        try {
            JSONObject jsonObj = new JSONObject(buffer);
            if(jsonObj.getJSONArray("rlist").getJSONObject(0).has("slists"))
            {
                JSONArray slists = jsonObj.getJSONArray("rlist").getJSONObject(0).getJSONArray("slists");
                for (int i = 0; i < slists.length(); i++) {
                    JSONObject object = slists.getJSONObject(i);
                    HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parsetopForViewpager(object);
                    mSongList.add(songInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e(MusicParser.class,"exception "+e.getMessage());
        }
    }

    /**
     * Puts the JSON form of every song in a songs array; two songs give an object whose songs
     * array holds two elements. Returns null when anything throws, including a null list, which
     * fails in the for-each.
     */
    public static String songList_toJsonString(List<HTSongInfo> songList){
        String res = null;
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray resArray = new JSONArray();
            for(HTSongInfo song_info : songList){
                resArray.put(song_info.toJson());
            }
            jsonObj.put("songs", resArray);
            res = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Cuts the list to its first max_song_num songs only when the cap is positive and smaller than
     * the list size. A cap of zero or less, or one at least the list size, keeps every song. With
     * 120 songs and a cap of 50, songs 0 to 49 are written; with 30 songs and the same cap, all 30
     * are.
     */
    public static String songList_toJsonString(List<HTSongInfo> songList, int max_song_num){
        String res = null;
        try {
            List<HTSongInfo> new_songList = new ArrayList<HTSongInfo>();
            if(max_song_num>0 && songList!=null && max_song_num<songList.size()){
                for (int i = 0; i < max_song_num; i++) {
                    new_songList.add(songList.get(i));
                }
            }else{
                // A null songList reaches this branch, and addAll throws NullPointerException, so
                // the method returns null.
                new_songList.addAll(songList);
            }
            JSONObject jsonObj = new JSONObject();
            JSONArray resArray = new JSONArray();
            for(HTSongInfo song_info : new_songList){
                resArray.put(song_info.toJson());
            }
            jsonObj.put("songs", resArray);
            res = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Reverses songList_toJsonString by reading songs and parsing each element with
     * HTSongInfo.parse. Returns null for null text or any JSON error, and discards songs parsed
     * before the failure. A valid document with an empty array gives an empty list.
     */
    public static List<HTSongInfo> jsonStringToSongList(String jsongString){
        if(jsongString!=null){
            List<HTSongInfo> list = new ArrayList<HTSongInfo>();
            try {
                JSONArray songitems = new JSONObject(jsongString).getJSONArray("songs");
                for (int i = 0; i < songitems.length(); i++) {
                    JSONObject song =  songitems.getJSONObject(i);
                    HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parse(song);
                    list.add(songInfo);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Handles three independent sections, musics, singers and songlists, each in its own try
     * block, so a missing or malformed section leaves the others unaffected. The buffer is parsed
     * afresh for each section. A failure inside a section keeps the entries already added from it
     * and silently drops the rest.
     */
    public static void parseMusicSearchMediaList(String buffer,List<HTSongInfo> songList,List<MusicSingerInfo> singerList,List<MusicSongMenuInfo> songMenuList)
    {
        try {
            JSONObject musicObj = new JSONObject(buffer).getJSONObject("musics");
            if (musicObj != null) {
                JSONArray jsonArray = musicObj.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject songObj = jsonArray.getJSONObject(i);
                    HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parse(songObj);
                    songList.add(songInfo);
                }
            }

        } catch (Exception e) {
        }

        try {
            JSONObject singersObj = new JSONObject(buffer).getJSONObject("singers");
            if (singersObj != null) {
                JSONArray jsonArray = singersObj.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singerObj = jsonArray.getJSONObject(i);
                    MusicSingerInfo singerInfo = new MusicSingerInfo();
                    // Same required-field mapping as the JSON form of parseSingerList: any missing
                    // field stops the singers section.
                    singerInfo.id = String.valueOf(singerObj.getLong("id"));
                    singerInfo.born = singerObj.getString("born");
                    singerInfo.area = singerObj.getString("area");
                    singerInfo.areaId = singerObj.getInt("area_id");
                    singerInfo.name = singerObj.getString("name");
                    singerInfo.headIcon = singerObj.getString("head");
                    singerInfo.char1st = singerObj.getString("char");
                    singerList.add(singerInfo);
                }
            }

        } catch (Exception e) {
        }

        try {
            JSONObject songMenuListObj = new JSONObject(buffer).getJSONObject("songlists");
            // songMenuList may be null; song menus are then skipped while songs and singers are
            // still filled.
            if (songMenuListObj != null &&  songMenuList!=null) {
                JSONArray jsonArray = songMenuListObj.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject songMenuObj = jsonArray.getJSONObject(i);
                    MusicSongMenuInfo song_menu = new MusicSongMenuInfo();
                    song_menu.parseJsonString(songMenuObj.toString());
                    songMenuList.add(song_menu);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Collects at most ten keywords in total, counting any the list already holds. Once keywords
     * reaches ten, the remaining entries are passed over without effect. Every '$' is removed from
     * each name, and names that are empty before or after removal are skipped, so "$$" is dropped
     * and "a$b" becomes "ab".
     */
    public static void parseHotSearchKeywords(String buffer,List<String> keywords){
        try {
            JSONObject jsonObj = new JSONObject(buffer);
            JSONArray jsonArray = jsonObj.getJSONArray("lists");
            for (int i = 0; i < jsonArray.length(); i++) {
                String new_key_name="";
                if(keywords.size()<10)
                {
                    JSONObject jsonObj_item = jsonArray.getJSONObject(i);
                    String keyword = jsonObj_item.getString("name");
                    if(keyword.length()>0){
                        new_key_name = keyword.replace("$", "");
                        if(new_key_name!=null && new_key_name.length()>0){
                            keywords.add(new_key_name);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears info and rebuilds it from the list array. Each menu needs id, title, cnts, tag and
     * songs, read with getX so a missing one throws. Each song needs id, while its name, singer,
     * language and every res field fall back to optX defaults. A JSONException is printed and
     * stops parsing, leaving the menus built so far in info.
     */
    public static void parseContentSongMenuData(String txt, List<SongMenuInfo> info){
        info.clear();
        JSONObject menu;
        try {
            JSONArray menus;
            JSONObject root =  new JSONObject(txt);
            menus= root.optJSONArray("list");
            for (int i = 0; i <menus.length(); i++) {
                menu = menus.optJSONObject(i);
                int id = menu.getInt("id");
                String title = menu.getString("title");
                long cnts = menu.getLong("cnts");
                String tag = menu.getString("tag");
                int sid;
                JSONArray songs;
                List<SongMenuSongInfo> songInfo = new ArrayList<>();

                songs = menu.getJSONArray("songs");
                for (int j = 0; j < songs.length(); j++) {
                    JSONObject song = songs.getJSONObject(j);
                    sid = song.getInt("id");
                    JSONArray res;
                    // A new resource list is made per song, so resources never carry over from one
                    // song to the next.
                    List<SongMenuSongResInfo> resInfo = new ArrayList<>();
                    int duration,quality,bitrate;
                    long filesize;
                    String name,singer,language,fmt,url,lrc;
                    res = song.optJSONArray("res");
                    for (int k = 0; k < res.length(); k++) {
                        JSONObject resObj = res.optJSONObject(k);
                        duration=resObj.optInt("duration");
                        filesize=resObj.optLong("filesize");
                        fmt=resObj.optString("fmt");
                        quality=resObj.optInt("quality");
                        lrc=resObj.optString("lrc");
                        bitrate=resObj.optInt("bitrate");
                        url=resObj.optString("url");
                        resInfo.add(new SongMenuSongResInfo(duration,filesize,fmt,quality,lrc,bitrate,url));
                    }
                    name = song.optString("name");
                    singer = song.optString("singer");
                    language = song.optString("language");
                    songInfo.add(new SongMenuSongInfo(sid,resInfo,name,singer,language));
                }
                String poster = menu.optString("poster");
                String publish = menu.optString("publish");
                info.add(new SongMenuInfo(id, title, cnts, tag,songInfo,poster,publish));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the sheets under data.list and appends a summary SongMenuInfo for each, with a count
     * of 0 and null songs and publish, because this layout carries none of them. Nothing is
     * caught, so JSONException reaches the caller, and sheets already appended stay in info.
     */
    public static void parseContentSongMenuData2(String txt, List<SongMenuInfo> info) throws JSONException {
        JSONObject dataObj =  new JSONObject(txt);

        dataObj = dataObj.getJSONObject("data");
        JSONArray sheets = dataObj.getJSONArray("list");
        if (sheets.length()>0) {
            for (int i = 0; i < sheets.length(); i++) {
                JSONObject sheet = sheets.getJSONObject(i);
                // sheet_id arrives as text, e.g. "305" becomes 305; text that is not an int throws
                // NumberFormatException to the caller.
                int id = Integer.valueOf(sheet.getString("sheet_id"));
                String title = sheet.getString("name");
                String poster = sheet.getString("pic");
                String tag = sheet.getString("tag");
                info.add(new SongMenuInfo(id, title, 0L, tag,null, poster,null));
            }
        }
    }

    /**
     * Does nothing when result is null; otherwise it clears result before parsing, so each call
     * replaces the list. Each res entry becomes a type-12 song. Its id is the integer std as text,
     * its subtitle goes to compose, and its single resource URL is orgurl.
     */
    public static void parasIheartRadioList(String buffer, List<HTSongInfo> result){
        if(result !=null) {
            result.clear();
            try {
                JSONObject OBJ = new JSONObject(buffer);
                // The value is discarded; the call only makes a missing or non-integer ret throw,
                // which aborts the parse and leaves result empty.
                OBJ.getInt("ret");
                JSONArray res  = OBJ.getJSONArray("res");
                if(res!=null)
                {
                    for(int i=0;i<res.length();i++){
                        HTSongInfo info=new HTSongInfo();
                        JSONObject obj = res.getJSONObject(i);
                        // std must be an integer; an entry without it throws and ends the loop,
                        // keeping the entries already added.
                        int std = obj.getInt("std");
                        info.name = obj.optString("title");
                        info.compose= obj.optString("subtitle");
                        info.posters = obj.optString("image");
                        MusicResourceInfo resource = new MusicResourceInfo();
                        resource.url = obj.optString("orgurl");
                        info.addReses(resource);
                        info.type = 12;
                        info.id = String.valueOf(std);
                        result.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends without clearing. Entries with an empty orgurl are skipped, and the rest become
     * type-11 songs. Every kept field is read with getString, so one missing field ends the loop
     * while keeping earlier entries.
     */
    public static void paraseTuneinRadio(String buffer, List<HTSongInfo> result){
        if(result !=null) {
            try {
                JSONObject OBJ = new JSONObject(buffer);
                // optInt does not throw, so unlike in parasIheartRadioList a missing ret does not
                // stop the parse.
                OBJ.optInt("ret");
                JSONArray res  = OBJ.getJSONArray("res");
                if(res!=null)
                {
                    for(int i=0;i<res.length();i++){
                        HTSongInfo info=new HTSongInfo();

                        JSONObject obj = res.getJSONObject(i);
                        String url = obj.getString("orgurl");
                        if (url==null || url.isEmpty()){
                            continue;
                        }
                        info.language= obj.getString("language");
                        info.type = 11;
                        String id =obj.getString("std");
                        info.posters =obj.getString("img");
                        info.name = obj.getString("title");
                        info.compose= obj.getString("description");
                        // An id containing 's' or 'p' loses its first character, e.g. "s24817"
                        // becomes "24817"; other ids are stored as they are.
                        if(id.contains("s")||id.contains("p")){
                            id =id.substring(1);
                            info.id =id;
                        }else{
                            info.id =id;
                        }

                        MusicResourceInfo resource = new MusicResourceInfo();
                        resource.url = url;
                        info.addReses(resource);
                        result.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same field mapping as parasIheartRadioList, with three differences: the caller
     * picks the type, result is appended to rather than cleared, and std is read as text with a
     * leading 's' stripped. For example, "s1234" becomes "1234" while "p1234" stays as it is.
     */
    public static void parseSongListByType(int type,String buffer, List<HTSongInfo> result) {
        if(result !=null) {
            try {
                JSONObject obj = new JSONObject(buffer);
                // Result discarded; the call only requires ret to be present and an integer.
                obj.getInt("ret");
                JSONArray res = obj.getJSONArray("res");
                for (int i = 0; i < res.length(); i++) {
                    JSONObject ress = res.getJSONObject(i);
                    HTSongInfo info = new HTSongInfo();
                    info.name = ress.getString("title");
                    info.compose = ress.getString("subtitle");
                    info.posters = ress.getString("image");
                    MusicResourceInfo resource = new MusicResourceInfo();
                    resource.url = ress.getString("orgurl");
                    info.addReses(resource);
                    info.type = type;
                    String std = ress.getString("std");
                    if(std.startsWith("s"))
                    {
                        std = std.substring(1);
                    }
                    info.id = std;
                    result.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Single-object form of parseSongListByType: the fields sit at the top level instead of in a
     * res array. Returns null when ret or any other required field is missing.
     */
    public static HTSongInfo parseSongInfoByType(int type,String buffer){
        HTSongInfo info =null;
        try {
            JSONObject obj = new JSONObject(buffer);
            obj.getInt("ret");
            info = new HTSongInfo();
            info.name = obj.getString("title");
            info.compose = obj.getString("subtitle");
            info.posters = obj.getString("image");
            MusicResourceInfo res = new MusicResourceInfo();
            res.url = obj.getString("orgurl");
            info.addReses(res);
            info.type = type;
            String std = obj.getString("std");
            if(std.startsWith("s"))
            {
                std = std.substring(1);
            }
            info.id = std;
        } catch (JSONException e) {
            e.printStackTrace();
            // info is assigned before the later getString calls can fail, so without this reset a
            // half-filled song would be returned.
            info = null;
        }
        return info;
    }

    /**
     * Branches on the runtime type of data. Saved-track arrays wrap each full track in a
     * SpotifySaveTrack, while search results hold the tracks directly. A null argument or any
     * other SpotifyData subtype adds nothing. Both branches fill the same fields.
     */
    public static void paraseSpotifyData(SpotifyData data, List<HTSongInfo> result) {
        if (data != null && result != null) {
            if (data instanceof SpotifySaveTrackArray) {
                SpotifySaveTrackArray array = (SpotifySaveTrackArray) data;
                List<SpotifySaveTrack> tracks = array.getItems();
                for (int i = 0; i < tracks.size(); i++) {
                    SpotifySaveTrack track = tracks.get(i);
                    HTSongInfo info = new HTSongInfo();
                    info.type = MusicType.TYPE_SPOTIFY;
                    info.name = track.getTrack().getName();
                    info.singer = track.getTrack().getAlbum().getName();
                    info.posters = track.getTrack().getAlbum().getImageUrl();
                    // id is the track name, so tracks with equal names get equal ids; singer holds
                    // the album name.
                    info.id = track.getTrack().getName();
                    MusicResourceInfo res = new MusicResourceInfo();
                    // The duration in milliseconds is stored, and it is also passed with the track
                    // URI to SpotifyUtils.formUrl to build the resource URL.
                    res.duration =track.getTrack().getDuration_ms();
                    res.url =SpotifyUtils.formUrl(track.getTrack().getUri(), res.duration);
                    info.addReses(res);
                    result.add(info);
                }
            } else if (data instanceof SpotifySearchTracks) {
                SpotifySearchTracks array = (SpotifySearchTracks) data;
                List<SpotifyFullTrack> tracks = array.getItems();
                for (int i = 0; i < tracks.size(); i++) {
                    SpotifyFullTrack track = tracks.get(i);
                    HTSongInfo info = new HTSongInfo();
                    info.type = MusicType.TYPE_SPOTIFY;
                    info.name = track.getName();
                    info.singer = track.getAlbum().getName();
                    info.posters = track.getAlbum().getImageUrl();
                    info.id = info.name;
                    MusicResourceInfo res = new MusicResourceInfo();
                    res.duration =track.getDuration_ms();

                    res.url =SpotifyUtils.formUrl(track.getUri(), res.duration);
                    info.addReses(res);
                    result.add(info);
                }
            }
        }
    }

    /**
     * Returns true only when lists is non-empty and parsing reaches the end. An empty array or any
     * JSONException gives false, though items appended before the exception stay in
     * mRecommendItems. Each entry's type picks the mapping: 1 is a song, 2 a sheet, 3 a singer,
     * and 4 an entry with name, id, image and url. Any other value creates an item that is never
     * added. All items share one enclosing MediaRecommendInfo.
     */
    public static boolean parseGeneral(String stringJson, List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems) {
        boolean flag;
        MediaRecommendInfo mediaRecommendInfo = new MediaRecommendInfo();
        try {
            JSONObject object = new JSONObject(stringJson);
            JSONArray lists = object.getJSONArray("lists");
            if (lists.length()>0)
            {
                flag = true;
                for (int i=0;i<lists.length();i++){
                    MediaRecommendInfo.MediaRecommendItem item = mediaRecommendInfo.new MediaRecommendItem();
                    JSONObject jsonObject = lists.getJSONObject(i);
                    // getInt makes type required: an entry without it throws, ends the loop and
                    // makes the result false.
                    int ItemType = jsonObject.getInt("type");
                    switch (ItemType){
                        case 1:
                            String singerName1 = jsonObject.optString("singerName");
                            String songName = jsonObject.optString("songName");
                            int resource2 = jsonObject.optInt("resource");
                            int type2 = jsonObject.optInt("type");
                            String songId = jsonObject.optString("songId");
                            String songImage = jsonObject.optString("songImage");
                            String songUrl = jsonObject.optString("songUrl");
                            item.singerName = singerName1;
                            item.stitle = songName;
                            item.type = type2 + "";
                            item.sid = songId;
                            item.img = songImage;
                            item.source = resource2;
                            item.songUrl = songUrl;
                            mRecommendItems.add(item);
                            break;
                        case 2:
                            String playCount = jsonObject.optString("playCount");
                            String name = jsonObject.optString("sheetName");
                            int resource1 = jsonObject.optInt("resource");
                            String id = jsonObject.optString("sheetId");
                            String description = jsonObject.optString("description");
                            String sheetImage = jsonObject.optString("sheetImage");
                            int type1 = jsonObject.optInt("type");
                            String url = jsonObject.optString("url");
                            // The singer slot shows the description, and falls back to the play
                            // count when the description is empty or absent, since optString gives
                            // an empty string for a missing key.
                            item.singerName = "".equals(description) ? playCount : description;
                            item.stitle = name;
                            item.type = type1 + "";
                            item.sid = id;
                            item.img = sheetImage;
                            item.source = resource1;
                            item.songUrl = url;
                            mRecommendItems.add(item);
                            break;
                        case 3:
                            String singerName = jsonObject.optString("singerName");
                            String singerId = jsonObject.optString("singerId");
                            int resource = jsonObject.optInt("resource");
                            int type = jsonObject.optInt("type");
                            String userImage = jsonObject.optString("singerImage");
                            String url2 = jsonObject.optString("url");
                            item.stitle = singerName;
                            item.type = type + "";
                            item.sid = singerId;
                            item.img = userImage;
                            item.source = resource;
                            item.songUrl = url2;
                            mRecommendItems.add(item);
                            break;
                        case 4:
                            String name1 = jsonObject.optString("name");
                            String tId = jsonObject.optString("id");
                            String image = jsonObject.optString("image");
                            int type3 = jsonObject.optInt("type");
                            String urlRadio = jsonObject.optString("url");
                            item.stitle = name1;
                            // Case 4 leaves source at its default, since no resource is read for
                            // these entries.
                            item.type = type3+"";
                            item.sid = tId;
                            item.img = image;
                            item.songUrl = urlRadio;
                            mRecommendItems.add(item);
                            break;
                    }
                }
            } else {
                flag = false;
            }
        } catch (JSONException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Flattens every channel of every list entry into one MusicContentInfo list; the list entries
     * add nothing themselves, only their channels do. subTitle holds the channel count as text,
     * e.g. 12 becomes "12".
     */
    public static void parseDevSDFileBean(List<DeviceTFFileListBean.ListsBean> listsBeans, List<MusicContentInfo> mDatas) {
        for (int i=0;i<listsBeans.size();i++){
            DeviceTFFileListBean.ListsBean bean = listsBeans.get(i);
            List<DeviceTFFileListBean.ListsBean.ChannelsBean> channels = bean.getChannels();
            for (int j=0;j<channels.size();j++){
                DeviceTFFileListBean.ListsBean.ChannelsBean channelsBean = channels.get(j);
                MusicContentInfo musicContentInfo = new MusicContentInfo();
                musicContentInfo.title = channelsBean.getName();
                musicContentInfo.subTitle = channelsBean.getCnt()+"";
                musicContentInfo.id_ = channelsBean.getCid();
                mDatas.add(musicContentInfo);
            }
        }
    }
    /**
     * Reads lists and builds each song through HTSongInfo.parseRadio. JSON errors are not caught
     * and reach the caller, and songs appended before the error stay in result.
     */
    public static void paraseRadio( String buffer, List<HTSongInfo> result) throws JSONException {
        JSONArray lists = new JSONObject(buffer).getJSONArray("lists");
        if (lists != null) {
            for (int i = 0; i <lists.length(); i++) {
                HTSongInfo songInfo = new HTSongInfo();
                songInfo.parseRadio(lists.getJSONObject(i));
                result.add(songInfo);
            }
        } else {
            LogUtils.w(MusicParser.class,"paraseRadio songList is null");
        }
    }


}
