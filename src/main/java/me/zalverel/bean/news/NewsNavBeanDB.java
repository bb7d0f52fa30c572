/*
 * Maps one news category tab to a row and saves the tab order the user chose. saveDBList deletes
 * all tabs and inserts copies in list order. Each insert gets a rising dbId, so getDBList, sorting
 * by dbId, returns the tabs in that same order.
 */
package me.zalverel.bean.news;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

/**
 * Row of the newsNav table: one news category tab, with its name and icon. The table keeps the
 * order the user gave the tabs in the category manager, one row a tab in that order.
 */
@DatabaseTable(tableName = "newsNav")
public class NewsNavBeanDB implements Serializable {
    /**
     * Generated per insert; it is the only record of tab order.
     */
    @DatabaseField(columnName = "dbId", generatedId = true)
    private long dbId;
    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "catName")
    private String catName;
    @DatabaseField(columnName = "thumb")
    private String thumb;

    /**
     * OrmLite builds rows through this no-argument constructor when it reads the table.
     */
    NewsNavBeanDB() {
    }

    public NewsNavBeanDB(String id, String catName, String thumb) {
        this.id = id;
        this.catName = catName;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getCatName() {
        return catName;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * The saved tabs in the user's order; empty when none were saved or the query fails.
     */
    public static List<NewsNavBeanDB> getDBList(Context context) {
        List<NewsNavBeanDB> list = new ArrayList<>();
        Dao<NewsNavBeanDB, Long> dao = ServiceFactory.getInstance(context).createNewsNavDao();
        try {
            list.addAll(dao.queryBuilder().orderBy("dbId", true).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the saved tabs with list, in its order.
     */
    public static void saveDBList(Context context, List<NewsNavBeanDB> list) {
        Dao<NewsNavBeanDB, Long> dao = ServiceFactory.getInstance(context).createNewsNavDao();
        try {
            // Clears all saved tabs first, so tabs left out of list are dropped.
            dao.deleteBuilder().delete();
            for (NewsNavBeanDB t : list) {
                // Inserts a new copy instead of t. The objects in list stay unchanged, and each
                // insert gets a fresh dbId that follows list order.
                dao.create(new NewsNavBeanDB(t.id, t.catName, t.thumb));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
