/*
 * Adds nothing to MyAlertDialog; its Builder inherits every setter and show(), which still builds
 * a plain MyAlertDialog.
 */
package me.zalverel.views;

import android.content.Context;

/**
 * 比赛相关的提示对话框，与MyAlertDialog相同：标题、内容和确定按钮
 */
public class MatchAlertDialog extends MyAlertDialog {

    public MatchAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends MyAlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
