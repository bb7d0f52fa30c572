/*
 * Builds and shows app dialogs. They are a notice whose two buttons only dismiss, a confirm dialog
 * that finishes its Activity, an alert with an optional title, a loading dialog with a frame
 * animation, and a builder-based hint. newBaseDialog, newAlertDialog and loadingDialog return
 * dialogs that are not yet shown, and the caller must show them. The showMessage overloads and the
 * notice helpers display their dialogs at once, and many methods simply forward to one of these
 * builders. The loading animation is driven through setLoadingAnim from the dialog's show and
 * dismiss listeners.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.module.x5.AskDiag;
import me.zalverel.views.MatchAlertDialog;
import me.zalverel.views.SimpleDialog;

/**
 * Dialog相关工具
 */
public class DialogUtil {

    /**
     * Both buttons only dismiss, and the dialog is shown before the method returns.
     */
    public static void showNoticeDialog(Context mContext, String title, String content) {
        final AskDiag dialog = new AskDiag( mContext );
        dialog.setTitle( title );
        dialog.setContent( content );

        dialog.setOnPositiveListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.setOnNegetivListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.show();

    }
    public static Dialog newBaseDialog(Context mContext, String content,int ... color) {
        final Dialog baseDialog = new Dialog( mContext, R.style.MyDialogStyle );
        baseDialog.setContentView( R.layout.dialog_base );
        baseDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tvContent = (TextView) baseDialog.findViewById(R.id.tvContent);
        tvContent.setText(content);
        Button btn_submit = (Button) baseDialog.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) baseDialog.findViewById(R.id.btn_cancel);
        // When colors are passed, two are needed: the first colors the submit button and the
        // second the cancel button.
        if(color!=null&&color.length>0){
            btn_submit.setTextColor(color[0]);
            btn_cancel.setTextColor(color[1]);
        }
        // Confirming dismisses the dialog and then finishes mContext cast to Activity, so callers
        // must pass an Activity context. Cancel only dismisses.
        baseDialog.findViewById( R.id.btn_submit ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseDialog.dismiss();
                ((Activity) mContext).finish();
            }
        } );
        baseDialog.findViewById( R.id.btn_cancel ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseDialog.dismiss();

            }
        } );
        // A tap outside cancels the dialog without finishing the Activity.
        baseDialog.setCanceledOnTouchOutside( true );
        return  baseDialog;
    }

    public static Dialog newAlertDialog(Context mContext, int gravity,int resTitle, String content,int ... color){
        final Dialog baseDialog = new Dialog( mContext, R.style.MyDialogStyle );
        baseDialog.setContentView( R.layout.dialog_base_alert );
        baseDialog.getWindow().getAttributes().gravity = gravity;
        TextView tvTitle = (TextView) baseDialog.findViewById(R.id.tvTitle);
        // Resource ids are positive, so 0 or less hides the title view.
        if(resTitle>0){
            tvTitle.setText(resTitle);
        }else{
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvContent = (TextView) baseDialog.findViewById(R.id.tvContent);
        tvContent.setText(content);
        // The first color goes to the title and the second to the content, so two are needed.
        if(color!=null&&color.length>0){
            tvTitle.setTextColor(color[0]);
            tvContent.setTextColor(color[1]);
        }
        // The single button only dismisses.
        baseDialog.findViewById( R.id.btn_submit ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        } );
        baseDialog.setCanceledOnTouchOutside( true );
        return  baseDialog;
    }

    public static Dialog loadingDialog(Context mContext,int resText,int gravity) {
        final Dialog dialog = new Dialog( mContext, R.style.loadingDialogStyle );
        dialog.setContentView( R.layout.dialog_loading );
        dialog.getWindow().getAttributes().gravity = gravity;
        final ImageView imgLoading = (ImageView) dialog.findViewById(R.id.loading);
        TextView tvLoad = (TextView) dialog.findViewById(R.id.textLoadContent);
        // A resText of 0 or less keeps the text from the layout.
        if(resText>0){
            tvLoad.setText(resText);
        }
        // The animation starts when the dialog is shown and stops when it is dismissed. An outside
        // tap also stops it, since cancelling dismisses.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setLoadingAnim(imgLoading,true);
            }
        } );
        dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setLoadingAnim(imgLoading,false);
            }
        } );
        dialog.setCanceledOnTouchOutside( true );
        return dialog;

    }
    /**
     * 同 loadingDialog，供请求任务显示加载框
     */
    public static Dialog createLoadDialog(Context mContext, int resText, int gravity) {
        // Returns the dialog unshown; its animation starts only once the caller shows it.
        return loadingDialog(mContext, resText, gravity);
    }

    /**
     * 同 newAlertDialog
     */
    public static Dialog create(Context mContext, int gravity, int resTitle, String content) {
        return newAlertDialog(mContext, gravity, resTitle, content);
    }

    /**
     * 同 newAlertDialog
     */
    public static Dialog createDialog(Context mContext, int gravity, int resTitle, String content) {
        return newAlertDialog(mContext, gravity, resTitle, content);
    }

    /**
     * 显示提示框（newAlertDialog）
     */
    public static void showMessage(Context mContext, int gravity, int resTitle, String content) {
        // Shows the alert at once and returns nothing, so the caller cannot dismiss it later.
        newAlertDialog(mContext, gravity, resTitle, content).show();
    }

    /**
     * 同 showNoticeDialog
     */
    public static void showMessage(Context mContext, String title, String content) {
        showNoticeDialog(mContext, title, content);
    }

    /**
     * 同 dialog：“提示”标题、一个确定按钮
     */
    public static void showMessage(Context context, int msg) {
        dialog(context, msg);
    }

    /**
     * 同 showNoticeDialog
     */
    public static void showMessageDialog(Context mContext, String title, String content) {
        showNoticeDialog(mContext, title, content);
    }

    public static void dialog(Context context, int msg) {
        MatchAlertDialog.Builder builder = new MatchAlertDialog.Builder(context);
        // The title is the hint string and the content is read from the msg resource id. The
        // confirm button closes the dialog through the builder.
        builder.setTitle(context.getResources().getString(R.string.hint)).setContent(context.getResources().getString(msg)).setConfirmButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }

    /**
     * 显示简单对话框
     */
    public static void showSimpleDialog(Context context) {
        new SimpleDialog.Builder(context).show();
    }

    /**
     * 设置加载动画
     */
    public static void setLoadingAnim(ImageView imgLoading, boolean show) {
        // Sets the loading_anim resource before each use, so the cast below reads that drawable.
        // It must be an animation list, or the cast throws ClassCastException.
        imgLoading.setImageResource( R.drawable.loading_anim );
        AnimationDrawable drawable = (AnimationDrawable) imgLoading.getDrawable();
        if (show) {
            // Start is skipped while the animation runs, and stop is called only while it runs, so
            // repeated calls with the same flag change nothing.
            if (drawable.isRunning()) {
                return;
            }
            drawable.start();
        } else {
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

    /**
     * 同 setLoadingAnim
     */
    public static void setLoading(ImageView imgLoading, boolean show) {
        setLoadingAnim(imgLoading, show);
    }

    /**
     * 同 setLoadingAnim
     */
    public static void showLoading(ImageView imgLoading, boolean show) {
        setLoadingAnim(imgLoading, show);
    }

    /**
     * 同 setLoadingAnim
     */
    public static void setLoadingVisible(ImageView imgLoading, boolean show) {
        setLoadingAnim(imgLoading, show);
    }

    /**
     * 同 setLoadingAnim
     */
    public static void setLoadingAnimation(ImageView imgLoading, boolean show) {
        setLoadingAnim(imgLoading, show);
    }
}
