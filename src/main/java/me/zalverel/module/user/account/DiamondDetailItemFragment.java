/*
 * Shows one diamond record in detail. onCreate takes the Serializable "accountInfo" from the
 * arguments, and the first onCreateView inflates the layout, finds the text views in initView and
 * fills them in initData. initData needs both the record and the views, so it must run after
 * initBundle and initView. The back button pops this fragment off the back stack.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

public class DiamondDetailItemFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    AccountDetailsBean.accountInfo accountInfo;
    private TextView textTypeName;
    private TextView textTime;
    private TextView textValue;

    private TextView textPayType;
    private View viewUseMoney;
    private TextView textUseMoney;

    private TextView textBalance;
    private TextView textSnCode;


    public static DiamondDetailItemFragment newInstance() {
        DiamondDetailItemFragment fragment = new DiamondDetailItemFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and filled only once; a later onCreateView returns it as it is,
        // without rebinding the record.
        if (view == null) {
            view = inflater.inflate(R.layout.account_diamond_detail, container, false);
            initView();
            initData();
        }
        return view;
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // A missing "accountInfo" entry leaves accountInfo null, and initData would then fail on
        // its first getter.
        accountInfo = (AccountDetailsBean.accountInfo) bundle.getSerializable("accountInfo");
    }

    private void initView() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.accountDetail_diamond);

        textTypeName = (TextView) view.findViewById(R.id.textTypeName);
        textTime = (TextView) view.findViewById(R.id.textTime);
        textValue = (TextView) view.findViewById(R.id.textValue);

        textPayType = (TextView) view.findViewById(R.id.textPayType);
        textUseMoney = (TextView) view.findViewById(R.id.textUseMoney);

        textBalance = (TextView) view.findViewById(R.id.textBalance);
        textSnCode = (TextView) view.findViewById(R.id.textSnCode);

        viewUseMoney = view.findViewById(R.id.viewUseMoney);


        view.findViewById(R.id.img_back).setOnClickListener(this);
        // The root is made clickable so taps do not pass through to views behind; onClick ignores
        // it.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
    }

    private void initData() {
        textTypeName.setText(accountInfo.getName());
        textTime.setText(accountInfo.getDate());
        textValue.setText(accountInfo.getBeanNumStr());

        textPayType.setText(accountInfo.getPayMent());
        // The used-money field shows the same bean-number string as the main value.
        textUseMoney.setText(accountInfo.getBeanNumStr());

        // Concatenation makes the balance a String, so setText shows it as text.
        textBalance.setText("" + accountInfo.getBalance());
        textSnCode.setText(accountInfo.getSnCode());

        // indexOf("-") == 0 means the string starts with a minus sign: "-30" shows the used-money
        // row, while "30" or "+30" hides it.
        if(accountInfo.getBeanNumStr().indexOf("-") == 0){
            viewUseMoney.setVisibility(View.VISIBLE);
        }else{
            viewUseMoney.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }
}
