/*
 * Lets the user reorder news category tabs by long-pressing one and dragging it across a grid.
 * Tabs come from the navigation request, are sorted by the saved order through sortNavList, and
 * only type 0 entries are kept in tabsDataBeans, the list the grid adapter was built on. A long
 * press sets dragPos, the touch listener swaps positions as the finger moves, and tabsDataBeans is
 * saved on release once anything has moved. orderChanged decides the result sent back: a plain
 * RESULT_OK after reordering, or the tapped position when nothing moved.
 */
package me.zalverel.module.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.HomeNavBean;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.NavTask;
import me.zalverel.module.news.adapter.CategoryDragAdapter;
import me.zalverel.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 标签管理：资讯首页的分类标签，长按拖动排序。排好的顺序存进本地 newsNav 表，资讯首页下次加载标签时照此排列。
 * 点一个标签回到资讯首页，带回它的位置 "clickPos"；改过顺序时不带位置，资讯首页重新加载标签。
 */
public class CategoryDealActivity extends HciActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private GridView gvCategory;
    private CategoryDragAdapter categoryDragAdapter;
    /**
     * Handed to the grid adapter in initView, then cleared and refilled in place but never
     * reassigned. This is the list saved after a drag.
     */
    private List<NewsNavBeanDB> tabsDataBeans = new ArrayList<>();
    /**
     * 正在拖动的标签位置，-1 为没有拖动
     */
    private int dragPos = -1;
    /**
     * Set to true on the first swap and never reset, so every later drop saves again and taps stop
     * returning a position.
     */
    private boolean orderChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_deal);
        initView();
        // initView must run first, because loadCategory's callback calls notifyDataSetChanged on
        // the adapter that initView creates.
        loadCategory();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.category_deal);
        findViewById(R.id.img_back).setOnClickListener(this);
        gvCategory = (GridView) findViewById(R.id.gv_category);
        categoryDragAdapter = new CategoryDragAdapter(this, tabsDataBeans);
        gvCategory.setAdapter(categoryDragAdapter);
        gvCategory.setOnItemClickListener(this);
        gvCategory.setOnItemLongClickListener(this);
        gvCategory.setOnTouchListener(this);
    }

    /**
     * 和资讯首页取同一份导航，type 为 0 的是标签
     */
    private void loadCategory() {
        NavTask navTask = new NavTask(this, true);
        navTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // The result map is turned into a JSON string through JSONObject so that Gson can
                // build the typed HomeNavBean from it.
                HomeNavBean homeNavBean = new Gson().fromJson(new JSONObject(result).toString(), HomeNavBean.class);
                if (homeNavBean.getData() == null || homeNavBean.getData().getNavlist() == null) {
                    return;
                }
                List<HomeNavBean.DataBean.NavlistBean> navlist = homeNavBean.getData().getNavlist();
                // Sorting happens before filtering, so the kept tabs appear in the saved order.
                sortNavList(CategoryDealActivity.this, navlist);
                tabsDataBeans.clear();
                for (HomeNavBean.DataBean.NavlistBean nav : navlist) {
                    // Only type 0 entries become tabs. Other navigation types are left out of the
                    // grid and out of what gets saved.
                    if (nav.getType() == 0) {
                        tabsDataBeans.add(new NewsNavBeanDB(nav.getId(), nav.getName(), nav.getIcon()));
                    }
                }
                categoryDragAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                ToastUtil.show(CategoryDealActivity.this, R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
            }
        });
        navTask.execute(new GuessNavReq("index"));
    }

    /**
     * 按用户排好的顺序排导航；没排过的标签保持原来的先后，排在后面
     */
    public static void sortNavList(Context context, List<HomeNavBean.DataBean.NavlistBean> navlist) {
        // Ids in saved order. A tab's index in this list is its rank.
        final List<String> order = new ArrayList<>();
        for (NewsNavBeanDB bean : NewsNavBeanDB.getDBList(context)) {
            order.add(bean.getId());
        }
        // Collections.sort is stable, so tabs with equal rank keep their incoming order. Example:
        // saved ids [b, a] and navlist [a, c, b] give ranks a=1, c=2, b=0, which sorts to [b, a,
        // c].
        Collections.sort(navlist, new Comparator<HomeNavBean.DataBean.NavlistBean>() {
            @Override
            public int compare(HomeNavBean.DataBean.NavlistBean a, HomeNavBean.DataBean.NavlistBean b) {
                // Ranks run from 0 to order.size(), so this subtraction cannot overflow.
                return rank(order, a) - rank(order, b);
            }
        });
    }

    private static int rank(List<String> order, HomeNavBean.DataBean.NavlistBean nav) {
        int index = order.indexOf(nav.getId());
        // An id absent from the saved order ranks after every saved id.
        return index == -1 ? order.size() : index;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click fires for the same gesture.
        dragPos = position;
        categoryDragAdapter.hideView(position);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dragPos == -1) {
            // While nothing is being dragged, returning false lets the grid handle taps, scrolls
            // and long presses normally.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition maps the finger's coordinates to the grid cell under them, or to
                // INVALID_POSITION over a gap or outside the items.
                int pos = gvCategory.pointToPosition((int) event.getX(), (int) event.getY());
                if (pos != AdapterView.INVALID_POSITION && pos != dragPos) {
                    categoryDragAdapter.swapView(dragPos, pos);
                    // dragPos follows the moved tab. Example: sliding from cell 0 across cell 1 to
                    // cell 2 calls swapView(0, 1) and then swapView(1, 2).
                    dragPos = pos;
                    orderChanged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragPos is cleared before showHideView, so later touches go back to the grid.
                dragPos = -1;
                categoryDragAdapter.showHideView();
                if (orderChanged) {
                    // 保存顺序，资讯首页回来后重新加载标签
                    NewsNavBeanDB.saveDBList(this, tabsDataBeans);
                    setResult(RESULT_OK);
                }
                break;
        }
        // During a drag every event is consumed, so the grid does not scroll under the finger.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After a reorder, the RESULT_OK set at the drop stays in place without a clickPos extra.
        if (!orderChanged) {
            setResult(RESULT_OK, new Intent().putExtra("clickPos", position));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
