package com.belsanex.ganga.account.usercenter;

/**
 * The game's customer-service contacts as the server returns them: code (1 = found), phone, QQ and
 * e-mail, each possibly empty.
 */
public final class GameServiceEntity {
    private final int code;
    private final String phone;
    private final String qq;
    private final String email;

    public GameServiceEntity(HttpResult result) {
        this.code = result.reader.readInt();
        this.phone = result.readString(2);
        this.qq = result.readString(2);
        this.email = result.readString(2);
    }

    public int getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }
}
