/*
 * Shows only the no-data list item layout in place of a real page. It holds no state and reads no
 * arguments.
 */
package me.zalverel.module.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

/**
 * 空白页：比赛详情的导航没有取到时作为唯一的一页，只显示无数据的提示；传来的参数不用。
 */
public class EmptyFragment extends BaseFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.list_no_data_item, container, false);
    }
}
