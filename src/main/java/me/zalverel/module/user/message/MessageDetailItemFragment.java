/*
 * Shows the details of one message. onCreate reads the "messageId" argument, and the first
 * onCreateView inflates the layout and starts a background fetch for that id. When the fetch
 * returns, the title, time and content fields are filled in. If no id is present, the fragment
 * pops the back stack instead of loading anything.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.SharedPreferencesHelper;

public class MessageDetailItemFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private TextView textTitle;
    private TextView textHeadTime;
    private TextView textContent;

    /**
     * Sets no arguments itself. The caller must call setArguments with a "messageId" string before
     * the fragment is created, because initBundle dereferences getArguments() directly.
     */
    public static MessageDetailItemFragment newInstance() {
        return new MessageDetailItemFragment();
    }

    private String messageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.message_user_details_view, container, false);
            initView();
            initData();
        }
        return view;

    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // A missing key yields null, and initData treats null or empty as "nothing to show".
        messageId = bundle.getString("messageId", null);
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.tvHeadTitle)).setText(R.string.title_UserMsgDetails);
        textTitle = (TextView) view.findViewById(R.id.textTitle);
        textHeadTime = (TextView) view.findViewById(R.id.textHeadTime);
        textContent = (TextView) view.findViewById(R.id.textContent);
        view.findViewById(R.id.back).setOnClickListener(this);
        // onClick has no case for this id, so the only effect is that the root view becomes
        // clickable.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
    }

    private void initData() {
        // With no id there is nothing to fetch, so the screen leaves the back stack and no request
        // is made.
        if (TextUtils.isEmpty(messageId)) {
            getFragmentManager().popBackStack();
            return;
        }
        // Views are bound in initView before this runs, so onPostExecute can write to them.
        new MessageDetailsAsync(messageId).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * 消息详情获取
     */
    private class MessageDetailsAsync extends BaseAsync_VVT_Task<UserMessageNoticeInfo> {

        private String messageId;

        public MessageDetailsAsync(String messageId) {
            super(getContext(), -1, true);
            this.messageId = messageId;
        }

        @Override
        protected UserMessageNoticeInfo doInBackground(Void... params) {
            // The uid and token come from shared preferences and are turned into strings with `+
            // ""`. The id is parsed as an int, so a non-numeric messageId throws
            // NumberFormatException on the background thread.
            return User.getInstance().getMessageDetails(new MessageDetailsReq(
                    SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "",
                    Integer.parseInt(messageId)));
        }

        @Override
        protected void onPostExecute(UserMessageNoticeInfo result) {
            super.onPostExecute(result);
            // A null result leaves the three text fields as inflated from the layout.
            if (result != null) {
                textHeadTime.setText(result.getTime());
                textContent.setText(result.getContent());
                textTitle.setText(result.getTitle());
            }
        }
    }
}
