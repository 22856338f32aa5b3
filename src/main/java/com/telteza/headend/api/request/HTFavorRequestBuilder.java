/*
 * Builds HTBaseRequest objects for adding, listing and removing a user's favorites. The deprecated
 * builders send key-value params, while the music builders serialize AddFavorParamBean or
 * RemoveFavorParamBean with Gson into a JSON body and set POST. Every builder returns the shared
 * baseRequest field. The get and remove builders first replace that field with a new object, but
 * the add builders change whatever object it already holds. The user id is read from the
 * IHTUserMng singleton at build time.
 */
package com.telteza.headend.api.request;

import com.google.gson.Gson;
import com.telteza.headend.api.data.HTUserFavors;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.AddFavorParamBean;
import com.telteza.soundbox.bean.RemoveFavorParamBean;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HTFavorRequestBuilder {

    /**
     * Object every builder returns; the add builders change it in place, so a request returned by
     * an earlier add or get call on the same builder is changed by a later add call.
     */
    HTBaseRequest baseRequest = new HTBaseRequest();


    @Deprecated
    public HTBaseRequest createAddRequest(IHTMusicData mp3Data) {
        LogUtils.i(HTFavorRequestBuilder.class, "request url-->" + HTApi.USER_FAVOR_ADD.url());

        baseRequest.setUrl(HTApi.USER_FAVOR_ADD.url());

        // All values are strings; id and type become text by concatenation, and oid is always
        // "-1".
        Map<String, String> params = new HashMap<>();
        params.put("mid", mp3Data.getId() + "");
        params.put("type", mp3Data.getSongType() + "");
        params.put("title", mp3Data.getTitle());
        params.put("imgurl", mp3Data.getPoster());
        params.put("oid", "-1");
        baseRequest.setParams(params);


        return baseRequest;
    }

    @Deprecated
    public HTBaseRequest createRemoveRequest(String favorid) {
        // A fresh object, so this request does not share state with one returned earlier.
        baseRequest = new HTBaseRequest();
        baseRequest.setUrl(HTApi.USER_FAVOR_REMOVE.url());

        Map<String, String> params = new HashMap<>();
        // Concatenation turns a null favorid into the text "null" rather than leaving the value
        // null.
        params.put("id", favorid + "");
        baseRequest.setParams(params);

        return baseRequest;
    }

    @Deprecated
    public HTBaseRequest createGetRequest() {

        LogUtils.sc(HTFavorRequestBuilder.class, "request favor api " + HTApi.USER_FAVOR_GET.url());

        // Built with HTUserFavors.class, the same type createGetMusicFavorRequest passes.
        baseRequest = new HTBaseRequest(HTUserFavors.class);
        baseRequest.setUrl(HTApi.USER_FAVOR_GET.url());


        return baseRequest;
    }

    public HTBaseRequest createAddMusicFavorRequest(IHTMusicData mp3) {
        // Unlike the other add builders, this one sets the music URL and POST, then sends a JSON
        // body holding a list with exactly one favorite.
        baseRequest.setUrl(HTApi.USER_FAVOR_ADD.musicUrl());
        baseRequest.setMethod(IHTRequest.Method.POST);

        AddFavorParamBean addFavorParamBean = new AddFavorParamBean();
        AddFavorParamBean.FavoritesBean favoritesBean = new AddFavorParamBean.FavoritesBean();
        favoritesBean.setImgUrl(mp3.getPoster());
        // The user id is read at build time, so a request built before login carries whatever id
        // the user manager returned then.
        long uid = IHTUserMng.getInstance().getUserId();
        favoritesBean.setUserId(uid);
        favoritesBean.setResource(mp3.getSource());
        favoritesBean.setType(mp3.getSongType());
        favoritesBean.setTitle(mp3.getTitle());
        favoritesBean.setSourceId(mp3.getId());
        favoritesBean.setSongUrl(mp3.getResUrl());

        ArrayList<AddFavorParamBean.FavoritesBean> favoritesBeanList = new ArrayList<>();
        favoritesBeanList.add(favoritesBean);
        addFavorParamBean.setFavorites(favoritesBeanList);


        Gson gson = new Gson();
        String json = gson.toJson(addFavorParamBean);
        LogUtils.sc(
                HTFavorRequestBuilder.class,
                "createAddFavor JsonParam is " + json + "\n url is " + HTApi.USER_FAVOR_ADD.musicUrl()
        );
        // The JSON body replaces any body left on the reused baseRequest by an earlier add call.
        baseRequest.setmJsonParams(json);

        return baseRequest;
    }

    public HTBaseRequest createAddMusicFavorsRequest(List<IHTMusicData> mp3list) {
        baseRequest.setUrl(HTApi.USER_FAVOR_ADD.musicUrl());
        baseRequest.setMethod(IHTRequest.Method.POST);

        AddFavorParamBean addFavorParamBean = new AddFavorParamBean();


        ArrayList<AddFavorParamBean.FavoritesBean> favoritesBeanList = new ArrayList<>();

        // One FavoritesBean is added per item, in list order; an empty list gives an empty
        // favorites list in the JSON.
        for (int i = 0; i < mp3list.size(); i++) {
            IHTMusicData mp3 = mp3list.get(i);
            AddFavorParamBean.FavoritesBean favoritesBean = new AddFavorParamBean.FavoritesBean();
            favoritesBean.setImgUrl(mp3.getPoster());
            // Read again for each item; all items normally share the same id.
            long uid = IHTUserMng.getInstance().getUserId();
            favoritesBean.setUserId(uid);
            favoritesBean.setResource(mp3.getSource());
            favoritesBean.setType(mp3.getSongType());
            favoritesBean.setTitle(mp3.getTitle());
            favoritesBean.setSourceId(mp3.getId());
            favoritesBean.setSongUrl(mp3.getResUrl());
            favoritesBeanList.add(favoritesBean);
        }

        addFavorParamBean.setFavorites(favoritesBeanList);


        Gson gson = new Gson();
        String json = gson.toJson(addFavorParamBean);
        LogUtils.sc(
                HTFavorRequestBuilder.class,
                "createAddFavor JsonParam is " + json + "\n url is " + HTApi.USER_FAVOR_ADD.musicUrl()
        );
        baseRequest.setmJsonParams(json);

        return baseRequest;
    }

    public HTBaseRequest createGetMusicFavorRequest() {

        // The user id is read before the request is built and sent as the "uid" param.
        long userId = IHTUserMng.getInstance().getUserId();
        baseRequest = new HTBaseRequest(HTUserFavors.class);
        baseRequest.setUrl(HTApi.USER_FAVORITE_GET.musicUrl());

        Map<String, String> params = new HashMap<>();
        params.put("uid", userId + "");
        baseRequest.setParams(params);

        LogUtils.sc(HTFavorRequestBuilder.class, " get  favor params uid is " + userId);

        return baseRequest;
    }

    public HTBaseRequest createRemoveMusicFavorRequest(String favorid) {
        LogUtils.sc(HTFavorRequestBuilder.class, " remove param favorid is " + favorid);
        baseRequest = new HTBaseRequest();
        baseRequest.setUrl(HTApi.USER_FAVORITE_REMOVE.musicUrl());
        baseRequest.setMethod(IHTRequest.Method.POST);

        RemoveFavorParamBean removeFavorParamBean = new RemoveFavorParamBean();
        ArrayList<String> ids = new ArrayList<>();
        // A single id is still wrapped in a list, so the body has the same shape as the batch
        // remove.
        ids.add(favorid);
        removeFavorParamBean.setIds(ids);

        Gson gson = new Gson();
        String removeFavorParamJson = gson.toJson(removeFavorParamBean);
        baseRequest.setmJsonParams(removeFavorParamJson);
        LogUtils.sc(
                HTFavorRequestBuilder.class,
                "createAddFavor JsonParam is " + removeFavorParamJson + "\n url is " + HTApi.USER_FAVORITE_REMOVE.musicUrl());

        return baseRequest;
    }

    public HTBaseRequest createRemoveMusicFavorsRequest(String[] favorids) {


        baseRequest = new HTBaseRequest();
        baseRequest.setUrl(HTApi.USER_FAVORITE_REMOVE.musicUrl());
        baseRequest.setMethod(IHTRequest.Method.POST);
        ArrayList<String> ids = new ArrayList<>();
        RemoveFavorParamBean removeFavorParamBean = new RemoveFavorParamBean();


        // Each id is logged and appended in array order; an empty array gives an empty ids list.
        for (int i = 0; i < favorids.length; i++) {
            String favorid = favorids[i];
            LogUtils.sc(HTFavorRequestBuilder.class, " remove param favorid is " + favorid);
            ids.add(favorid);
        }

        removeFavorParamBean.setIds(ids);

        Gson gson = new Gson();
        String removeFavorParamJson = gson.toJson(removeFavorParamBean);
        baseRequest.setmJsonParams(removeFavorParamJson);

        LogUtils.sc(HTFavorRequestBuilder.class,
                "createAddFavor JsonParam is " + removeFavorParamJson + "\n url is " + HTApi.USER_FAVORITE_REMOVE.musicUrl());


        return baseRequest;
    }

}
