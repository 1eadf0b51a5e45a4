/*
 * Binds view type 2, a row of up to three pictures in item_weibo_three_pics. Each image gets a
 * third of the usable screen width and a quarter of it as height. The middle image gets 5px
 * margins on each side. All three images are hidden first, and one is shown for each picture the
 * item has, up to three.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public class ThreePicNewsItemProvider extends BaseNewsItemProvider {

    public ThreePicNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
       return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_weibo_three_pics;
    }

    @Override
    protected void setData(BaseViewHolder helper, ArticleResultBean item) {

        // With a null or empty list nothing here runs, so the three images keep the visibility
        // they already had.
        if (item.getPics()!=null&&item.getPics().size()>0){
            // Example: 1080px wide at density 3 gives 1080 - 60 = 1020, so w = 340 and h = 255.
            int w  = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()))  ;
            w = (w - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            w /=3;
            int h = (BaseAppUtil.getDeviceWidth(helper.itemView.getContext()) - DensityUtil.dip2px(helper.itemView.getContext(),10)*2);
            h /=4;
            LinearLayout.LayoutParams vLP = (LinearLayout.LayoutParams)helper.getView(R.id.iv_img1).getLayoutParams();
            vLP.height = h;
            vLP.width = w;
            helper.getView(R.id.iv_img1).setLayoutParams(vLP);

            // The middle image's own params, so the margins below land on it alone.
            LinearLayout.LayoutParams vLP2 = (LinearLayout.LayoutParams)helper.getView(R.id.iv_img2).getLayoutParams();
            vLP2.height = h;
            vLP2.width = w;
            // Margins on LayoutParams are raw pixels, so these 5px are not scaled by screen
            // density.
            vLP2.leftMargin = 5;
            vLP2.rightMargin = 5;
            helper.getView(R.id.iv_img2).setLayoutParams(vLP2);

            // iv_img3 is given the same params object as iv_img1, so both share one instance, and
            // a change to one after this changes the other.
            helper.getView(R.id.iv_img3).setLayoutParams(vLP);

            // Hiding all three before the count checks means a bind with fewer pictures never
            // shows images from an earlier item.
            helper.getView(R.id.iv_img1).setVisibility(View.GONE);
            helper.getView(R.id.iv_img2).setVisibility(View.GONE);
            helper.getView(R.id.iv_img3).setVisibility(View.GONE);
            if (item.getPics().size() >0){
                helper.getView(R.id.iv_img1).setVisibility(View.VISIBLE);
                GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img1).getContext(),item.getPics().get(0),helper.getView(R.id.iv_img1),4,R.mipmap.default_image_2);
            }

            // Example: with two pictures, iv_img1 and iv_img2 are shown and iv_img3 stays gone.
            if (item.getPics().size()> 1){
                helper.getView(R.id.iv_img2).setVisibility(View.VISIBLE);
                GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img2).getContext(),item.getPics().get(1),helper.getView(R.id.iv_img2),4,R.mipmap.default_image_2);
            }

            // Pictures past the third are ignored.
            if (item.getPics().size()> 2){
                helper.getView(R.id.iv_img3).setVisibility(View.VISIBLE);
                GlideUtil.loadRoundedCorner(helper.getView(R.id.iv_img3).getContext(),item.getPics().get(2),helper.getView(R.id.iv_img3),4,R.mipmap.default_image_2);
            }

        }


    }
}
