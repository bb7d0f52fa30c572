/*
 * Binds dormant-apprentice rows in a recycler list and passes "awaken" taps to a subclass. Each
 * ordinary row shows the nickname, the contribution, the days asleep and the avatar. The row's
 * action text gets a click listener that parses the row's user id and calls AwakenUser with it.
 */
package me.zalverel.module.user.task.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.agent.AgentApprenticeSleepInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public abstract class AgentRouseListAdapter extends CommonRecyclerAdapter<AgentApprenticeSleepInfo> {

    public AgentRouseListAdapter(Context context, List<AgentApprenticeSleepInfo> data, MultiTypeSupport<AgentApprenticeSleepInfo> multiTypeSupport) {
        super(context, data, multiTypeSupport);
    }

    @Override
    public void convert(ViewHolderRv holderRv, final AgentApprenticeSleepInfo item) {
        // Top, null-data and end rows get no binding; only ordinary records are filled in.
        if (item.isTop())
            return;
        if (item.isNullData())
            return;
        if (item.isEnd())
            return;

        holderRv.setText(R.id.textUser, item.getNickname());
        holderRv.setText(R.id.textBeansTotal, item.getContribution() + "");
        // The day count fills the placeholder of the agent_SleepDay format string, which is read
        // through the application context.
        holderRv.setText(R.id.textSleepDay, HciApplication.getContext().getResources().getString(R.string.agent_SleepDay, item.getDay()));
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeaderPic(), (ImageView) holderRv.getView(R.id.img_headerPic));
        TextView textDeal = (TextView) holderRv.getView(R.id.textDeal);
        // A new listener is set on each bind, so a recycled row always acts on the item it
        // currently shows.
        textDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // An id that is null or not numeric throws here, and the exception is
                    // swallowed, so the tap does nothing.
                    AwakenUser(Integer.parseInt(item.getUserId()));
                }catch (Exception e){}


            }
        });
    }

    /**
     * Runs on the UI thread from the click handler, with the already-parsed id; the subclass
     * decides what awakening does.
     */
    public abstract void AwakenUser(int userId);
}
