/*
 * Event built through the nested Builder; the constructor copies the builder's message and code,
 * and only getters are exposed afterwards.
 */
package com.telteza.headend.api.data;

/**
 * Event message carrying an {@link HTMsg} and a code.
 */

public class HTEventMsg {

    private HTMsg mMsg;
    private int mMsgCode;

    public int getmMsgCode() {
        return mMsgCode;
    }

    public HTMsg getmMsg() {
        return mMsg;
    }

    /**
     * Values not set on the builder arrive as a null message and a code of 0.
     */
    public HTEventMsg(Builder builder) {
        mMsg = builder.msg;
        mMsgCode = builder.code;
    }

    /**
     * event msg for Headend core
     */
    public enum HTMsg {
        LOGIN_EXPIRED,
        SESSION_UPDATE
    }

    /**
     * builder class for HTEventMsg
     */
    public static class Builder {

        int code;

        HTMsg msg;

        public Builder() {
        }

        /**
         * Each setter returns the same builder so calls can chain, e.g. new
         * Builder().setMsg(HTMsg.LOGIN_EXPIRED).setCode(1).build().
         */
        public Builder setCode(int code) {
            this.code = code;
            return Builder.this;
        }

        public Builder setMsg(HTMsg msg) {
            this.msg = msg;
            return Builder.this;
        }

        public HTEventMsg build() {
            return new HTEventMsg(Builder.this);
        }
    }
}
