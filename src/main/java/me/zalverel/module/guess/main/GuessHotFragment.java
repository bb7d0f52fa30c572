/*
 * Renders one hot match card from a HotMatchData supplied in the arguments under "hotMatchData",
 * and opens the match detail screen when the card is tapped. onCreate reads the data. onCreateView
 * inflates and wires the views once, keeps them in fields, and refills them from the data on every
 * call. A tap on the card logs two count events and starts MatchDetailNewEditionActivity with the
 * match fields as string extras.
 */
package me.zalverel.module.guess.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.util.HashMap;

import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.utils.GlideLoadUtils;

public class GuessHotFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private HotMatchData hotMatchData;
    private TextView tvLeagueShortName,tvStartDate,tvHomeTeam,tvItemNum,tvAwayTeam;
    private ImageView imgHomeTeamIcon,imgAwayTeamIcon;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotMatchData = (HotMatchData) getArguments().getSerializable("hotMatchData");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field across onCreateView calls, so init() and its
        // findViewById lookups run only on the first pass; updateView() relies on the fields set
        // there.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hot_guess, container, false);
            init();
        }
        updateView();
        return view;
    }

    private void updateView(){
        tvLeagueShortName.setText(hotMatchData.getLeagueShortName());
        tvStartDate.setText(hotMatchData.getStartDate());
        // Both team icons load through the shared Glide helper, with guess_default as the
        // placeholder image.
        GlideLoadUtils.getInstance().glideLoad(this,hotMatchData.getHomeTeamIcon(),imgHomeTeamIcon,R.drawable.guess_default);
        GlideLoadUtils.getInstance().glideLoad(this,hotMatchData.getAwayTeamIcon(),imgAwayTeamIcon,R.drawable.guess_default);
        tvHomeTeam.setText(hotMatchData.getHomeTeam());
        // For example, an item count of 12 shows as "共12玩法".
        tvItemNum.setText("共"+hotMatchData.getItemNum()+"玩法");
        tvAwayTeam.setText(hotMatchData.getAwayTeam());
    }

    private void init(){
        view.findViewById(R.id.llHotGuess).setOnClickListener(this);
        view.findViewById(R.id.imgRemind).setOnClickListener(this);
        tvLeagueShortName = (TextView)view.findViewById(R.id.tvLeagueShortName);
        tvStartDate = (TextView)view.findViewById(R.id.tvStartDate);
        imgHomeTeamIcon = (ImageView) view.findViewById(R.id.imgHomeTeamIcon);
        imgAwayTeamIcon = (ImageView) view.findViewById(R.id.imgAwayTeamIcon);
        tvHomeTeam = (TextView)view.findViewById(R.id.tvHomeTeam);
        tvItemNum = (TextView)view.findViewById(R.id.tvItemNum);
        tvAwayTeam = (TextView)view.findViewById(R.id.tvAwayTeam);
    }

    @Override
    public void onClick(View view) {
        // The click is dispatched on the clicked view's id; the card container opens the details
        // for the single match held by this fragment.
        switch (view.getId()) {
            case R.id.llHotGuess:
                showMatchDetails(hotMatchData);
                break;
        }
    }
    protected long itemClickTime=-1;

    private void showMatchDetails(HotMatchData bean) {
        // A general details event is logged first, then a second event tagged with the competition
        // id converted to text.
        JEventUtils.onCountEvent(getContext(),"guess_details_all");
        HashMap<String, String> extrasDart = new HashMap<>();
        extrasDart.put("guess_details_competition_id",bean.getCompetitionId()+"");
        JEventUtils.onCountEvent(getContext(),"guess_details_id",extrasDart);
        // Any exception while building or starting the intent is printed, and the tap otherwise
        // has no effect.
        try{
            Intent intent = new Intent(getContext(), MatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName",bean.getLeagueShortName());
            intent.putExtra("openTime",bean.getStartDate());
            // Status is passed as the string "0", and the competition id is converted to text, so
            // the receiving activity reads both extras as strings.
            intent.putExtra("status","0");
            intent.putExtra("homeName",bean.getHomeTeam());
            intent.putExtra("homeLogo",bean.getHomeTeamIcon());
            intent.putExtra("awayName",bean.getAwayTeam());
            intent.putExtra("competitionId",bean.getCompetitionId()+"");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
