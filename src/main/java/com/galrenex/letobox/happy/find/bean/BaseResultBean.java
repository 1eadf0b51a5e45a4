package com.galrenex.letobox.happy.find.bean;

import java.io.Serializable;

/**
 * Base of the result beans that the find and circle lists parse from the server.
 */
public class BaseResultBean implements Serializable {
}
