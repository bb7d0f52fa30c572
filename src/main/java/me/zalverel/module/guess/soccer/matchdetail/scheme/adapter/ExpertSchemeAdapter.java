/*
 * Binds each expert article bean to a row of the scheme list and wires its tap action. Text fields
 * are copied straight from the bean, the price label is chosen from the price tag or the numeric
 * price, and a click opens either a web page or a native detail screen depending on a stored flag.
 */
package me.zalverel.module.guess.soccer.matchdetail.scheme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.RelationSchemeResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertSchemeAdapter extends CommonAdapter<RelationSchemeResp.DataBean.ArticleListBean> {

    public ExpertSchemeAdapter(Context context, List<RelationSchemeResp.DataBean.ArticleListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder myViewHolder, final RelationSchemeResp.DataBean.ArticleListBean itemInfo, int position, View itemView) {
        // Loads the thumbnail asynchronously into the row's image view; rows are recycled, so
        // every field is set on each bind.
        GlideLoadUtils.getInstance().glideLoad(mContext, itemInfo.getThumbnail(), (ImageView) myViewHolder.getView(R.id.img_thumbnail));
        myViewHolder.setText(R.id.tv_name, itemInfo.getName());
        myViewHolder.setText(R.id.tv_profession,itemInfo.getProfession());
        myViewHolder.setText(R.id.tv_hitDesc,itemInfo.getHitDesc());
        myViewHolder.setText(R.id.tv_hitTotalDec,itemInfo.getHitTotalDec());
        // Appending an empty string turns the hit rate into text whatever its numeric type.
        myViewHolder.setText(R.id.tv_hitRate,itemInfo.getHitRate()+"");
        myViewHolder.setText(R.id.tv_articleTitle,itemInfo.getArticleTitle());
        myViewHolder.setText(R.id.tv_articleUpdateTime,itemInfo.getArticleUpdateTime());
        myViewHolder.setText(R.id.tv_views,itemInfo.getViews()+"次查看");
        myViewHolder.setText(R.id.tv_levelDescrition,itemInfo.getLevelDescrition());

        String price = itemInfo.getPrice();
        String priceTag = itemInfo.getPriceTag();
        // A non-empty price tag wins over the price and shows the level description; the code
        // assumes getPriceTag never returns null.
        if (!priceTag.equals("")) {
            myViewHolder.setText(R.id.tv_price, priceTag);
            myViewHolder.getView(R.id.img_zhuanshi).setVisibility(View.GONE);
            myViewHolder.getView(R.id.tv_levelDescrition).setVisibility(View.VISIBLE);
        } else {
            // Example: tag "" and price "0" shows the free label and hides the level text, while
            // price "10" shows "10钻石" and keeps the level text visible. In all three branches the
            // diamond icon is hidden.
            if ("0".equals(price)) {
                myViewHolder.setText(R.id.tv_price, "免费");
                myViewHolder.getView(R.id.img_zhuanshi).setVisibility(View.GONE);
                myViewHolder.getView(R.id.tv_levelDescrition).setVisibility(View.GONE);
            } else {
                myViewHolder.setText(R.id.tv_price, price+"钻石");
                myViewHolder.getView(R.id.img_zhuanshi).setVisibility(View.GONE);
                myViewHolder.getView(R.id.tv_levelDescrition).setVisibility(View.VISIBLE);
            }
        }

        myViewHolder.setOnClickListener(R.id.ll_expert, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳转详情
                try {
                    // Reads the stored "isPass" flag, defaulting to false, so a missing value
                    // falls through to the native detail screen.
                    boolean isPass = (Boolean) SharedPreferencesHelper.getInstance().getData("isPass", false);
                    if (isPass) {
                        JSONObject obj = new JSONObject();
                        // Builds a relative path for the web page, e.g. article 5 and expert 9
                        // give "/plandetail?articleId=5&expertId=9"; the JSON is passed as one
                        // string extra.
                        obj.put("location", "/plandetail?articleId=" + itemInfo.getArticleId() + "&expertId=" + itemInfo.getExpertId());
                        obj.put("title", "专家方案详情");
                        obj.put("style", "default");
                        Intent intent = new Intent(mContext, X5PopActivity.class);
                        intent.putExtra("json", obj.toString());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ExpertSchemeDetailActivity.class);
                        intent.putExtra("articleId", itemInfo.getArticleId());
                        mContext.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
