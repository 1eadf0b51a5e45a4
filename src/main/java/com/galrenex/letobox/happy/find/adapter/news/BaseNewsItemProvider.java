/*
 * Binds the parts shared by every news row of an article list: title, comment count, author name,
 * date, follow checkbox, avatar and level image. It then calls setData so a subclass can bind its
 * own picture or video area. Each concrete provider supplies its view type and layout, and the
 * layout must contain every id looked up here.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;

public abstract class BaseNewsItemProvider extends BaseItemProvider<ArticleResultBean, BaseViewHolder> {

     private String mChannelCode;
     public BaseNewsItemProvider(String channelCode) {
         this.mChannelCode = channelCode;
    }
    @Override
    public void convert(BaseViewHolder helper, ArticleResultBean item, int position) {
          // A null or empty title leaves the row unbound, and setData is skipped as well, so the
          // view keeps whatever a previous bind put in it.
          if (TextUtils.isEmpty(item.getTitle())){
              return;
          }
          // The context is taken from iv_grade, so a layout without that id fails here before
          // anything is bound.
          Context context = helper.getView(R.id.iv_grade).getContext();
          // The comment count becomes text by concatenation with an empty string.
          helper.setText(R.id.tv_title,item.getTitle()).setText(R.id.tv_comment_num,""+item.getComment());
          ((TextView)helper.getView(R.id.tv_name)).setText(item.getKol().getNickname());
          helper.setText(R.id.tv_time,item.getDate());
          CheckBox cb = helper.getView(R.id.cb_follow);
          // no follow button on the user's own articles
          if (LoginManager.getMemId(context) != null && LoginManager.getMemId(context).equalsIgnoreCase(""+item.getKol().getId())){
              cb.setVisibility(View.GONE);
          }else{
              cb.setVisibility(View.VISIBLE);
          }

          // Clicks on these three children go to the adapter's item child click listener rather
          // than being handled in this class.
          helper.addOnClickListener(R.id.cb_follow);
          helper.addOnClickListener(R.id.ll_weibo);
          helper.addOnClickListener(R.id.iv_avatar);
          ((CheckBox)helper.getView(R.id.cb_follow)).setChecked(item.getKol().getIsfollow() == 1);
          GlideUtil.loadRoundedCorner(context,item.getKol().getCover_pic(),helper.getView(R.id.iv_avatar),20,R.mipmap.default_avatar);
          Glide.with(context).load(item.getKol().getLevel_pic()).into(((ImageView)helper.getView(R.id.iv_grade)));
          // The subclass hook runs last, after all shared fields are set.
          setData(helper,item);
    }

    /**
     * Implementations bind only their type-specific views; the header and follow state are already
     * filled when this runs.
     */
    protected abstract void setData(BaseViewHolder helper, ArticleResultBean item);

}
