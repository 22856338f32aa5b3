/*
 * Pairs a list item position with an int message code, with accessors and a toString.
 */
package com.telteza.soundbox.bean;

public class MyFavorBean {

    /**
     * Declared final per instance rather than static, so reading them needs a MyFavorBean object.
     */
    public final int MSG_MYFAVOR_SELECT_MUL = 0;
    public final int MSG_MYFAVOR_SELECT_ALL = 1;
    public final int MSG_MYFAVOR_SELECT_CANCLE = 2;

    private int currentItem;
    private int msg;

    @Override
    public String toString() {
        return "MyFavorBean{" +
                "currentItem=" + currentItem +
                ", msg=" + msg +
                '}';
    }

    public MyFavorBean(int currentItem, int msg) {
        this.currentItem = currentItem;
        this.msg = msg;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }
}
