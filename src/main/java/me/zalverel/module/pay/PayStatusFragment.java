/*
 * Shows the outcome of a payment. The caller's arguments supply a status text and a trade number.
 * The status text sets the title, the status label and a success or failure image. A non-empty
 * trade number starts a background query whose response fills the order-detail fields. The view is
 * inflated and wired once and then kept in a field, while initData runs on every onCreateView. The
 * buttons either pop this fragment or clear the whole back stack and post a user event.
 */
package me.zalverel.module.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.Unifiedorder;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.PayStatusReq;
import me.zalverel.bean.resp.PayStatusResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付状态页
 */

public class PayStatusFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The inflated layout is cached here so onCreateView can reuse it when the view is created
     * again, for example on return from the back stack. Because of this, init runs only once per
     * fragment instance.
     */
    private View view;
    private String tag = PayStatusFragment.class.getSimpleName();
    private String payStatus,tradeno;
    private TextView tvPayStatus,tvTradeno,tvCreatetime,tvPropname,tvFee,tvPaystyle,tvGoldbeans,tvDiamond;
    private ImageView imgPay;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are read with no default value, and init and initData call equals on them. The
        // arguments bundle therefore has to carry payStatus and tradeno.
        payStatus = getArguments().getString("payStatus");
        tradeno = getArguments().getString("tradeno");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_pay_status, container, false);
            init();
        }
        // Unlike init, this runs on every view creation, so the order details are queried again
        // each time the view is shown.
        initData();
        return view;
    }

    private void initData(){
        // An empty trade number hides the whole detail block and skips the network query.
        if (tradeno.equals("")){
            view.findViewById(R.id.ll_payInfo).setVisibility(View.GONE);
        }else {
            // By this point init has already bound the detail TextViews that
            // PayQueryTask.onPostExecute writes into.
            new PayQueryTask(getContext(), -1, true, false).execute(new PayStatusReq(tradeno));
        }
    }

    private void init(){
        view.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(payStatus);


        tvPayStatus = (TextView) view.findViewById(R.id.tv_payStatus);
        tvPayStatus.setText(payStatus);

        view.findViewById(R.id.tv_pay_continue).setOnClickListener(this);
        view.findViewById(R.id.tv_back_home).setOnClickListener(this);

        imgPay = (ImageView) view.findViewById(R.id.img_pay);

        // The failure image is chosen when the status equals the pay_fail string resource or the
        // literal cancel text. Any other status, including an in-progress one, shows the success
        // image.
        if (payStatus.equals(getResources().getString(R.string.pay_fail)) || payStatus.equals("充值取消")){
            imgPay.setImageResource(R.drawable.pay_fail);
        }else {
            imgPay.setImageResource(R.drawable.pay_success);
        }



        tvTradeno = (TextView) view.findViewById(R.id.tv_tradeno);
        tvCreatetime = (TextView) view.findViewById(R.id.tv_createtime);
        tvPropname = (TextView) view.findViewById(R.id.tv_propname);
        tvFee = (TextView) view.findViewById(R.id.tv_fee);
        tvPaystyle = (TextView) view.findViewById(R.id.tv_paystyle);
        tvGoldbeans = (TextView) view.findViewById(R.id.tv_goldbeans);
        tvDiamond = (TextView) view.findViewById(R.id.tv_diamond);



    }

    @Override
    public void onClick(View v) {
        // The back arrow and the continue button both pop only this entry. Back-home pops every
        // back-stack entry and then posts MessageUserEvent(2).
        switch (v.getId()){
            case R.id.img_back:
            case R.id.tv_pay_continue:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_back_home:
                getFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                EventBus.getDefault().post(new MessageUserEvent(2));
                break;
            default:
                break;
        }

    }


    /**
     * An inner class, so the task can write the fragment's TextViews and read its tradeno field.
     */
    class PayQueryTask extends BaseAsyncTask<PayStatusReq> {

        public PayQueryTask(Context context, int resultId, boolean isShow, boolean cancelable) {
            super(context, resultId, isShow, cancelable);
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayStatusReq... params) {
            try {
                // Waits 250 ms before querying. An interrupt only cuts the wait short, and the
                // query still runs.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Unifiedorder.getInstance().query(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) return;
            // The result map is turned into JSON text and parsed by Gson into PayStatusResp, so
            // the map's keys must match the bean's field names.
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            PayStatusResp payStatusResp = gson.fromJson(jsonObject.toString(),PayStatusResp.class);
            PayStatusResp.DataBean dataBean = payStatusResp.getData();

            // The trade number shown comes from the fragment arguments, not from the response. The
            // numeric fields are turned into text by string concatenation.
            tvTradeno.setText(tradeno);
            tvCreatetime.setText(dataBean.getCreatetime());
            tvPropname.setText(dataBean.getPropname());
            tvFee.setText(""+dataBean.getFee());
            tvPaystyle.setText(dataBean.getPaystyle());
            tvGoldbeans.setText(""+dataBean.getGoldbeans());
            tvDiamond.setText(""+dataBean.getDiamond());




        }
    }
}
