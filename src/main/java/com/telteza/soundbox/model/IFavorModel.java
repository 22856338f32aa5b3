package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.IHTRequestResult;

import java.util.List;

/**
 * 描述:
 * 收藏模型接口
 */

public interface IFavorModel {

    /**
     * 描述：添加一首歌曲到个人用户收藏
     * @param data
     * @param result
     */
    void addUserFavor(IHTMusicData data, IHTRequestResult result);

    /**
     * 描述：添加多首收藏
     * @param datas
     * @param result
     */
    void addMutilFavor(List<IHTMusicData> datas, IHTRequestResult result);

    /**
     * 描述：从用户的收藏中移除一首歌曲
     * @param info
     * @param result
     */
    void removeUserFavor(IHTMusicData info, IHTRequestResult result);

    /**
     * 描述：从用户收藏移除多首歌曲
     * @param favorInfos
     * @param result
     */
    void removeMutilFavor(List<HTFavorInfo> favorInfos, IHTRequestResult result);

    /**
     * 描述：同步用户收藏信息到本地数据库
     * @param result
     */
    void updateFavor(IHTRequestResult result);

    /***
     * 描述：上次用户的收藏列表
     * @param size: 返回收藏数无
     * @param dataList：获取的收藏列表
     */
    void getUserFavor(int size, List<HTFavorInfo> dataList);

}
