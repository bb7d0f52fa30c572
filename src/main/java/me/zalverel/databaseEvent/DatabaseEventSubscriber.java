/*
 * Writes lists posted in a DatabaseHelperMessageEvent into the local database cache, on an
 * EventBus background thread rather than the posting thread. register builds the single instance
 * on the application Context and subscribes it to the default EventBus. onEvent then dispatches on
 * eventId to the static saveDBList of the matching table class.
 */
package me.zalverel.databaseEvent;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.news.NewsDataInfoDB;

/**
 * 接收 DatabaseHelperMessageEvent，在后台线程把其中的列表存进本地数据库缓存。应用启动时 register 一次。
 */
public class DatabaseEventSubscriber {

    /**
     * Set once by register; because it is non-null after that, a second EventBus registration
     * never happens.
     */
    private static DatabaseEventSubscriber instance;

    private Context context;

    private DatabaseEventSubscriber(Context context) {
        this.context = context;
    }

    /**
     * 注册到默认 EventBus；重复调用不会重复注册。
     */
    public synchronized static void register(Context context) {
        if (null == instance) {
            // The application Context is kept so this long-lived subscriber holds no reference to
            // any Activity.
            instance = new DatabaseEventSubscriber(context.getApplicationContext());
            EventBus.getDefault().register(instance);
        }
    }

    /**
     * eventId 决定 lists 的元素类型；NewsDataHelper 的 object 为分类 id，ScoreDataHelper 的 object 为
     * 比分列表类型。
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DatabaseHelperMessageEvent event) {
        // The casts on lists are unchecked, so nothing here verifies that the elements match the
        // eventId. An eventId with no case falls to default, and nothing is saved.
        switch (event.eventId) {
            case DatabaseHelperMessageEvent.BannerHelper:
                BannerInfoDB.saveDBList(context, (List<BannerInfoDB>) event.lists);
                break;
            case DatabaseHelperMessageEvent.NewsDataHelper:
                // The (Integer) cast throws ClassCastException if object holds any other type.
                NewsDataInfoDB.saveDBList(context, (Integer) event.object, (List<NewsDataInfoDB>) event.lists);
                break;
            case DatabaseHelperMessageEvent.ExpertInfoDataHelper:
                ExpertInfoDB.saveDBList(context, (List<ExpertInfoDB>) event.lists);
                break;
            case DatabaseHelperMessageEvent.ExpertPlanDataHelper:
                ExpertPlanInfoDB.saveDBList(context, (List<ExpertPlanInfoDB>) event.lists);
                break;
            case DatabaseHelperMessageEvent.ScoreDataHelper:
                MatchScoreItemInfoDB.saveDBList(context, (Integer) event.object,
                        (List<MatchScoreItemInfoDB>) event.lists);
                break;
            default:
                break;
        }
    }
}
