/*
 * Shows the invite link passed in the "httpInviteCode" argument as a QR code sized to its image
 * view. The code is generated once, after the first layout pass. The back view pops the back
 * stack, the root view absorbs stray taps, and clicks closer together than 500 ms are ignored.
 */
package me.zalverel.module.user.task.agent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.scan.QRCodeUtil;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

/**
 面对面邀请：展示邀请链接的二维码
 */

public class AgentFaceFragment extends BaseFragment implements View.OnClickListener{

    private View view;
    private String httpInviteCode; //二维码文字内容
    private ImageView imgQrCode; //二维码
    /**
     * The time of the last accepted click in milliseconds, or -1 before any click.
     */
    private long itemClickTime = -1; //控制重复点击
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //接收数据
        Bundle bundle = getArguments();
        // Without arguments the fragment pops itself at once and httpInviteCode stays null.
        if (bundle == null) {
            getFragmentManager().popBackStack();
            return;
        }else{
            httpInviteCode = bundle.getString("httpInviteCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agent_face, container, false);
        initView();
        initData();
        return view;
    }

    private void initView(){
        //标题栏
        ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.agent_face_title);
        //二维码
        imgQrCode = (ImageView)view.findViewById(R.id.imgQrCode);
        // The view's width is 0 before layout, so generation waits for a layout pass and removes
        // the listener to run only once.
        imgQrCode.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        imgQrCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Bitmap mBitmap = QRCodeUtil.createQRCode(getContext(), httpInviteCode, imgQrCode.getWidth(), true);

                        // The encoded text is kept as the view's tag alongside the bitmap.
                        imgQrCode.setTag(httpInviteCode);
                        imgQrCode.setImageBitmap(mBitmap);
                    }
                });

        //拦截空白处点击
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        //返回
        view.findViewById(R.id.viewBack).setOnClickListener(this);
    }

    public void initData(){
    }

    /**
     * A click is accepted when none has been recorded or more than 500 ms have passed. For
     * example, after a click at t=1000, one at 1400 is ignored and one at 1501 is accepted.
     */
    @Override
    public void onClick(View v) {
        //控制时间内只能点击一次 防止连续打开
        if(itemClickTime <= 0 || itemClickTime + 500 < System.currentTimeMillis()){
            itemClickTime = System.currentTimeMillis();
        }else{
            return;
        }
        // Only the back view acts. Root taps pass the time check and then do nothing, which
        // swallows them.
        if(v.getId() == R.id.viewBack){
            getFragmentManager().popBackStack();
        }
    }
}
