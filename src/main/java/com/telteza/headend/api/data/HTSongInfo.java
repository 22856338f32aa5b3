/*
 * Holds one playable song or radio item and converts it from many source shapes (service beans,
 * SDK models, favourites and JSON) into one set of fields plus a list of playable resources. Each
 * parse overload copies the item's metadata and appends one or more MusicResourceInfo entries to
 * reses. The JSON parser also drops duplicate quality levels and sorts the list by bitrate.
 * Callers then pick a resource through getDefaultReses, resourceAsQuality, getFirstResource or
 * getResUrlAt, and write the song back out with toJson or toSimpleJson. reses is the state all of
 * these read, and parse overloads add to it without clearing it, so parsing twice into one
 * instance accumulates resources.
 */
package com.telteza.headend.api.data;

import com.baidu.iot.sdk.model.MusicSong;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MusicContentInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DevChannelContentBean;
import com.telteza.soundbox.bean.ListSongsBean;
import com.telteza.soundbox.bean.MusicListInfoBean;
import com.telteza.soundbox.bean.RankSongsBean;
import com.telteza.soundbox.bean.SearchSongBean;
import com.telteza.soundbox.bean.SheetSongsBean;
import com.telteza.soundbox.bean.SingerSongsBean;
import com.telteza.soundbox.bean.SlideShowBean;
import com.telteza.soundbox.bean.SongDetailBean;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.StringUtils;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTSongInfo implements IHTMusicData {

    /**
     * These defaults stand until a parse overload overwrites them; the bean overloads never set
     * compose, language or pubtime, so those keep their defaults there.
     */
    public String id = "0";
    public int type = 1;
    public String name = "无";
    public String singer = "无";
    public String songUrl = "无";
    public String compose = "无";
    public String language = "未知";
    public String posters = "无";
    /**
     * Numeric source code of the item; parse(JSONObject) reads it from the "source" key and falls
     * back to 5, while parse(Radio) fixes it at 1 and parse(MusicSong) at 0.
     */
    public int resource = 0;

    public String pubtime = "";
    /**
     * Playable variants of the song, at most one per quality level after parse(JSONObject);
     * getMusicRes hands out this same list, so callers that modify it change the song.
     */
    public List<MusicResourceInfo> reses = new ArrayList<>();

    public HTSongInfo(){

    }
    /**
     * Malformed text is printed and ignored, leaving the fields as they were.
     */
    public void parse(String jsonText) {
        try {
            parse(new JSONObject(jsonText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {


        String ressinfo = "[ ressize: "+reses.size();
        for(int i=0;i<reses.size();i++){
            ressinfo = ressinfo +" ["+reses.get(i).toString() +"] , ";
        }

        ressinfo += " ] ";

        return "HTSongInfo [id=" + id + ", type=" + type + ", name="
            + name + ", singer=" + singer
            + ", compose=" + compose + ", language=" + language + ", posters="
            + posters + ", pubtime=" + pubtime + ",resource="+resource+", reses=" + ressinfo + "]";
    }

    /**
     * Returns null only when there is no resource; after parse(JSONObject) has sorted the list,
     * the first known-quality entry is also the highest-bitrate one with a known quality.
     */
    public MusicResourceInfo getDefaultReses() {
        if (reses != null && reses.size() > 0) {
            // first resource with a known quality level, else the first (a bare song URL)
            for (MusicResourceInfo resInfo : reses) {
                if (resInfo.getQualityLevel() != 0) {
                    return resInfo;
                }
            }
            return reses.get(0);
        }
        return null;
    }

    /**
     * Returns an empty string, never null, when the song has no resource.
     */
    public String getDefaultUrl() {
        MusicResourceInfo info = getDefaultReses();
        return info != null ? info.url : "";
    }


    /**
     * Each bean overload like this one copies metadata and appends a single resource parsed from
     * the bean's URL, turning a null or empty singer name into the placeholder default; the
     * resource is appended, so reusing an instance adds to the earlier list.
     */
    public void parse(SlideShowBean.ListsBean songsBean) {
        this.id = songsBean.getSongId();
        this.name = songsBean.getSongName();
        String subTitle = songsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = songsBean.getType();
        this.posters = songsBean.getSongImage();
        this.resource = songsBean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songsBean.getSongUrl());
        reses.add(res);
    }

    public void parse(ListSongsBean.ListBean songsBean) {
        this.id = songsBean.getSongId();
        this.name = songsBean.getSongName();
        String subTitle = songsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = songsBean.getType();
        this.posters = songsBean.getSongImage();
        this.resource = songsBean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songsBean.getSongUrl());
        reses.add(res);
    }

    public void parse(SingerSongsBean.DataBean.ListsBean songsBean) {
        this.id = songsBean.getSongId();
        this.name = songsBean.getSongName();
        String subTitle = songsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = songsBean.getType();
        this.posters = songsBean.getSongImage();
        this.resource = songsBean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songsBean.getSongUrl());
        reses.add(res);
    }

    /**
     * Same mapping as the other bean overloads, with the parsed source code also written to the
     * log.
     */
    public void parse(SheetSongsBean.SongsBean songsBean) {
        this.id = songsBean.getSongId();
        this.name = songsBean.getSongName();
        String subTitle = songsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = songsBean.getType();
        this.posters = songsBean.getSongImage();
        this.resource=songsBean.getResource();
        LogUtils.i(HTSongInfo.class,"resource s "+resource);
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songsBean.getSongUrl());
        reses.add(res);

    }

    public void parse(RankSongsBean.DataBean.ListsBean listsBean) {
        this.id = listsBean.getSongId();
        this.name = listsBean.getSongName();
        String subTitle = listsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = listsBean.getType();
        this.posters = listsBean.getSongImage();
        this.resource=listsBean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(listsBean.getSongUrl());
        reses.add(res);
    }

    /**
     * Only the first song of the list is read; an empty list makes get(0) throw
     * IndexOutOfBoundsException to the caller.
     */
    public void parse(List<MusicListInfoBean.SongsBean> songsBeen) {

        MusicListInfoBean.SongsBean songsBean = songsBeen.get(0);
        this.id = songsBean.getSongId();
        this.name = songsBean.getSongName();
        String subTitle = songsBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = songsBean.getType();
        this.posters = songsBean.getSongImage();
        this.resource = songsBean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songsBean.getSongUrl());
        reses.add(res);
    }

    /**
     * Reads the service's song JSON: a missing id yields "0", and a missing singer_name array
     * throws JSONException to the caller because getJSONArray is strict.
     */
    public void parse2(JSONObject mySongJson) throws JSONException {
        this.id = String.valueOf(mySongJson.optLong("id"));
        this.name = mySongJson.optString("name");
        singer = "无";

        JSONArray singer_names = mySongJson.getJSONArray("singer_name");
        // Joins every singer with a slash, so ["A","B"] gives "A/B"; an empty array keeps the
        // placeholder set just above.
        for(int i=0;i<singer_names.length();i++){
            if(i==0){
                singer= singer_names.getString(i);
            }else{
                singer= singer+"/"+singer_names.getString(i);
            }
        }
        this.type = MusicType.TYPE_SONG;
        this.posters = mySongJson.optString("head_image_url");
        this.pubtime = mySongJson.optString("publish_time");

        // With a streaming URL the resource parses its own fields from the same object; otherwise
        // one resource is built whose URL comes from HTApi.duerUrl and the song id.
        if (mySongJson.has("streaming_vedio_url")) {
            MusicResourceInfo res = new MusicResourceInfo();
            res.parse2(mySongJson);
            reses.add(res);


        } else {
            MusicResourceInfo res = new MusicResourceInfo();
            res.url = HTApi.duerUrl("" + this.id);
            reses.add(res);
        }
    }

    /**
     * Favourites carry a plain URL, so the resource gets only its url field set.
     */
    public void parse(HTFavorInfo favorInfo){
        this.id = favorInfo.mediaId ;
        this.resource = favorInfo.resource;
        this.name = favorInfo.title;
        String subTitle = favorInfo.getSubTitle();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = favorInfo.type;
        this.posters = favorInfo.imgUrl;

        MusicResourceInfo res = new MusicResourceInfo();
        res.url = favorInfo.songUrl;
        reses.add(res);
    }

    /**
     * Unlike the bean overloads above, posters is not set here and the URL is assigned directly
     * instead of being parsed.
     */
    public void parse(SearchSongBean.ResultBean resultBean) {
        this.id = resultBean.getSongId();
        this.resource = resultBean.getResource();
        this.name = resultBean.getSongName();
        String subTitle = resultBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = resultBean.getType();
        MusicResourceInfo res = new MusicResourceInfo();
        res.url = resultBean.getSongUrl();
        reses.add(res);
    }


    /**
     * Radio items always get the radio type and source 1, use the programme name as subtitle and
     * play the URL from getRate64AacUrl.
     */
    public void parse(Radio info){
        this.id = "" + info.getDataId();
        this.type = MusicType.TYPE_RADIO;
        this.resource = 1;
        this.name = info.getRadioName();
        this.posters = info.getCoverUrlLarge();
        String subTitle = info.getProgramName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        MusicResourceInfo res = new MusicResourceInfo();
        res.url = info.getRate64AacUrl();
        reses.add(res);
    }

    public void parse(MediaRecommendInfo.MediaRecommendItem mediaRecommendItem){
        this.id= mediaRecommendItem.sid;
        this.resource = mediaRecommendItem.getSource();
        // Integer.valueOf throws NumberFormatException to the caller when the recommended type is
        // not numeric, leaving only id and resource assigned.
        this.type= Integer.valueOf(mediaRecommendItem.type);
        LogUtils.zk(HTSongInfo.class,"======="+this.type);
        this.name = mediaRecommendItem.stitle;
        this.posters = mediaRecommendItem.img;
        String subTitle = mediaRecommendItem.singerName;
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        MusicResourceInfo res = new MusicResourceInfo();
        res.url = mediaRecommendItem.getResUrl();
        reses.add(res);
    }

    public void parse(SongDetailBean songDetailBean){
        this.id = songDetailBean.getSongId();
        this.resource = songDetailBean.getResource();
        this.type = songDetailBean.getType();
        this.name = songDetailBean.getSongName();
        this.posters = songDetailBean.getSongImage();
        String subTitle = songDetailBean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        MusicResourceInfo res = new MusicResourceInfo();
        res.url = songDetailBean.getSongUrl();
        reses.add(res);

    }
    /**
     * Inverse of toJson: each key is optional and only present keys overwrite fields, except
     * source, which falls back to 5. Any exception is printed and swallowed, so fields assigned
     * before the failure keep their new values.
     */
    public void parse(JSONObject jsonObj) {
        try {
            if (jsonObj.has("id"))
                this.id = jsonObj.getString("id");
            if (jsonObj.has("type"))
                this.type = jsonObj.getInt("type");

            if (jsonObj.has("source"))
                this.resource = jsonObj.getInt("source");
            else {
                this.resource = 5;
            }
            if (jsonObj.has("name")) {
                this.name = StringUtils.removeSuffix(jsonObj.getString("name"));
            }

            if (jsonObj.has("singer")) {
                String subTitle = jsonObj.getString("singer");
                singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
            }

            if (jsonObj.has("compose"))
                this.compose = jsonObj.getString("compose");

            if (jsonObj.has("language"))
                this.language = jsonObj.getString("language");

            if (jsonObj.has("posters"))
                this.posters = jsonObj.getString("posters");
            if (jsonObj.has("pubtime"))
                this.pubtime = jsonObj.getString("pubtime");

            if (jsonObj.has("res")) {
                JSONArray resArray = jsonObj.getJSONArray("res");
                // Keeps one resource per quality level, the one with the higher bitrate: for
                // entries of the same level at 128 and then 320, the 128 entry is added, then
                // removed and replaced by the 320 one, while a later lower-bitrate duplicate is
                // skipped. The lookup also sees resources already in reses from earlier parses.
                for (int i = 0; i < resArray.length(); i++) {
                    MusicResourceInfo res = new MusicResourceInfo();
                    res.parse(resArray.getJSONObject(i));

                    // 重复品质判断
                    MusicResourceInfo theSameQRes = resourceAsQuality(res.getQualityLevel());
                    if (theSameQRes == null) { // 轨述品质不存在
                        reses.add(res);
                    } else { // 轨述品质存在
                        if (theSameQRes.bitrate < res.bitrate) {
                            // 轨述品质一样， 且可选Res的bitrate 大于之前已经存在的 bitrate

                            reses.remove(theSameQRes);
                            reses.add(res);
                        }
                    }

                }

                // Sorting by descending bitrate puts the best stream first, which getDefaultReses
                // and getFirstResource fall back on.
                Collections.sort(reses, new MusicResComparator());

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only the id is taken, from "sid"; a missing key gives "0" and every other field keeps its
     * default.
     */
    public void parsetopForViewpager(JSONObject object){
        this.id = String.valueOf(object.optLong("sid"));
    }

    public void parse(DevChannelContentBean bean) {
        this.id = bean.getSongId();
        this.name = bean.getSongName();
        String subTitle = bean.getSingerName();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = bean.getType();
        this.posters = bean.getSongImage();
        this.resource=bean.getResource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(bean.getSongUrl());
        reses.add(res);
    }

    /**
     * Builds metadata only and adds no resource, so getDefaultUrl returns "" unless reses already
     * had entries. Only the first singer and first composer are kept, and an empty composer array
     * gives an empty compose.
     */
    public void parse(MusicSong musicSong){
        this.id = musicSong.id;
        this.name = musicSong.name;
        this.type = 1;
        String subTitle = musicSong.singer_name[0];
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        compose = musicSong.composer.length == 0 ? "" : musicSong.composer[0];
        language = musicSong.language;
        posters = musicSong.head_image_url;
        pubtime = musicSong.publish_time;
        this.resource = 0;
    }

    public JSONObject toJson() {
        return toJson(-1);
    }

    /**
     * Writes every field plus the resource list; an index inside reses keeps only that resource,
     * while -1 or any other out-of-range value keeps all of them. Returns null if building the
     * JSON fails.
     */
    public JSONObject toJson(int iRes) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("id", this.id);
            jsonObj.put("type", this.type);
            jsonObj.put("name", this.name);
            jsonObj.put("singer", this.singer);
            jsonObj.put("compose", this.compose);
            jsonObj.put("language", this.language);
            jsonObj.put("posters", this.posters);
            jsonObj.put("pubtime", this.pubtime);

            jsonObj.put("source", this.resource);

            JSONArray resArray = new JSONArray();

            if (iRes >= 0 && iRes < reses.size()) {
                resArray.put(reses.get(iRes).toJson());
            } else {
                for (MusicResourceInfo curRes : reses) {
                    resArray.put(curRes.toJson());
                }
            }

            jsonObj.put("res", resArray);

            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(HTSongInfo.class, "exception is " + e.getMessage());
        }
        return null;
    }

    @Override
    public JSONObject toSimpleJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("id", this.id);
            jsonObj.put("type", this.type);
            jsonObj.put("name", this.name);
            jsonObj.put("singer", this.singer);
            jsonObj.put("compose", this.compose);
            jsonObj.put("language", this.language);
            jsonObj.put("posters", this.posters);
            jsonObj.put("pubtime", this.pubtime);
            jsonObj.put("source", this.resource);
            JSONArray resArray = new JSONArray();
            // num starts at 0, so when no resource has a known quality level, or all their
            // bitrates are 0, the first resource is written. Example: levels 0, 2, 1 with bitrates
            // 0, 320, 128 pick index 1.
            int maxbitrate = 0;
            int num = 0;
            // pick the resource with the highest bitrate among known quality levels
            for (int i = 0; i < reses.size(); i++) {
                if (reses.get(i).getQualityLevel() != 0) {
                    if (reses.get(i).bitrate > maxbitrate) {
                        maxbitrate = reses.get(i).bitrate;
                        num = i;
                    }
                }
            }
            // the play quality the user picked, when the song has it
            MusicResourceInfo picked = resourceAsQuality(IHTPreferencesUser.getInstance().getPlayQuality());
            if (picked != null) {
                num = reses.indexOf(picked);
            }
            // With no resources get(0) throws, and the catch below turns that into a null result.
            resArray.put(reses.get(num).toSimpleJson());
            jsonObj.put("res", resArray);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * Leaves every field unchanged; simple JSON is not read back into a song by this method.
     */
    @Override
    public void parseSimpleJson(JSONObject simpleJson) {

    }

    /**
     * Songs carry no tag, so this always returns null.
     */
    @Override
    public String getTag() {
        return null;
    }

    /**
     * Like toSimpleJson but with a caller-chosen resource that need not belong to reses, and
     * without compose, language and posters; a null resource throws inside the try and yields
     * null.
     */
    public JSONObject toSimpleJson(MusicResourceInfo tores) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("id", this.id);
            jsonObj.put("type", this.type);
            jsonObj.put("name", this.name);
            jsonObj.put("singer", this.singer);
            jsonObj.put("source", this.resource);
            jsonObj.put("pubtime", this.pubtime);

            JSONArray resArray = new JSONArray();
            resArray.put(tores.toSimpleJson());
            jsonObj.put("res", resArray);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * Same scan as resourceAsQuality, answering only whether a match exists.
     */
    public boolean existResourceAsQuality(int quality) {
        for (MusicResourceInfo resInfo : reses) {
            if (resInfo.getQualityLevel() == quality) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan returning the first resource whose quality level matches, or null;
     * parse(JSONObject) uses it to find duplicates.
     */
    public MusicResourceInfo resourceAsQuality(int quality) {
        for (MusicResourceInfo resInfo : reses) {
            if (resInfo.getQualityLevel() == quality) {
                return resInfo;
            }
        }
        return null;
    }

    /**
     * Matches format case-insensitively, otherwise falls back to the first resource (the highest
     * bitrate after a JSON parse), and returns null only for an empty list.
     */
    public MusicResourceInfo getFirstResource(String fmt) {

        for(MusicResourceInfo info:reses){
            if(info.format.equalsIgnoreCase(fmt)){
                return info;
            }
        }
        if(reses.size()>0){
            return reses.get(0);
        }
        return null;
    }

    public boolean containsRes(MusicResourceInfo curresInfo) {
        return reses.contains(curresInfo);
    }


    public boolean isEmpty() {
        return reses.size() == 0;
    }

    /**
     * Appends without any quality-level deduplication, unlike parse(JSONObject).
     */
    public void addReses(MusicResourceInfo res) {
        reses.add(res);
    }

    public List<MusicResourceInfo> getMusicRes(){
        return reses;
    }

    /**
     * An out-of-range index, negative included, falls back to the default resource URL, and to ""
     * when there are no resources.
     */
    public String getResUrlAt(int index){
        if(index>=0 && index<reses.size())
            return reses.get(index).url;

        return getDefaultReses() != null ? getDefaultReses().url : "";
    }

    /**
     * 重写getId方法
     */
    @Override
    public String getId() {
        return String.valueOf(this.id);
    }

    @Override
    public int getSongType() {
        return this.type;
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getSubTitle() {
        return this.singer;
    }

    @Override
    public String getPoster() {
        return this.posters;
    }

    @Override
    public String getResUrl() {
        return getDefaultUrl();
    }

    @Override
    public int getSource() {
        return this.resource;
    }

    public void parse(MusicContentInfo item) {
        this.id = item.getId();
        this.name = item.getTitle();
        String subTitle = item.getSubTitle();
        singer = subTitle == null || subTitle.isEmpty() ? "无" : subTitle;
        this.type = item.getSongType();
        this.posters = item.getPoster();
        this.resource=item.getSource();
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(item.getResUrl());
        reses.add(res);
    }

    /**
     * Values come straight from optString and optInt, so missing keys give "" or 0, and unlike the
     * other parsers an empty singer name is stored as is instead of the placeholder.
     */
    public void parseRadio(JSONObject jsonObject) {
        String singerName = jsonObject.optString("singerName");
        String songName = jsonObject.optString("songName");
        int resource = jsonObject.optInt("resource");
        int type = jsonObject.optInt("type");
        String songId = jsonObject.optString("songId");
        String songImage = jsonObject.optString("songImage");
        String songUrl = jsonObject.optString("songUrl");
        this.id = songId;
        this.name = songName;
        this.singer = singerName;
        this.type = type;
        this.posters = songImage;
        this.resource = resource;
        MusicResourceInfo res = new MusicResourceInfo();
        res.parse(songUrl);
        reses.add(res);

    }

    /**
     * Finds the resource for a given URL by case-insensitive comparison; null when none matches.
     */
    public MusicResourceInfo getResource(String mPlayingURL) {
        for(MusicResourceInfo info:reses){
            if(info.url.equalsIgnoreCase(mPlayingURL))
                return info;
        }
        return null;
    }

    /**
     * Orders by descending bitrate, so 320 sorts before 128; equal bitrates compare as 0 and keep
     * their order because Collections.sort is stable.
     */
    private class MusicResComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            MusicResourceInfo i0 = (MusicResourceInfo) arg0;
            MusicResourceInfo i1 = (MusicResourceInfo) arg1;

            return i0.bitrate > i1.bitrate ? -1 : (i0.bitrate < i1.bitrate ? 1
                    : 0);

        }

    }

    /**
     * Two songs are equal when type, name, posters, singer and compose match; id, source and
     * resources are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HTSongInfo) {
            HTSongInfo info = (HTSongInfo) obj;
            return this.type == info.type &&
                    this.name.equals(info.name) &&
                    this.posters.equals(info.posters) &&
                    this.singer.equals(info.singer) &&
                    this.compose.equals(info.compose);
        }
        return false;
    }
}
