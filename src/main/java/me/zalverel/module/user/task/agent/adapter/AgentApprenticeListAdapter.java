/*
 * Binds one apprentice record per ordinary row of a multi-type recycler list, filling in the
 * nickname, three bean totals and the avatar. The MultiTypeSupport is only handed on to the base
 * class, and the binding here does not depend on it.
 */
package me.zalverel.module.user.task.agent.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.agent.AgentApprenticeInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class AgentApprenticeListAdapter extends CommonRecyclerAdapter<AgentApprenticeInfo> {

    public AgentApprenticeListAdapter(Context context, List<AgentApprenticeInfo> data, MultiTypeSupport<AgentApprenticeInfo> multiTypeSupport) {
        super(context, data, multiTypeSupport);
    }

    @Override
    public void convert(ViewHolderRv holderRv, AgentApprenticeInfo item) {
        // Rows flagged as top, null-data or end are left as they were inflated, so only ordinary
        // records get text and an image.
        if (item.isTop())
            return;
        if (item.isNullData())
            return;
        if (item.isEnd())
            return;

        holderRv.setText(R.id.textUser, item.getNickname());
        // Each total is concatenated with "" so it is passed on as a string; a total of 120
        // becomes "120".
        holderRv.setText(R.id.textInviteBeansTotal, item.getInviteBeansTotal() + "");
        holderRv.setText(R.id.textPushBeansTotal, item.getPushBeansTotal() + "");
        holderRv.setText(R.id.textBeansTotal, item.getContributorBeansTotal() + "");
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeaderPic(), (ImageView) holderRv.getView(R.id.img_headerPic));
    }
}
