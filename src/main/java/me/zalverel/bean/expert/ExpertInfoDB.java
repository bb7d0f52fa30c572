/*
 * Maps one cached expert to a row and gives static helpers that read or replace the whole table.
 * Each helper gets its Dao from ServiceFactory on every call. saveDBList clears the table and then
 * inserts the rows one by one. That makes the generated dbId rise in insertion order, so the
 * ascending dbId sort in getDBList returns the experts in the order they were saved.
 */
package me.zalverel.bean.expert;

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
 * Row of the expertInfo table: one expert. The table caches the well-known experts of the news
 * expert page, in the order the server sent them.
 */
@DatabaseTable(tableName = "expertInfo")
public class ExpertInfoDB implements Serializable {
    /**
     * Generated on insert and never set by callers; it is the only thing that records the saved
     * order.
     */
    @DatabaseField(columnName = "dbId", generatedId = true)
    private long dbId;
    @DatabaseField(columnName = "expertId")
    private int expertId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "thumbnail")
    private String thumbnail;
    @DatabaseField(columnName = "profession")
    private String profession;
    @DatabaseField(columnName = "hitRate")
    private String hitRate;
    /**
     * 当前用户是否已关注该专家
     */
    @DatabaseField(columnName = "fans")
    private boolean fans;

    public int getExpertId() {
        return expertId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getProfession() {
        return profession;
    }

    public String getHitRate() {
        return hitRate;
    }

    public boolean isFans() {
        return fans;
    }

    /**
     * Changes only this object; the stored row keeps its old value until the list is saved again.
     */
    public void setFans(boolean fans) {
        this.fans = fans;
    }

    /**
     * Returns a new list, never null, of every cached expert. On a query error it returns what was
     * added so far, which is usually empty.
     */
    public static List<ExpertInfoDB> getDBList(Context context) {
        List<ExpertInfoDB> list = new ArrayList<>();
        Dao<ExpertInfoDB, Long> dao = ServiceFactory.getInstance(context).createExpertInfoDao();
        try {
            // Sorting on dbId rather than expertId keeps the server's order. Ids from the server
            // may come in any order.
            list.addAll(dao.queryBuilder().orderBy("dbId", true).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces every cached expert with list.
     */
    public static void saveDBList(Context context, List<ExpertInfoDB> list) {
        Dao<ExpertInfoDB, Long> dao = ServiceFactory.getInstance(context).createExpertInfoDao();
        try {
            // Clears every row first, so a save with an empty list leaves the table empty.
            dao.deleteBuilder().delete();
            for (ExpertInfoDB t : list) {
                // No transaction wraps this loop. If one create throws, the rows inserted before
                // it stay, the rest are skipped, and the error is only printed.
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
