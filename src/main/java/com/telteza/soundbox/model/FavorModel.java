/*
 * Turns favourite-list operations into request objects from HTFavorRequestBuilder and hands them
 * to the shared HTRequestExecutor. The executor reports back through the caller's
 * IHTRequestResult. A fresh builder is made for each call and no state is kept between calls,
 * while getUserFavor instead goes to the user manager.
 */
package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

/**
 * 描述:
 * 收藏Model
 */

public class FavorModel implements IFavorModel {

    public FavorModel(){

    }

    @Override
    public void addUserFavor(IHTMusicData data, IHTRequestResult result) {
        LogUtils.sc(FavorModel.class,"addUserFavor id "+data.getId());
        HTFavorRequestBuilder builder=new HTFavorRequestBuilder();
        HTRequestExecutor.getInstance().start(builder.createAddMusicFavorRequest(data),result);
    }

    @Override
    public void addMutilFavor(List<IHTMusicData> datas, IHTRequestResult result) {
        HTFavorRequestBuilder builder=new HTFavorRequestBuilder();
        HTRequestExecutor.getInstance().start(builder.createAddMusicFavorsRequest(datas),result);
    }

    @Override
    public void removeUserFavor(IHTMusicData info, IHTRequestResult result) {
        LogUtils.sc(FavorModel.class,"removeUserFavor id "+info.getId());
        HTFavorRequestBuilder builder=new HTFavorRequestBuilder();
        // Removal sends only the id, while adding sends the whole music data object.
        HTRequestExecutor.getInstance().start(builder.createRemoveMusicFavorRequest(info.getId()),result);
    }

    @Override
    public void removeMutilFavor(List<HTFavorInfo> favorInfos, IHTRequestResult result) {
        HTFavorRequestBuilder builder=new HTFavorRequestBuilder();
        // Collects each favourite's id in list order, so an empty list yields an empty id array
        // that is still sent.
        String[] ids=new String[favorInfos.size()];
        for(int i=0;i<favorInfos.size();i++){
            ids[i]=favorInfos.get(i).getId();
        }
        HTRequestExecutor.getInstance().start(builder.createRemoveMusicFavorsRequest(ids),result);
    }

    @Override
    public void updateFavor(IHTRequestResult result) {
        HTFavorRequestBuilder builder=new HTFavorRequestBuilder();
        LogUtils.sc(FavorModel.class,"updateFavor start request ");
        HTRequestExecutor.getInstance().start(builder.createGetMusicFavorRequest(), result);
    }

    @Override
    public void getUserFavor(int size, List<HTFavorInfo> dataList) {
        // Unlike the other methods this sends no request; it passes size and the caller's list
        // straight to the user manager.
        IHTUserMng.getInstance().getFavorList(size, dataList);
    }
}
