/*
 * Shows the live and recorded video entries passed in the fragment arguments and posts the tapped
 * entry as an EventBus event. onCreate copies the argument list into liveList before onCreateView
 * builds the ListView, so the adapter and the click handler both index that one list. The inflated
 * view is kept in a field and returned again on later onCreateView calls, so the list is set up
 * only once.
 */
package me.zalverel.module.guess.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 赛事详情的视频标签页（event_video）：列出宿主页交来的直播和录像（参数 liveInfoList），
 * 点一条就发到 EventBus，由宿主页的 playVideo 在页内播放或打开直播间。
 */
public class VideoFragment extends BaseFragment {
    private View view;
    /**
     * Starts empty and is only ever appended to, so neither the adapter nor the click handler sees
     * null.
     */
    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 比赛详情页会交来 liveInfoList，其他宿主不交，列表为空
        List<GuessLiveResp.DataBean.LiveInfoListBean> list = (List<GuessLiveResp.DataBean.LiveInfoListBean>) getArguments().getSerializable("liveInfoList");
        if (list != null) {
            liveList.addAll(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view avoids inflating the layout and binding the list again each time
        // the fragment's view is requested.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video, container, false);
            ListView listVideo = (ListView) view.findViewById(R.id.listVideo);
            // When liveList is empty, the ListView hides itself and shows textNoVideo in its
            // place.
            listVideo.setEmptyView(view.findViewById(R.id.textNoVideo));
            listVideo.setAdapter(new CommonAdapter<GuessLiveResp.DataBean.LiveInfoListBean>(getContext(), liveList, R.layout.video_item) {
                @Override
                public void convert(ViewHolder holder, GuessLiveResp.DataBean.LiveInfoListBean item, int position, View convertView) {
                    // Only the title is bound to the row. The whole bean travels with the click
                    // event.
                    holder.setText(R.id.textVideoTitle, item.getTitle());
                }
            });
            listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // The bean itself is posted as the event, so subscribers receive it by type.
                    // position indexes liveList directly because no header rows are added to this
                    // ListView.
                    EventBus.getDefault().post(liveList.get(position));
                }
            });
        }
        return view;
    }
}
