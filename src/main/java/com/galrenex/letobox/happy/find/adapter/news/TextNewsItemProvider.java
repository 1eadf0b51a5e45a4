/*
 * Binds view type 1, a text-only news row in item_weibo_text_news, with all content set by the
 * base provider.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class TextNewsItemProvider extends BaseNewsItemProvider {
    public TextNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_text_news;
    }

    /**
     * Left empty because this type has no picture; title, author, date and follow state are bound
     * before this call.
     */
    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {

    }


}
