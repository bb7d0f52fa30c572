/*
 * Shows the announcement tab of the message center on top of BaseMsgFragment, which supplies
 * lvMsg, viewRefresh, pageSize and the announceListBeans list used here. updateAdapter appends
 * each fetched page, flags date headers and sets the load-more state. Tapping a row opens its
 * target at once when its status is already "1". Otherwise it first posts a status update for the
 * row's id and opens the target only when the server answers "200". Every target starts with
 * request code 1, and a result for that code calls updateListener on the refresh layout.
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
import me.zalverel.module.user.message.adapter.MsgAnnounceAdapter;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.TimeUtils;

public class MsgAnnounceFragment extends BaseMsgFragment implements AdapterView.OnItemClickListener {

    private MsgAnnounceAdapter adapter;
    /**
     * Ids for the next status update; both callbacks clear it, so each request carries only the
     * tapped row's id.
     */
    private List<String> nidS = new ArrayList<>();

    @Override
    protected void initAdapter() {

        adapter = new MsgAnnounceAdapter(getContext(), announceListBeans, R.layout.msg_center_item);
        lvMsg.setAdapter(adapter);
        lvMsg.setOnItemClickListener(this);
    }

    @Override
    protected void updateAdapter(MsgCenterResp msgCenterResp) {
        adapter.setFirst(false);
        List<MsgCenterResp.DataBean.AnnounceListBean> beanList = msgCenterResp.getData().getAnnounce_list();
        if (beanList != null) {
            // New rows are appended; this method never clears the list.
            announceListBeans.addAll(beanList);

            // Walks the whole list, not only the new rows. Because announceHeadTime survives
            // between calls, rows flagged earlier keep their flag. A new page whose first row
            // falls on the same day as the last shown row gets no header.
            for (int i = 0; i < announceListBeans.size(); i++) {
                String headTime = TimeUtils.getStrTimeYMD(announceListBeans.get(i).getCtime(), true);
                if (!TextUtils.isEmpty(announceHeadTime) && announceHeadTime.equals(headTime)) {

                } else {
                    announceHeadTime = headTime;
                    announceListBeans.get(i).setHeadTime(announceHeadTime);
                    announceListBeans.get(i).setShowHeadTime(true);
                }
            }
            // A short page means the end: with 15 rows load-more stays enabled, with fewer it is
            // disabled. A missing list disables it too.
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
        // Set in onCreate, which runs before the fragment's view is created, so the type is in
        // place before any list setup.
        type = ANNOUNCE;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive while the list is empty.
        if (announceListBeans.size() == 0) {
            return;
        }

        // Status "1" skips the network call and opens the target directly.
        if ("1".equals(announceListBeans.get(position).getStatus())) {
            startActivity(position);
        } else {
            nidS.add(announceListBeans.get(position).getNid());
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
                        // message in a toast. onFail only clears the ids and opens nothing.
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
        MsgCenterResp.DataBean.AnnounceListBean bean = announceListBeans.get(position);
        String body = bean.getBody();
        Gson gson = new Gson();
        // The body field is a JSON string, decoded into MsgBodyBean to get the message type, order
        // number and text.
        MsgBodyBean msgBodyBean = gson.fromJson(body, MsgBodyBean.class);
        // Type "0" rows open an order detail screen chosen by msgtype. Any other type opens
        // MsgDetailActivity with the title, message text and time.
        if ("0".equals(bean.getType())) {
            Intent intent;
            switch (msgBodyBean.getMsgtype()) {
                case "0":
                    intent = new Intent(getContext(), MyGuessDetailActivity.class);
                    intent.putExtra("id", msgBodyBean.getOrdersn());
                    startActivityForResult(intent,1);
                    break;
                // msgtype "1" and "2" both open the series detail screen with the order number
                // under "orderSn", while "0" passes it under "id". Any other msgtype opens
                // nothing.
                case "1":
                    intent = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    intent.putExtra("orderSn", msgBodyBean.getOrdersn());
                    startActivityForResult(intent, 1);
                    break;
                case "2":
                    intent = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    intent.putExtra("orderSn", msgBodyBean.getOrdersn());
                    startActivityForResult(intent, 1);
                    break;
            }
        } else {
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
        if(requestCode == 1){
            viewRefresh.updateListener();
        }
    }
}
