/*
 * Shows the notice tab of the message center on top of BaseMsgFragment, which supplies lvMsg,
 * viewRefresh, pageSize and the noticeListBeans list used here. updateAdapter appends each fetched
 * page, flags date headers and sets the load-more state. A tap has two modes. While
 * MsgCenterActivity.check is set it only toggles the row's selection and keeps the shared static
 * MsgCenterActivity.nidS in step. Otherwise it opens the row's target, first posting a status
 * update when the row's status is not "1". Targets start with request code 1, whose result calls
 * updateListener on the refresh layout.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.message.adapter.MsgNoticeAdapter;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.TimeUtils;

public class MsgNoticeFragment extends BaseMsgFragment implements AdapterView.OnItemClickListener {

    private MsgNoticeAdapter adapter;
    /**
     * Ids for the next status update; both callbacks clear it, so each request carries only the
     * tapped row's id.
     */
    private List<String> nidS = new ArrayList<>();

    @Override
    protected void initAdapter() {
        adapter = new MsgNoticeAdapter(getContext(), noticeListBeans, R.layout.msg_center_item);
        lvMsg.setAdapter(adapter);
        lvMsg.setOnItemClickListener(this);

    }

    @Override
    protected void updateAdapter(MsgCenterResp msgCenterResp) {
        adapter.setFirst(false);
        List<MsgCenterResp.DataBean.NoticeListBean> beanList = msgCenterResp.getData().getNotice_list();
        if (beanList != null) {
            // New rows are appended and the whole list is walked again. noticeHeadTime persists
            // between calls, so earlier rows keep their header flags and a page continuing the
            // last shown day adds no new header.
            noticeListBeans.addAll(beanList);
            for (int i = 0; i < noticeListBeans.size(); i++) {
                String headTime = TimeUtils.getStrTimeYMD(noticeListBeans.get(i).getCtime(), true);
                if (!TextUtils.isEmpty(noticeHeadTime) && noticeHeadTime.equals(headTime)) {
                } else {
                    noticeHeadTime = headTime;
                    noticeListBeans.get(i).setHeadTime(noticeHeadTime);
                    noticeListBeans.get(i).setShowHeadTime(true);
                }
            }
            // A short page ends paging: 15 rows keep load-more on, fewer turn it off, and a
            // missing list turns it off as well.
            if (beanList.size() < pageSize) {
                adapter.setNoMoreData(true);
                viewRefresh.setLoadMore(false);
            } else {
                adapter.setNoMoreData(false);
                viewRefresh.setLoadMore(true);
            }
        } else {
            adapter.setNoMoreData(true);
            viewRefresh.setLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before the view is created, so the type is in place before
        // any list setup.
        type = NOTICE;

    }

    /**
     * Redraws the rows from the current noticeListBeans without fetching anything.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive while the list is empty.
        if (noticeListBeans.size() == 0) {
            return;
        }
        // In selection mode a tap never opens or updates anything on the server. It returns right
        // after toggling and redrawing.
        if (MsgCenterActivity.check) {

            // Only the entry at the tapped position is touched; the loop stops there.
            for (int i = 0; i < noticeListBeans.size(); i++) {
                if (i == position) {
                    boolean isCheck = noticeListBeans.get(i).isCheck();
                    // The id list is updated from the flag's old value before flipping it: a
                    // checked row's id is removed, an unchecked row's id is added. Two taps on the
                    // same row leave both the flag and the shared list as they were.
                    if (isCheck) {
                        MsgCenterActivity.nidS.remove(noticeListBeans.get(position).getNid());
                    } else {
                        MsgCenterActivity.nidS.add(noticeListBeans.get(position).getNid());
                    }

                    noticeListBeans.get(i).setCheck(!isCheck);
                    break;
                }

            }
            adapter.notifyDataSetChanged();
            return;
        }

        // Status "1" skips the network call and opens the target directly.
        if ("1".equals(noticeListBeans.get(position).getStatus())) {
            startActivity(position);
        } else {
            nidS.add(noticeListBeans.get(position).getNid());
            updateStatus(position);

        }

    }


    private void updateStatus(final int position) {
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), nidS);
        params.setAction("0");
        // Sent without a progress dialog. The position is captured final, so the callback opens
        // the same row that was tapped.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.UpateStatus,
                params, UpdateStatusResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp response) {

                        nidS.clear();
                        UpdateStatusResp res = (UpdateStatusResp) response;
                        // Only status "200" opens the target; any other status shows the server's
                        // message in a toast. onFail only clears the ids.
                        if ("200".equals(res.getStatus())) {

                            startActivity(position);

                        } else {
                            ToastUtil.show(getContext(), res.getMsg(), 0);
                        }

                    }

                    @Override
                    public void onFail(int err_code, String msg) {
                        nidS.clear();
                    }
                });

    }


    //点击跳转
    private void startActivity(int position) {


        MsgCenterResp.DataBean.NoticeListBean bean = noticeListBeans.get(position);
        String body = bean.getBody();
        Gson gson = new Gson();
        // The body field is a JSON string, decoded into MsgBodyBean to get the message type, order
        // number and text.
        MsgBodyBean msgBodyBean = gson.fromJson(body, MsgBodyBean.class);
        if ("0".equals(bean.getType())) {
            Intent intent;
            // For type "0" rows, msgtype "0" opens the guess detail with the order number under
            // "id", "1" opens the series detail and "2" the roll detail, both under "orderSn". Any
            // other msgtype falls back to the plain detail screen, so every type "0" row opens
            // something.
            switch (msgBodyBean.getMsgtype()) {
                case "0":
                    intent = new Intent(getContext(), MyGuessDetailActivity.class);
                    intent.putExtra("id", msgBodyBean.getOrdersn());
                    startActivityForResult(intent, 1);
                    break;
                case "1":
                    intent = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    intent.putExtra("orderSn", msgBodyBean.getOrdersn());
                    startActivityForResult(intent, 1);
                    break;
                case "2":
                    intent = new Intent(getContext(), MyGuessRollDetailActivity.class);
                    intent.putExtra("orderSn", msgBodyBean.getOrdersn());
                    startActivityForResult(intent, 1);
                    break;
                default:

                    String title = bean.getTitle();
                    String time = bean.getCtime();
                    intent = new Intent(getContext(), MsgDetailActivity.class);
                    intent.putExtra("contentTitle", title);
                    intent.putExtra("content", msgBodyBean.getMsg());
                    intent.putExtra("time", time);
                    startActivityForResult(intent, 1);
                    break;

            }
        } else {
            // Rows of any type other than "0" open the plain detail screen with the title, message
            // text and creation time.
            String title = bean.getTitle();
            String time = bean.getCtime();
            Intent intent = new Intent(getContext(), MsgDetailActivity.class);
            intent.putExtra("contentTitle", title);
            intent.putExtra("content", msgBodyBean.getMsg());
            intent.putExtra("time", time);
            startActivityForResult(intent, 1);


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code used by every launch in this class.
        if (requestCode == 1) {
            viewRefresh.updateListener();
        }
    }
}
