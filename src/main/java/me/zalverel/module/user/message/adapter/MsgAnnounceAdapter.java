/*
 * Binds announcement items into list rows. CommonListAdapter calls convert with each position,
 * bean and row holder. Each row gets an optional day header, an unread dot when status is the
 * string "0", the title, the creation time formatted by TimeUtils, and the msg field taken from
 * the body JSON.
 */
package me.zalverel.module.user.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.TimeUtils;

/**
 * Description:公告消息
 */
public class MsgAnnounceAdapter extends CommonListAdapter<MsgCenterResp.DataBean.AnnounceListBean> {

    private String msgDetailsSeeStr;

    public MsgAnnounceAdapter(Context context,
                              List<MsgCenterResp.DataBean.AnnounceListBean> list,
                              int layoutId) {
        super(context, list, layoutId);

        msgDetailsSeeStr = HciApplication.getContext().getResources().getString(R.string.msgDetailsSeeStr);
    }

    @Override
    public void convert(int position, MsgCenterResp.DataBean.AnnounceListBean bean, ListViewHolder holder) {
        //时间标题
        if (bean.isShowHeadTime()) {
            // The header text is set only while it is visible.
            holder.setVisible(R.id.tvHeadTime, true);
            holder.setText(R.id.tvHeadTime, bean.getHeadTime());
        } else {
            holder.setVisible(R.id.tvHeadTime, false);
        }
        //消息是否已读状态显示
        if (("0").equals(bean.getStatus())) {
            holder.setVisible(R.id.imgMsgNewDot, true);
        } else {
            holder.setVisible(R.id.imgMsgNewDot, false);
        }
        //标题
        holder.setText(R.id.tvTitle, bean.getTitle());
        //消息时间
        holder.setText(R.id.tvTime, TimeUtils.getStrTime(bean.getCtime(), true));
        //消息内容
        String body = bean.getBody();
        // The body is JSON parsed on every bind. When it is empty, tvContent is cleared.
        if (!TextUtils.isEmpty(body)) {
            TextView tvContent = holder.getView(R.id.tvContent);

            // Only the msg field of the parsed body is displayed, and no details label is appended
            // in this adapter.
            MsgBodyBean bodyBean = new Gson().fromJson(body, MsgBodyBean.class);
            tvContent.setText(bodyBean.getMsg());
        } else {
            holder.setText(R.id.tvContent, "");
        }
    }
}
