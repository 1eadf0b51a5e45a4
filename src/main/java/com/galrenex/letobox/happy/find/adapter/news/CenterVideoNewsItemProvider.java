/*
 * Binds view type 6, the video variant of the single-picture row, in the same layout as the center
 * picture type. It shows the play icon and sizes the cover to a third of the usable width, with a
 * quarter of that width as its height.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class CenterVideoNewsItemProvider extends BaseNewsItemProvider {
    public CenterVideoNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_center_pic;
    }

    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {
        TextView tvBottomRight = helper.getView(R.id.tv_bottom_right);

        helper.setVisible(R.id.iv_play,true);
        // Only the compound drawables are cleared; ll_bottom_right's visibility is not changed
        // here, unlike the picture type.
        tvBottomRight.setCompoundDrawables(null,null,null,null);
        if (item.getPics()!=null&&item.getPics().size()>0){
            Context context = helper.getView(R.id.iv_img).getContext();
            // Usable width is the screen width less two 10dp margins.
            int w  = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()))  ;
            w = (w - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            // Example: 1080px at density 3 gives 1080 - 60 = 1020, so w = 340 and h = 1020 / 4 =
            // 255, with integer division dropping any remainder.
            w /=3;
            int h = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()) - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            h /=4;
            // iv_img sits inside a RelativeLayout in the layout shared with the center picture type.
            RelativeLayout.LayoutParams vLP = (RelativeLayout.LayoutParams)helper.getView(R.id.iv_img).getLayoutParams();
            vLP.height = h;
            vLP.width = w;
            // With no pictures, iv_img keeps its layout visibility, because it is only shown
            // inside this branch.
            helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_img).setLayoutParams(vLP);
            GlideUtil.loadRoundedCorner(context,item.getPics().get(0),helper.getView(R.id.iv_img),4,R.mipmap.default_image_2);
        }

    }
}
