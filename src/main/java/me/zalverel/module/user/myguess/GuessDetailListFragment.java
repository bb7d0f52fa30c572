/*
 * Builds seven sample DataBean rows and shows them in an expandable list through
 * GuessDetailNearShowAdapter. onCreateView inflates the layout once and keeps it in view. It fills
 * dataBeanList with initData before initView hands the list to the adapter. Later calls return the
 * same view without rebuilding anything.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.DataBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myguess.adapter.GuessDetailNearShowAdapter;

/**
 * 用户空间 在竞猜 近期竞猜
 */

public class GuessDetailListFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so the data and adapter are set up once per
     * fragment instance.
     */
    private View view;
    private ExpandableListView detailShow;
    private  GuessDetailNearShowAdapter detailShowAdapter;
    private DataBean dataBean;
    private List<DataBean> dataBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view =inflater.inflate(R.layout.guess_detail_near_show,container,false);
            // initData must run before initView because the adapter is constructed with
            // dataBeanList.
            initData();
            initView();
        }
        return view;
    }

    private void initView() {
        detailShow = view.findViewById(R.id.detailShow);
        detailShowAdapter = new GuessDetailNearShowAdapter(getContext(), dataBeanList);
        detailShow.setAdapter(detailShowAdapter);
    }


    private void initData() {
        dataBeanList = new ArrayList<>();
        // i runs from 1 to 7 inclusive, giving seven items with IDs "1" to "7" and each text
        // ending in its own i.
        for (int i = 1; i <=7; i++) {
            dataBean = new DataBean();
            dataBean.setID(i+"");
            dataBean.setType(0);
            dataBean.setParentLeftTxt("2018-07-1"+i+"(周"+i+")");
            dataBean.setParentRightTxt("当前盈亏--"+i);
            dataBean.setChildLeftTxt("子--"+i);
            dataBean.setChildRightTxt("子内容--"+i);
            // Each item is set as its own child bean, so the child texts come from the same object
            // as the parent texts.
            dataBean.setChildBean(dataBean);
            dataBeanList.add(dataBean);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
