/*
 * Borderless dialog that tells the user how many gold beans they received and offers a jump to the
 * exchange page. The caller sets the amount with setGoldValue, then shows the dialog. onCreateView
 * inflates the layout and initView copies the amount into the text once. Taps on the backdrop or
 * close icon dismiss it, taps on the panel are swallowed, and the exchange link opens a page
 * before closing.
 */
package me.zalverel.module.user.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.utils.PageUtil;

//获得金豆数量的弹窗
@SuppressLint("ValidFragment")
public class ReceiveGoldBeanPopWindow extends DialogFragment implements View.OnClickListener {
    /**
     * Kept so initView can look up children. It is only valid after onCreateView has run.
     */
    private View view;
    private TextView textGoldValue;
    /**
     * Plain string from the caller, shown as is. If it is never set, setText(null) leaves the text
     * empty.
     */
    private String goldValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog using the transparent style.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transparentStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to its own window.
        view = inflater.inflate(R.layout.task_gold_bean_receive, container, false);
        // Must follow the inflate, since initView reads the view field assigned on the line above.
        initView();
        return view;
    }

    public void initView() {
        textGoldValue = (TextView) view.findViewById(R.id.textGoldValue);
        // This is the only place the amount reaches the screen.
        textGoldValue.setText(goldValue);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        // viewMain has no case in onClick. Its listener consumes taps on the dialog body so they
        // do not reach viewRoot, which dismisses the dialog.
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        // Every clickable view shares the one onClick switch below, and ids are told apart there.
        view.findViewById(R.id.textGoExchangeMall).setOnClickListener(this);

    }

    /**
     * Call this before the view is created. initView reads the value only once, in onCreateView,
     * so later calls do not change the shown text.
     */
    public void setGoldValue(String s) {
        // Only stores the value. There is no view update here.
        this.goldValue = s;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the main panel or on the close icon dismisses the dialog.
            case R.id.viewRoot:
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.textGoExchangeMall:
                // Navigation is requested first, then the dialog closes.
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(59), true);
                dismiss();
                break;
        }
    }
}
