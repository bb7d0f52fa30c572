/*
 * Runs a two-page message center whose tab state can change from two sources, tab taps and pager
 * swipes; both go through updateViewState. The right button cycles through three outcomes: enter
 * check mode, leave it when nothing is selected, or delete the selected notices. check and nidS
 * are static so the notice list can read them without a reference to this activity. Both are reset
 * on create and destroy so a new screen never inherits an old selection.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ToastUtil;

/**
 * 消息中心：通知、公告两个标签。通知可以编辑：勾选后删除，勾选状态和选中的 nid 放在 check、nidS，
 * 通知列表和它的适配器读它们。
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 通知列表是否处于勾选状态
     */
    public static boolean check = false;
    /**
     * 勾选要删除的通知 nid
     */
    public static List<String> nidS = new ArrayList<>();

    private TextView viewRightSubmit;
    private View imgNotice1, imgNotice2, viewLine;
    private ViewPager viewPagerMsg;
    private MsgNoticeFragment noticeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_main);
        // The statics outlive the activity, so they are cleared on every creation as well as in
        // onDestroy.
        check = false;
        nidS.clear();

        viewRightSubmit = (TextView) findViewById(R.id.viewRightSubmit);
        imgNotice1 = findViewById(R.id.imgNotice1);
        imgNotice2 = findViewById(R.id.imgNotice2);
        viewLine = findViewById(R.id.viewLine);
        viewPagerMsg = (ViewPager) findViewById(R.id.viewPagerMsg);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.viewNotice1).setOnClickListener(this);
        findViewById(R.id.viewNotice2).setOnClickListener(this);
        viewRightSubmit.setOnClickListener(this);

        noticeFragment = new MsgNoticeFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(noticeFragment);
        fragments.add(new MsgAnnounceFragment());
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.my_nav_tab1));
        tabs.add(getString(R.string.my_nav_tab2));
        viewPagerMsg.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs));
        // Swipes use the same updateViewState as tab taps, keeping the underline, icons and edit
        // button in step with the page.
        viewPagerMsg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViewState(position);
            }
        });
        // In onCreate the underline's parent has not been laid out yet, so its width is 0 and the
        // translation is 0, which suits position 0.
        updateViewState(0);
    }

    /**
     * 下划线移到选中的标签下；编辑按钮只在通知页显示
     */
    private void updateViewState(int position) {
        // The underline moves half the parent's width per position: with a parent 1080 px wide,
        // position 1 shifts it by 540 px.
        viewLine.setTranslationX(position * ((View) viewLine.getParent()).getWidth() / 2f);
        imgNotice1.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        imgNotice2.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        viewRightSubmit.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Needed when a tab is tapped; when a swipe calls this, it names the page already shown.
        viewPagerMsg.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.viewNotice1:
                updateViewState(0);
                break;
            case R.id.viewNotice2:
                updateViewState(1);
                break;
            case R.id.viewRightSubmit:
                // 编辑：进入勾选；勾选中：有选中的就删除，没有就退出勾选
                if (!check) {
                    // check must change before refresh, because the notice list reads the static
                    // to decide how to draw.
                    check = true;
                    viewRightSubmit.setText(R.string.del);
                    noticeFragment.refresh();
                } else if (nidS.size() == 0) {
                    // With nothing selected, check mode ends without any request.
                    endCheck();
                    noticeFragment.refresh();
                } else {
                    deleteNotice();
                }
                break;
        }
    }

    private void endCheck() {
        check = false;
        nidS.clear();
        viewRightSubmit.setText(R.string.edit);
    }

    /**
     * 删除勾选的通知（action "1"），成功后重新加载通知列表
     */
    private void deleteNotice() {
        // Action "1" marks this update as a delete. nidS is cleared only in endCheck after
        // success, so a failed delete keeps the selection.
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), nidS);
        params.setAction("1");
        HttpUtils.getInstance().sendJsonByPost(this, R.string.MsgDeleting, true, false, this, MoneyBallConstant.UpateStatus,
                params, UpdateStatusResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp response) {
                        UpdateStatusResp res = (UpdateStatusResp) response;
                        // Only status "200" counts as success; any other status shows the server's
                        // message and leaves check mode and the selection as they were.
                        if ("200".equals(res.getStatus())) {
                            ToastUtil.show(MsgCenterActivity.this, R.string.MsgDeleteSuccess, 0);
                            endCheck();
                            noticeFragment.viewRefresh.updateListener();
                        } else {
                            ToastUtil.show(MsgCenterActivity.this, res.getMsg(), 0);
                        }
                    }

                    @Override
                    public void onFail(int errcode, String errmsg) {
                        ToastUtil.show(MsgCenterActivity.this, R.string.networkErrorPrompt, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cleared again so a later instance and the notice list start without stale state.
        check = false;
        nidS.clear();
        super.onDestroy();
    }
}
