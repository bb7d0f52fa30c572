/*
 * Maps banner rows in the ORMLite table bannerData, keyed by pid, and loads or saves them through
 * a DAO from ServiceFactory. getDBList reads either all rows or the rows with one keyId.
 * saveDBList stamps a batch with one shared enterTime and upserts each item.
 */
package me.zalverel.bean;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

@DatabaseTable(tableName = "bannerData")
public class BannerInfoDB implements Serializable {
    /**
     * pid is the primary key, so createOrUpdate replaces any stored row with the same pid;
     * useGetSet makes ORMLite go through the getters and setters.
     */
    @DatabaseField(columnName = "pid", useGetSet = true, id = true)
    private int pid;
    @DatabaseField(columnName = "adCode", useGetSet = true)
    private String adCode;
    @DatabaseField(columnName = "adName", useGetSet = true)
    private String adName;
    @DatabaseField(columnName = "adTitle", useGetSet = true)
    private String adTitle;
    @DatabaseField(columnName = "adHref", useGetSet = true)
    private String adHref;
    @DatabaseField(columnName = "adLink", useGetSet = true)
    private String adLink;
    /**
     * enterTime is overwritten by saveDBList with the save time in epoch milliseconds.
     */
    @DatabaseField(columnName = "enterTime", useGetSet = true)
    private long enterTime;
    @DatabaseField(columnName = "target", useGetSet = true)
    private int target;
    @DatabaseField(columnName = "keyId", useGetSet = true)
    private int keyId;

    public String getAdHref() {
        return adHref;
    }

    public void setAdHref(String adHref) {
        this.adHref = adHref;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * keyId 0 or below returns every row; for example, keyId 2 returns only rows whose keyId is 2.
     * If a query throws, the error is printed and the list is returned as collected, so the caller
     * gets an empty list rather than null.
     */
    public static List<BannerInfoDB> getDBList(Context context, int keyId) {
        List<BannerInfoDB> list = new ArrayList<>();
        Dao<BannerInfoDB, Integer> dao = ServiceFactory.getInstance(context).createBannerDBDao();
        try {
            if (keyId <= 0)
                list.addAll(dao.queryBuilder().query());
            else
                list.addAll(dao.queryBuilder().where().eq("keyId", keyId).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveDBList(Context context, List<BannerInfoDB> list) {
        Dao<BannerInfoDB, Integer> dao = ServiceFactory.getInstance(context).createBannerDBDao();
        try {
            // One timestamp is taken for the whole batch, so every row saved in one call shares
            // the same enterTime.
            long enterTime = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                BannerInfoDB t = list.get(i);
                t.setEnterTime(enterTime);
                // A SQLException thrown here ends the loop, so the items after the failing one are
                // not saved.
                dao.createOrUpdate(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
