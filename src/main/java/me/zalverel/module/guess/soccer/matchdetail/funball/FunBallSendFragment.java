/*
 * Bottom dialog for composing a text comment with inline faces. currentSelect tracks whether the
 * keyboard or the face panel is in use: initData applies the caller's choice 100 ms after
 * creation, openBiaoQing and closeBiaoQing switch it later, and the keyboard callback and layout
 * listener close the dialog only in message mode. A tapped face is inserted as its key text
 * covered by an image span, so the sent string carries the keys. sendContent starts SendAsync,
 * asks the host listener for a local message at once and closes; the response later stamps that
 * message with its id and time.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.Competition;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.SendCompetition;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.funball.adapter.MsgBiaoQingPageAdapter;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.FaceMap;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.KeyboardListenRelativeLayout;

@SuppressLint("ValidFragment")
public class FunBallSendFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Values for currentSelect: message mode uses the keyboard, BIAOQING mode shows the face
     * panel.
     */
    public static final int SELECT_MESSAGE = 1;
    public static final int SELECT_BIAOQING = 2;

    private View view;
    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;
    private View viewBottom;
    private EditText editMsg;
    private ImageView imgBiaoQing;
    private TextView textBiaoQing;
    private TextView textSend;

    private View viewBiaoQingContent;

    private ViewPager viewPagerBiaoQing;
    private CirclePageIndicator indicator;
    private MsgBiaoQingPageAdapter msgBiaoqingPageAdapter;


    private String competitionId;

    /**
     * Starts as the caller's choice and is rewritten by openBiaoQing and closeBiaoQing; every
     * dismiss path tied to the keyboard checks it.
     */
    int currentSelect;


    private MsgSendEventListener msgSendEventListener;


    public FunBallSendFragment(String competitionId, int currentSelect, MsgSendEventListener msgSendEventListener) {
        this.competitionId = competitionId;
        this.msgSendEventListener = msgSendEventListener;
        this.currentSelect = currentSelect;
    }

    /**
     * Used by the system when it recreates the fragment. The listener cannot be restored then, so
     * the dialog closes itself.
     */
    public FunBallSendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        取消标题，保持全屏效果
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.loginStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        设置背景色透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resizes the window when the keyboard opens, unlike the prop dialog, so the root layout's
        // height follows the keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view = inflater.inflate(R.layout.fragment_fun_ball_bottom_msg, container, false);
        initView();
        // The view is fully set up before the missing-listener check, so dismissing here still
        // returns a view with its handlers.
        if (msgSendEventListener == null) {
            dismiss();
            return view;
        }
        initData();
        return view;
    }


    /**
     * 初始化控件
     */
    public void initView() {
        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.viewRoot);
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Reacts to the root layout's state codes: -3 hides the face panel, -2 shows it
                // but closes the dialog in message mode, and -1 hides it only in message mode.
                switch (state) {
                    case -3:
                        viewBiaoQingContent.setVisibility(View.GONE);
                        break;
                    case -2:
                        viewBiaoQingContent.setVisibility(View.VISIBLE);
                        if (currentSelect == SELECT_MESSAGE) {
                            dismiss();
                        }
                        break;
                    case -1:
                        if (currentSelect == SELECT_MESSAGE) {
                            viewBiaoQingContent.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        viewBottom = view.findViewById(R.id.viewBottom);

        editMsg = (EditText) view.findViewById(R.id.editMsg);
        imgBiaoQing = (ImageView) view.findViewById(R.id.imgBiaoQing);
        textBiaoQing = (TextView) view.findViewById(R.id.textBiaoQing);
        textSend = (TextView) view.findViewById(R.id.textSend);
        // The watcher enables textSend only while the field holds text.
        editMsg.addTextChangedListener(textWatcher);
        viewBiaoQingContent = view.findViewById(R.id.viewBiaoQingContent);


        //初始化表情 begin
        int colum = DisplayUtil.getScreenWidthByPixel(HciApplication.getContext()) / DisplayUtil.dp2Px(HciApplication.getContext(), 50);

        viewPagerBiaoQing = (ViewPager) view.findViewById(R.id.viewPagerBiaoQing);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // colum is how many 50 dp cells fit across the screen width, by integer division; if 50 dp
        // is 150 px, a 1080 px screen gives 7.
        msgBiaoqingPageAdapter = new MsgBiaoQingPageAdapter(HciApplication.getContext(), colum, new MsgBiaoQingPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String biaoQingKey) {


                // The cursor position is both where a face is inserted and where deletion starts.
                int index = editMsg.getSelectionStart();
                // If the character before the cursor is ']' and a '[' comes before it, the whole face
                // back to the last '[' is removed; otherwise one character is removed. At index 0
                // nothing is removed.
                if (biaoQingKey.equals("delete")) {
                    String msgText = editMsg.getText().toString();

                    if (index > 0) {
                        if (msgText.charAt(index - 1) == ']') {
                            // Example: in ab[xy] with the cursor at 6, the last '[' before it is
                            // at 2, so delete(2, 6) leaves ab. Any earlier '[' counts, even a
                            // typed one.
                            String msgTextSub = editMsg.getText().toString().substring(0, index);
                            int startIndex = msgTextSub.lastIndexOf("[");

                            editMsg.getEditableText().delete(startIndex >= 0 ? startIndex : index - 1, index);


                        } else {
                            // A plain character before the cursor: exactly one char is removed.
                            editMsg.getEditableText().delete(index - 1, index);

                        }
                    }


                } else {


                    // The key must be in FaceMap; the stored id is unboxed to int, so a missing
                    // entry throws.
                    int drawableId = FaceMap.getInstance().getFaceMap().get(biaoQingKey);
                    Drawable drawable = HciApplication.getContext().getResources().getDrawable(drawableId);


                    int defaultWidth = DisplayUtil.dp2Px(HciApplication.getContext(), 30);
                    int defaultHeight = DisplayUtil.dp2Px(HciApplication.getContext(), 30);
                    // Each side is capped at 30 dp: a larger drawable is drawn at 30 dp, a smaller
                    // one at its own size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() > defaultWidth ? defaultWidth : drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight() > defaultHeight ? defaultWidth : drawable.getIntrinsicHeight());


                    ImageSpan span = new ImageSpan(drawable);
                    // The span covers the whole key, so the field shows the image while
                    // getText().toString(), which sendContent sends, still holds the key text.
                    SpannableString spannableString = new SpannableString(biaoQingKey);
                    spannableString.setSpan(span, 0, biaoQingKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editMsg.getEditableText().insert(index, spannableString);


                }


            }
        });
        viewPagerBiaoQing.setAdapter(msgBiaoqingPageAdapter);
        indicator.setViewPager(viewPagerBiaoQing);
        // Refreshed after binding so that the dots match the adapter's page count.
        indicator.notifyDataSetChanged();
        //初始化表情 end


        editMsg.setOnClickListener(this);
        //弹出软键盘
        editMsg.requestFocus();

        // viewRoot taps hide the keyboard and close; viewBottom is registered so that taps on the
        // panel are consumed there instead of reaching viewRoot.
        keyboardListenRelativeLayout.setOnClickListener(this);

        viewBottom.setOnClickListener(this);
        view.findViewById(R.id.viewBiaoQing).setOnClickListener(this);
        textSend.setOnClickListener(this);


    }

    /**
     * Shared by initData and openBiaoQing for their delayed runnables.
     */
    Handler handler = new Handler();

    public void initData() {

        // The initial mode is applied 100 ms after creation: message mode opens the keyboard with
        // a grey face button, while face mode hides the keyboard, shows the panel and highlights
        // the button.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (currentSelect) {
                    case SELECT_MESSAGE:
                        SystemUtil.showKeyboard(editMsg);
                        imgBiaoQing.setImageResource(R.drawable.ico_biaoqing_normal);
                        textBiaoQing.setTextColor(getResources().getColor(R.color.defaultGrayText));
                        break;
                    case SELECT_BIAOQING:
                        SystemUtil.hideKeyboard(editMsg);
                        viewBiaoQingContent.setVisibility(View.VISIBLE);
//                    表情按钮变色
                        imgBiaoQing.setImageResource(R.drawable.ico_biaoqing_press);
                        textBiaoQing.setTextColor(getResources().getColor(R.color.defaultMainText));
                        break;
                }
            }
        }, 100);


    }

    /**
     * Set by openBiaoQing and cleared by closeBiaoQing; it decides which of the two BiaoQingDeal
     * calls.
     */
    boolean isShowBiaoQing = false;
    String editStr = "";
    /**
     * Becomes true on the first layout pass that sees the keyboard and then stays true, so the
     * panel height is measured once per dialog.
     */
    boolean SoftBoardHeightStatus = false;
    /**
     * Measures the keyboard as the gap between the view height and the visible frame: a 1800 px
     * view with a 1000 px visible frame stores 800 under SoftKeyboard and sizes the face panel to
     * 800. When no gap remains in message mode, the dialog closes.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int screenHeight = view.getHeight();

            if (screenHeight != (r.bottom - r.top)) {
//                表情框高度
                int SoftKeyboardHeight = (Integer) SharedPreferencesHelper.getInstance().getData("SoftKeyboard", -1);
                if (SoftKeyboardHeight != (r.bottom - r.top) && !SoftBoardHeightStatus) {
                    SharedPreferencesHelper.getInstance().putData("SoftKeyboard", view.getHeight() - (r.bottom - r.top));
                    // Reads back the value just stored; the 250 dp default applies only if the key
                    // is absent.
                    viewBiaoQingContent.getLayoutParams().height = (Integer) SharedPreferencesHelper.getInstance().getData("SoftKeyboard", DisplayUtil.dp2Px(HciApplication.getContext(), 250));
                }

                if (!SoftBoardHeightStatus) {
                    SoftBoardHeightStatus = true;
                }
            } else {
                if (currentSelect == SELECT_MESSAGE) {
                    dismiss();
                }
            }

        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        // The isEnabled guards keep colour and enabled state changing together, and only on a real
        // switch between empty and non-empty.
        @Override
        public void afterTextChanged(Editable editable) {
//            发送文字长度大于0才能发送
            if (editable.toString().length() > 0) {
                if (!textSend.isEnabled()) {
                    textSend.setTextColor(getResources().getColor(R.color.defaultBlueText));
                    textSend.setEnabled(true);
                }

            } else {
                if (textSend.isEnabled()) {
                    textSend.setTextColor(getResources().getColor(R.color.defaultGrayText));
                    textSend.setEnabled(false);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBiaoQing://表情
                BiaoQingDeal();
                break;
            case R.id.textSend://发送
                sendContent();
                break;
            case R.id.viewRoot:
                SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
                dismiss();
                break;
            // Tapping the field returns to message mode and brings the keyboard back.
            case R.id.editMsg:

                closeBiaoQing();

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the layout listener and hides the keyboard before the view is released.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
        super.onDestroy();
    }

    private void BiaoQingDeal() {

        if (isShowBiaoQing) {
            closeBiaoQing();
        } else {
            openBiaoQing();
        }

    }

    private void openBiaoQing() {
        // The mode changes before the keyboard is hidden, so the keyboard callback and layout
        // listener, which close the dialog in message mode, keep it open.
        currentSelect = SELECT_BIAOQING;
        isShowBiaoQing = true;

//                关闭键盘
        SystemUtil.hideKeyboard(keyboardListenRelativeLayout);
//                表情按钮变色
        imgBiaoQing.setImageResource(R.drawable.ico_biaoqing_press);
        textBiaoQing.setTextColor(getResources().getColor(R.color.defaultMainText));


//        延时显示表情框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewBiaoQingContent.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    private void closeBiaoQing() {
        currentSelect = SELECT_MESSAGE;
//                弹出软键盘
        SystemUtil.showKeyboard(editMsg);
        // Only an INVISIBLE panel is left untouched; any other state ends as GONE.
        if (viewBiaoQingContent.getVisibility() != View.INVISIBLE) {
            viewBiaoQingContent.setVisibility(View.GONE);
        }
//                表情按钮变色
        imgBiaoQing.setImageResource(R.drawable.ico_biaoqing_normal);
        textBiaoQing.setTextColor(getResources().getColor(R.color.defaultGrayText));
        isShowBiaoQing = false;
    }

    /**
     * Local message returned by the listener in sendContent; SendAsync fills in its id and time
     * when the server answers.
     */
    private FunBallMsgsBean.MsgInfo msgInfo;

    private void sendContent() {

        // An empty field only shows a prompt and sends nothing.
        if (editMsg.getText().toString().length() <= 0) {
            ToastUtil.show(HciApplication.getContext(), R.string.funBallSendContentNullPrompt, 0, new boolean[]{false});
            return;
        }


        SendCompetition sendCompetition = new SendCompetition(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                SharedPreferencesHelper.getInstance().getData("token", "") + "", competitionId, editMsg.getText().toString());

        // onPostExecute runs on the main thread after sendContent returns, so msgInfo is already
        // set when the response is handled.
        SendAsync sendAsync = new SendAsync(sendCompetition);
        sendAsync.execute();

        // The message appears locally before the server answers, and it stays even if the request
        // fails.
        msgInfo = msgSendEventListener.send(editMsg.getText().toString(), FunBallMsgsBean.SendType_TXT);

        SystemUtil.hideKeyboard(editMsg);

        dismiss();


    }

    public class SendAsync extends ApiBaseAsyncTask {

        SendCompetition sendCompetition;

        public SendAsync(SendCompetition sendCompetition) {
            // Passed -1 and false where the prop dialog passes a string resource and true.
            super(FunBallSendFragment.this.getContext(), -1, false);
            this.sendCompetition = sendCompetition;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Competition.getInstance().addcomment(sendCompetition);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            if (stringObjectHashMap == null) {
                return;
            }
            // A missing or false status, or a non-Integer data, leaves the local message without
            // an id, and no prompt is shown.
            if (stringObjectHashMap.containsKey("status") && (boolean) stringObjectHashMap.get("status")) {
                try {


                    msgInfo.setId((int) stringObjectHashMap.get("data"));
                    msgInfo.setTimestamp(System.currentTimeMillis() / 1000);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
