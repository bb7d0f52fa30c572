/*
 * Binds notice items through convert in the same way as MsgCenterAdapter. It also shows an unread
 * dot when status is the string "0". A details label is appended only for body message types "0",
 * "1" and "2". Check-box visibility follows the static MsgCenterActivity.check flag shared by all
 * rows, and each box takes its state from the bean's isCheck.
 */
package me.zalverel.module.user.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.utils.TimeUtils;

/**
 * Description: 用户中心-》消息中心
 */
public class MsgNoticeAdapter extends CommonListAdapter<MsgCenterResp.DataBean.NoticeListBean> {

    private String msgDetailsSeeStr;

    public MsgNoticeAdapter(Context context, List<MsgCenterResp.DataBean.NoticeListBean> list, int layoutId) {
        super(context, list, layoutId);

        msgDetailsSeeStr = HciApplication.getContext().getResources().getString(R.string.msgDetailsSeeStr);
    }

    @Override
    public void convert(int position, MsgCenterResp.DataBean.NoticeListBean bean, ListViewHolder holder) {
        //时间标题
        if (bean.isShowHeadTime()) {
            holder.setVisible(R.id.tvHeadTime, true);
            holder.setText(R.id.tvHeadTime, bean.getHeadTime());
        } else {
            holder.setVisible(R.id.tvHeadTime, false);
        }
        //选中框
        if (MsgCenterActivity.check) {
            CheckBox checkBox = holder.getView(R.id.cbRead);
            holder.setVisible(R.id.cbRead, true);
            // The checked state is taken from the bean, so selection survives rebinding without
            // any state in the adapter.
            checkBox.setChecked(bean.isCheck());
        } else
            holder.setVisible(R.id.cbRead, false);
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
        // The body is JSON parsed on every bind. An empty body clears tvContent.
        if (!TextUtils.isEmpty(body)) {
            TextView tvContent = holder.getView(R.id.tvContent);

            // Only the msg field of the parsed body becomes the content text.
            MsgBodyBean bodyBean = new Gson().fromJson(body, MsgBodyBean.class);
            tvContent.setText(bodyBean.getMsg());
            //查看详情
            if ("0".equals(bodyBean.getMsgtype()) || "1".equals(bodyBean.getMsgtype()) || "2".equals(bodyBean.getMsgtype())) {
                SpannableString spannableString = new SpannableString(msgDetailsSeeStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3EAAFE")), 0, msgDetailsSeeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.append(spannableString);
            }
        } else {
            holder.setText(R.id.tvContent, "");
        }
    }
}
