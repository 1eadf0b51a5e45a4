/*
 * Circle result type that adds nothing to the fields of BaseResultBean.
 */
package com.galrenex.letobox.happy.circle.bean;

import com.galrenex.letobox.happy.find.bean.BaseResultBean;

public class CircleBean extends BaseResultBean {
}
