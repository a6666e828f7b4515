package com.belsanex.ganga.account.usercenter;

/**
 * One copy of the account profile that the user centre shows and edits. ResourceUtil keeps two:
 * userInfo (as the server last returned it) and defaultUserInfo (the copy the screens edit).
 */
public final class UserProfile {
    public String nickName = "";
    public int regState = 0;
    public int sex = 0;
    public int age = 0;
    public String email = "";
    public String phoneNum = "";
    public String userName = "";
    public int regType = 0;
    public int level = 0;
    public String avatar = "";

    public UserProfile(ResourceUtil manager) {
    }

    public UserProfile(ResourceUtil manager, String nickName, int regState, int sex, int age, String email,
                       String phoneNum, String userName, int regType) {
        this.nickName = nickName;
        this.regState = regState;
        this.sex = sex;
        this.age = age;
        this.email = email;
        this.phoneNum = phoneNum;
        this.userName = userName;
        this.regType = regType;
    }

    public final void copyFrom(UserProfile other) {
        this.nickName = other.nickName;
        this.regState = other.regState;
        this.sex = other.sex;
        this.age = other.age;
        this.email = other.email;
        this.phoneNum = other.phoneNum;
        this.userName = other.userName;
        this.regType = other.regType;
        this.level = other.level;
        this.avatar = other.avatar;
    }
}
