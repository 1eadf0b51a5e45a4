package com.galrenex.letobox.happy.find;

public class FindConst {
    /**
     * Appended to a picture URL to ask the image server for a copy of the given width and height.
     */
    public static final String image_url_with_size = "?w=%d&h=%d";
}
