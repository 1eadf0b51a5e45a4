package com.galrenex.leto.game.base.bean;

/**
 * The member a sign-in gave, as the server answers it.
 */
public class LoginResultBean {
    /**
     * Gson fills these fields by name from the reply. saveLogin makes mem_id the user id.
     */
    private String mem_id;
    private String mobile;
    private String nickName;

    public String getMem_id() {
        return mem_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }
}
