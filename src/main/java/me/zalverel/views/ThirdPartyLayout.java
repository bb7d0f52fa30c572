/*
 * Builds a grid of third-party entry cells, four to a row, from a list of NavDB, with each cell
 * showing the entry's icon loaded through GlideLoadUtils and its name. A tap posts a
 * CocoClickEvent with the entry's tpl, url and name on the default EventBus; what happens next is
 * up to the event's subscribers. Each call rebuilds the whole grid.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.hci.R;
import me.zalverel.module.user.CocoClickEvent;
import me.zalverel.utils.GlideLoadUtils;

/**
 * 用户中心的三方平台入口：每行四个(图标和名称)，点击发出CocoClickEvent，由UserFragment按tpl打开
 */
public class ThirdPartyLayout extends LinearLayout {

    private static final int COLUMNS = 4;

    public ThirdPartyLayout(Context context) {
        this(context, null);
    }

    public ThirdPartyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 按入口列表重建，替换之前的入口。入口都是普通view，不用fragmentManager
     */
    public void setNavList(List<NavDB> navList, FragmentManager fragmentManager) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < navList.size(); i++) {
            // A new row starts at every fourth entry, and weightSum 4 leaves room for four cells
            // even in a shorter last row.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final NavDB nav = navList.get(i);
            // Inflating against the row gives the cell LinearLayout params from its XML; the cell
            // is added to that same row afterwards.
            View item = inflater.inflate(R.layout.third_party_item, row, false);
            // The default icon resource is passed along with the entry's icon address.
            GlideLoadUtils.getInstance().glideLoad(getContext(), nav.getIcon(),
                    (ImageView) item.findViewById(R.id.imgIcon), R.drawable.third_party_icon_default);
            ((TextView) item.findViewById(R.id.tvName)).setText(nav.getName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is captured as a final variable, so each cell posts the data of
                    // its own entry.
                    EventBus.getDefault().post(new CocoClickEvent(nav.getTpl(), nav.getUrl(), nav.getName()));
                }
            });
            row.addView(item);
        }
    }
}
