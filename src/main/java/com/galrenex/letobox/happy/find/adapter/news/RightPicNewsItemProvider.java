/*
 * Binds view type 3, a row with one picture on the right in item_weibo_pic_video, with the
 * duration block hidden. The picture's container gets a third of the usable screen width and a
 * quarter of it as height.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class RightPicNewsItemProvider extends BaseNewsItemProvider {
    public RightPicNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
       return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_pic_video;
    }

    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {

        // Hidden on every bind because this type has no duration; the video type shares this
        // layout and shows it.
        helper.setVisible(R.id.ll_duration,false);
        if (item.getPics()!=null&&item.getPics().size()>0){
            // Example: screen 1080px, 10dp = 30px, so usable width 1020 gives w = 340 and h = 255.
            int w  = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()))  ;
            w = (w - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            w /=3;
            int h = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()) - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            h /=4;
            // The size is set on the rl_right container, not on iv_img, and the cast means
            // rl_right must sit directly in a LinearLayout or a ClassCastException is thrown.
            LinearLayout.LayoutParams vLP = (LinearLayout.LayoutParams)helper.getView(R.id.rl_right).getLayoutParams();
            vLP.height = h;
            vLP.width = w;
            helper.getView(R.id.rl_right).setLayoutParams(vLP);
            // Only the first picture's URL is loaded.
            GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img).getContext(),item.getPics().get(0),helper.getView(R.id.iv_img),4,R.mipmap.default_image_2);
        }

    }
}
