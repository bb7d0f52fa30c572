/*
 * Reuses RealNameDialogFragment's dialog with its own title, content and confirm strings. On
 * confirm it opens X5CocoBindActivity with the "protocol_coco" URL taken from UserPrefs.
 */
package me.zalverel.module.user;

import android.content.Intent;

import me.zalverel.hci.R;
import me.zalverel.module.x5.X5CocoBindActivity;
import me.zalverel.utils.UserPrefs;

/**
 * 绑定 coco 提示：点“去绑定”打开 coco 服务协议页（客户配置的 protocol_coco），在那里同意后绑定；
 * 绑定成功由 MessageUserEvent(7) 通知用户中心
 */
public class BindCocoDialogFragment extends RealNameDialogFragment {

    @Override
    protected int titleRes() {
        return R.string.bind_coco_title;
    }

    @Override
    protected int contentRes() {
        return R.string.bind_coco_content;
    }

    @Override
    protected int confirmRes() {
        return R.string.bind_coco_confirm;
    }

    @Override
    protected void onConfirm() {
        Intent intent = new Intent(getContext(), X5CocoBindActivity.class);
        // An empty string is the default when the pref is unset.
        intent.putExtra("url", (String) UserPrefs.getInstance().get("protocol_coco", ""));
        // With a target fragment, the result comes back to that fragment under the target request
        // code. Otherwise the activity starts with no result expected.
        if (getTargetFragment() != null) {
            getTargetFragment().startActivityForResult(intent, getTargetRequestCode());
        } else {
            startActivity(intent);
        }
    }
}
