package com.galrenex.letobox.happy.circle.bean;

import com.galrenex.letobox.happy.find.bean.BaseResultBean;

/**
 * One post (tiezi) of a circle's post list.
 */
public class CircleTieZiListResponse extends BaseResultBean {
}
