/*
 * Shows one expert's profile and scheme list, both from a single request keyed by the expertId
 * extra. initView binds the header views and creates the adapter on articleList before loadExpert
 * runs, and the success callback fills both from the response. A response whose status is not
 * "200", or whose data is null, is reported with its message and changes nothing on screen.
 */
package me.zalverel.module.news.expert.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.ExpertInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ExpertCenterResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.center.adapter.ExpertCenterAdapter;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ToastUtil;

/**
 * 专家主页：按 "expertId" 取专家的资料（头像、名字、简介）和他的方案列表，点方案进方案详情。
 */
public class ExpertCenterActivity extends HciActivity implements View.OnClickListener {

    /**
     * Read from the launching intent, defaults to 0 when the extra is absent, and is sent as is in
     * the request.
     */
    private int expertId;
    private CircleImageView imgThumbnail;
    private TextView tvName;
    private TextView tvProfession;
    private ExpertCenterAdapter expertCenterAdapter;
    /**
     * Handed to the adapter in initView and never reassigned. Each response clears and refills
     * this same object.
     */
    private List<ExpertCenterResp.DataBean.ArticleListBean> articleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_center);
        expertId = getIntent().getIntExtra("expertId", 0);
        // initView has to run before loadExpert, because the callback writes into the views and
        // the adapter that initView sets up.
        initView();
        loadExpert();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.expert_center);
        findViewById(R.id.img_back).setOnClickListener(this);
        imgThumbnail = (CircleImageView) findViewById(R.id.img_thumbnail);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        ListView lvScheme = (ListView) findViewById(R.id.lv_expert);
        expertCenterAdapter = new ExpertCenterAdapter(this, articleList, -1, -1);
        lvScheme.setAdapter(expertCenterAdapter);
    }

    private void loadExpert() {
        HttpUtils.getInstance().sendJsonByPost(this, R.string.load_pay, true, false, this, MoneyBallConstant.ExpertInfo,
                new ExpertInfoReq(expertId), ExpertCenterResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        ExpertCenterResp resp = (ExpertCenterResp) baseResp;
                        // The status is compared as text with the constant first, so a null status
                        // also fails the check.
                        if (!"200".equals(resp.getStatus()) || resp.getData() == null) {
                            ToastUtil.show(ExpertCenterActivity.this, resp.getMsg(), Toast.LENGTH_SHORT, true);
                            return;
                        }
                        ExpertCenterResp.DataBean data = resp.getData();
                        // Header fields are set straight from the response. The list below them is
                        // updated separately.
                        GlideLoadUtils.getInstance().glideLoad(ExpertCenterActivity.this, data.getThumbnail(), imgThumbnail);
                        tvName.setText(data.getName());
                        tvProfession.setText(data.getProfession());
                        // Cleared before adding, so a repeated load shows only the latest article
                        // list. A null list from the response leaves it empty.
                        articleList.clear();
                        if (data.getArticleList() != null) {
                            articleList.addAll(data.getArticleList());
                        }
                        expertCenterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // A network failure leaves any earlier content on screen unchanged and
                        // only shows a toast.
                        ToastUtil.show(ExpertCenterActivity.this, R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
