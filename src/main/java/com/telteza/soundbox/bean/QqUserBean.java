/*
 * Holds a user's nickname, a picture address (figureurl_qq_2) and an integer sex value as public
 * fields with no logic.
 */
package com.telteza.soundbox.bean;

public class QqUserBean {
    public  String figureurl_qq_2;
    public  String nickname;
    public int sex;
}
