/*
 * Shared string constants, each holding Chinese text that names a circle refresh event: post,
 * create, join or quit.
 */
package com.galrenex.letobox.happy.circle;

public class CircleConst {
    public static final String  POST_CARD="发帖成功返回刷新";
    public static final String  CREATE_CIRCLE="创建圈子刷新";
    public static final String  ADD_CIRCLE="加入圈子刷新";
    public static final String  QUIT_CIRCLE="退出圈子刷新";
}
