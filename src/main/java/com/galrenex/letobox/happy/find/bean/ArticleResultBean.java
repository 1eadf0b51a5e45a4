package com.galrenex.letobox.happy.find.bean;

import java.util.List;

/**
 * One article of the news feed: title, comment count, date, picture URLs and its author (kol).
 */
public class ArticleResultBean extends BaseResultBean {
    /**
     * Field names are the server's keys the bean is filled from; renaming one leaves it unset.
     */
    private String title;
    private int comment;
    private String date;
    private List<String> pics;
    private Kol kol;

    public String getTitle() { return title; }
    public int getComment() { return comment; }
    public String getDate() { return date; }
    public List<String> getPics() { return pics; }
    public Kol getKol() { return kol; }

    /**
     * The article's author: id, nickname, avatar, level badge and whether the user follows them (1).
     */
    public static class Kol implements java.io.Serializable {
        private int id;
        private String nickname;
        private String cover_pic;
        private String level_pic;
        /**
         * 1 means the user follows this author.
         */
        private int isfollow;

        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getCover_pic() { return cover_pic; }
        public String getLevel_pic() { return level_pic; }
        public int getIsfollow() { return isfollow; }
    }
}
