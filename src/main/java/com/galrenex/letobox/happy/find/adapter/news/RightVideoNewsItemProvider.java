/*
 * Binds view type 7, the video variant of the right-picture row in item_weibo_pic_video. It shows
 * the duration block and sizes the rl_right container like the picture type. It also asks for the
 * cover at a fixed size by adding a suffix to the URL.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.FindConst;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class RightVideoNewsItemProvider extends BaseNewsItemProvider {
    public RightVideoNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_pic_video;
    }

    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {

        // Shown on every bind; this method does not set any duration text.
        helper.setVisible(R.id.ll_duration,true);
        if (item.getPics()!=null&&item.getPics().size()>0){
            // Example: 1080px wide at density 3 gives 1020 usable, so w = 340 and h = 255.
            int w  = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()))  ;
            w = (w - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            w /=3;
            int h = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()) - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            h /=4;
            LinearLayout.LayoutParams vLP = (LinearLayout.LayoutParams)helper.getView(R.id.rl_right).getLayoutParams();
            vLP.height = h;
            vLP.width = w;
            helper.getView(R.id.rl_right).setLayoutParams(vLP);
            // FindConst.image_url_with_size is formatted with 640 and 420 and appended to the
            // first picture URL; if the pattern needs more arguments than these two ints,
            // String.format throws.
            GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img).getContext(),item.getPics().get(0)+String.format(FindConst.image_url_with_size,640,420),helper.getView(R.id.iv_img),4,R.mipmap.default_image_2);
        }

    }
}
