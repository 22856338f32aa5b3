/*
 * Read-only holder for the members bound to a device. Each member has a uid, a nickname, a
 * headimg, a bind time kept as text, and a flag that is true for an administrator.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Members of a device: {"users":[{"uid","nickname","headimg","bindTime","admin"}, ...]}.
 */
public class DeviceMemberBean {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * uid is an int here, while MessageItem holds uid as a long, so a value copied from here
     * widens without loss.
     */
    public static class UsersBean {
        private int uid;
        private String nickname;
        private String headimg;
        private String bindTime;
        private boolean admin;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getBindTime() {
            return bindTime;
        }

        public boolean isAdmin() {
            return admin;
        }
    }
}
