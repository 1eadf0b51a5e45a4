/*
 * Binds view type 4, a row with one large picture in item_weibo_center_pic. It hides the play icon
 * and the bottom-right block. It then sizes the first picture to the screen width, less two 10dp
 * margins, at a 4:3 aspect.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class CenterPicNewsItemProvider extends BaseNewsItemProvider {
    public CenterPicNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
       return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_center_pic;
    }

    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {

        TextView tvBottomRight = helper.getView(R.id.tv_bottom_right);

        // Reset on every bind, because this picture type shows neither the play icon nor the
        // bottom-right block.
        helper.setVisible(R.id.iv_play,false);
        helper.setVisible(R.id.ll_bottom_right,false);
        tvBottomRight.setCompoundDrawables(null,null,null,null);

        if (item.getPics()!=null&&item.getPics().size()>0){
            // Example: a 1080px wide screen at density 3 gives 30px per margin, so w = 1080 - 60 =
            // 1020 and h = 1020 * 3 / 4 = 765.
            int w  = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()) - DensityUtil.dip2px(helper.itemView.getContext(),10)*2) ;
            int h = w*3/4;
            RelativeLayout.LayoutParams vLP = (RelativeLayout.LayoutParams)helper.getView(R.id.iv_img).getLayoutParams();
            vLP.height = h;
            vLP.width = w;
            // iv_img is only made visible here, so with no pictures its visibility stays as the
            // layout left it.
            helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_img).setLayoutParams(vLP);
            // Only the first picture is loaded, however many the item has.
            GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img).getContext(),item.getPics().get(0),helper.getView(R.id.iv_img),4,R.mipmap.default_image_2);
        }

    }
}
