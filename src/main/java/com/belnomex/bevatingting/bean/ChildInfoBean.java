package com.belnomex.bevatingting.bean;

/**
 * The child's profile kept with the account: nick, gender "male" or "female", birthday as yyyy-MM-dd.
 */
public class ChildInfoBean {
    private String nick;
    private String gender;
    private String birthday_fmt;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday_fmt() {
        return birthday_fmt;
    }

    public void setBirthday_fmt(String birthday_fmt) {
        this.birthday_fmt = birthday_fmt;
    }
}
