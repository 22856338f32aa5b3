/*
 * User profile kept as a keyed string record. The constructor passes the key names to
 * HotMediasInfo, and each getter reads one of those keys through the inherited get.
 */
package com.telteza.headend.api.parser;

public class UserInfo extends HotMediasInfo {

    public UserInfo() {
        // Getters below look values up by exactly these spellings, so renaming a key here requires
        // changing its getter too.
        super("code","message","address","age","birthDay","email","headUrl","id","nickName","passCode","passWord","phone","qq","realName","registerSource","sex","tel","userName","introduction");
    }
    
    public String getCode() {return get("code");}
    public String getMessage() {return get("message");}
    public String getAddress() {return get("address");}
    public String getAge() {return get("age");}
    public String getBirthDay() {return get("birthDay");}
    public String getEmail() {return get("email");}
    public String getHeadUrl() {return get("headUrl");}
    @Override
    public String getId() {return get("id");}
    public String getNickName() {return get("nickName");}
    public String getPassCode() {return get("passCode");}
    public String getPassWord() {return get("passWord");}
    public String getPhone() {return get("phone");}
    public String getQq() {return get("qq");}
    public String getRealName() {return get("realName");}
    /**
     * Reads the registerSource key.
     */
    public String getRegisterSourcee() {return get("registerSource");}
    public String getSex() {return get("sex");}
    public String getTel() {return get("tel");}
    public String getUserName() {return get("userName");}
    public String getIntroduction() {return get("introduction");}
}
