/*
 * Every method here has an empty body, so calls through IHistoryModel have no effect.
 */
package com.telteza.soundbox.model;

/**
 * 描述:
 * 播放历史Model
 */

public class HistoryModel implements IHistoryModel{
    @Override
    public void addUserFavor() {
    }

    @Override
    public void addMutilHistory() {

    }

    @Override
    public void removeUserFavor() {

    }

    @Override
    public void removeMutilHitory() {

    }

    @Override
    public void updateUserHistory() {

    }

    @Override
    public void getUserHistory() {

    }
}
