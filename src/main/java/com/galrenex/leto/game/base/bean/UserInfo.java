package com.galrenex.leto.game.base.bean;

/**
 * A saved login: the user's name and password.
 */
public class UserInfo {
    /**
     * One row of DBHelper's userlogin table holds these two values.
     */
    public String username;
    public String password;
}
