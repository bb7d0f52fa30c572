package me.zalverel.module.pop;

import android.view.View;

import me.zalverel.module.BaseFragment;

/**
 * 必须继承BasePopFragment的子类，切记
 */
public abstract class BasePopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 刷新金币总量
     * @param newGold
     */
    public abstract void updateGold(int newGold);
}
