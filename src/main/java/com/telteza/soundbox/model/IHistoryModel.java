package com.telteza.soundbox.model;

/**
 * 描述:
 * 历史播放接口
 */

public interface IHistoryModel {
    /**
     * 描述：添加多首歌曲到个人收藏
     */
    void addUserFavor();

    /**
     * 描述：添加多首歌曲到个人收藏
     */
    void addMutilHistory();

    /**
     * 描述：移除一首歌播放历史
     */
    void removeUserFavor();

    /**
     * 描述：移除多首历史
     */
    void removeMutilHitory();

    /**
     * 描述：更新播放历史
     */
    void updateUserHistory();

    /**
     * 描述：返回播放历史列表
     */
    void getUserHistory();
}
