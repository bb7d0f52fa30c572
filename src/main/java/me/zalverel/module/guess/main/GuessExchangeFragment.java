/*
 * Shows one page of exchange items as a three-column grid, built from an ExchangeListData passed
 * in the arguments under "exchangeList". onCreate reads the data, and onCreateView inflates the
 * layout and finds the list only once. Every later onCreateView call then builds a fresh adapter
 * over the same items.
 */
package me.zalverel.module.guess.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.bean.resp.ExchangeListData;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.adapter.GuessExchangeAdapter;

public class GuessExchangeFragment extends BaseFragment {
    private View view;
    private ExchangeListData exchangeList;
    private RecyclerView rvExchange;
    private GuessExchangeAdapter exchangeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and must hold an ExchangeListData under this key, or this line
        // fails before any view exists.
        exchangeList = (ExchangeListData) getArguments().getSerializable("exchangeList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_guess_exchange, container, false);
            init();
        }
        // This runs on every onCreateView, so a reused view gets a new layout manager and adapter
        // each time it is shown again.
        initAdapter();
        return view;
    }

    private void initAdapter(){
        rvExchange.setLayoutManager(new GridLayoutManager(getContext(),3));
        exchangeAdapter = new GuessExchangeAdapter(getContext(), exchangeList.getDataBeans(),R.layout.guess_exchange_item);
        rvExchange.setAdapter(exchangeAdapter);
    }

    private void init(){
        rvExchange = (RecyclerView)view.findViewById(R.id.rvExchange);
    }
}
