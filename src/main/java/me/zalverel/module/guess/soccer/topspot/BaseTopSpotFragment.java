/*
 * Base for the ranking list pages: it inflates one list layout once, adds a header chosen by
 * rankType, and lets subclasses build their adapter each time the view is created. getData runs
 * the ranking request for rankType in the background and hands the response, turned into a JSON
 * string, to topSpotData.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.hci.R;

import org.json.JSONObject;

public abstract class BaseTopSpotFragment extends Fragment{
    /**
     * Kept across onCreateView calls, so the layout and header are built only once while the
     * fragment lives.
     */
    private View view;
    /**
     * Must be set before the first onCreateView; 1 and 3 pick their own headers and any other
     * value gets the third one.
     */
    protected int rankType;
    protected ListView lvTopSpot;
    private boolean isFirst=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_top_spot_list, container, false);
            initView();
        }
        // Runs on every view creation, even when the cached view is reused.
        initAdapter();
        return view;
    }

    protected abstract void initAdapter();

    private void initView() {
        lvTopSpot = (ListView) view.findViewById(R.id.lv_topSpot);
        if(rankType == 1){
            lvTopSpot.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.top_spot_one_header, lvTopSpot, false));
        }else if(rankType == 3){
            lvTopSpot.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.top_spot_two_header, lvTopSpot, false));
        }else{
            lvTopSpot.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.top_spot_three_header, lvTopSpot, false));
        }
    }

    protected abstract void topSpotData(String result);

    /**  获取最热比赛数据 */
    public void getData(boolean show) {
        // The show flag and message id go to BaseAsyncTask, which governs any loading display.
        TopSpotTask task = new TopSpotTask(getContext(), R.string.load_pay, show);
        task.execute(new TopSpotReq(rankType));
    }

    class TopSpotTask extends BaseAsyncTask<TopSpotReq> {

        public TopSpotTask(Context context, int msgId, boolean show) {
            super(context, msgId, show);
        }

        @Override
        protected HashMap<String, Object> doInBackground(TopSpotReq... params) {
            return GuessOrder.getInstance().rank(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                // The response map becomes a JSONObject so subclasses parse a single string; a
                // null result calls nothing.
                JSONObject jsonObject = new JSONObject(result);
                String jsonString = jsonObject.toString();
                topSpotData(jsonString);
            }
        }
    }
}
