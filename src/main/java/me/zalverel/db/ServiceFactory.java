/*
 * Opens the SQLite file hci.db through ORMLite and owns its schema. onCreate creates every class
 * in TABLES, and onUpgrade drops them all and then recreates them. The create*Dao methods hand out
 * DAOs for single tables. getInstance keeps one helper for the process, built on the application
 * Context. Most DAO getters go through dao(), which turns SQLException into IllegalStateException;
 * createNavDao passes SQLException on to its caller instead.
 */
package me.zalverel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;

/**
 * 本地数据库（ORMLite）：建表、升级，并为各表提供 DAO。单例，按应用 Context 创建。
 */
public class ServiceFactory extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "hci.db";

    /**
     * Raising this number makes OrmLiteSqliteOpenHelper call onUpgrade on existing installs, which
     * wipes every table listed in TABLES.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 本库的全部表
     */
    private static final Class<?>[] TABLES = {
            NavDB.class,
            BannerInfoDB.class,
            SearchBeanDB.class,
            NewsDataInfoDB.class,
            ExpertInfoDB.class,
            ExpertPlanInfoDB.class,
            MatchScoreItemInfoDB.class,
            NewsNavBeanDB.class
    };

    private static ServiceFactory instance;

    /**
     * synchronized, so two threads calling this at the same first moment still share one helper.
     * The Context passed on any later call is ignored.
     */
    public synchronized static ServiceFactory getInstance(Context context) {
        if (null == instance) {
            instance = new ServiceFactory(context.getApplicationContext());
        }
        return instance;
    }

    private ServiceFactory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // Using IfNotExists keeps this call harmless when a table is already present.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapped as a runtime exception because the overridden onCreate cannot declare
            // SQLException.
            throw new IllegalStateException("建表失败", e);
        }
    }

    /**
     * 表里只有缓存和搜索记录，升级时删表重建。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors, so a table that does not exist yet does not
                // stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("删表失败", e);
        }
        // The tables are recreated right after the drop, so the new schema exists before any DAO
        // is used.
        onCreate(database, connectionSource);
    }

    /**
     * Unlike the other getters, this one lets SQLException reach the caller.
     */
    public Dao<NavDB, String> createNavDao() throws SQLException {
        return getDao(NavDB.class);
    }

    public Dao<BannerInfoDB, Integer> createBannerDBDao() {
        return dao(BannerInfoDB.class);
    }

    public Dao<SearchBeanDB, Integer> createSearchDao() {
        return dao(SearchBeanDB.class);
    }

    public Dao<NewsDataInfoDB, Long> createNewsDataDao() {
        return dao(NewsDataInfoDB.class);
    }

    public Dao<ExpertInfoDB, Long> createExpertInfoDao() {
        return dao(ExpertInfoDB.class);
    }

    public Dao<ExpertPlanInfoDB, Long> createExpertPlanDao() {
        return dao(ExpertPlanInfoDB.class);
    }

    public Dao<MatchScoreItemInfoDB, Long> createMatchScoreDao() {
        return dao(MatchScoreItemInfoDB.class);
    }

    public Dao<NewsNavBeanDB, Long> createNewsNavDao() {
        return dao(NewsNavBeanDB.class);
    }

    /**
     * getDao 只在表类的注解有误时出错，这里转成运行时异常。
     */
    private <D extends Dao<T, ?>, T> D dao(Class<T> table) {
        try {
            // The type parameter D lets each getter return its own Dao type without a cast at the
            // call site. The result takes the type declared by the calling getter.
            return getDao(table);
        } catch (SQLException e) {
            throw new IllegalStateException(table.getSimpleName() + " 的 DAO 创建失败", e);
        }
    }
}
