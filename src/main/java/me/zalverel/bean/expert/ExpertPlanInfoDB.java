/*
 * Maps one cached expert scheme, with its expert and match details, to a row. Static helpers read
 * the table a page at a time or replace it entirely. saveDBList deletes everything and inserts the
 * list in order, so each generated dbId follows list position. getDBList pages by ascending dbId
 * with an offset and limit, so its pages follow the same order the list was saved in.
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
 * Row of the expertPlan table: one expert scheme (plan) with its expert and match. The table
 * caches the first page of the news expert page's schemes, in the order the server sent them.
 */
@DatabaseTable(tableName = "expertPlan")
public class ExpertPlanInfoDB implements Serializable {
    /**
     * Generated per insert; paging in getDBList relies on it rising in insertion order.
     */
    @DatabaseField(columnName = "dbId", generatedId = true)
    private long dbId;
    @DatabaseField(columnName = "articleId")
    private int articleId;
    @DatabaseField(columnName = "expertId")
    private int expertId;
    /**
     * 1 时显示方案标题
     */
    @DatabaseField(columnName = "tag")
    private int tag;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "thumbnail")
    private String thumbnail;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "profession")
    private String profession;
    @DatabaseField(columnName = "hitDesc")
    private String hitDesc;
    @DatabaseField(columnName = "hitTotalDec")
    private String hitTotalDec;
    @DatabaseField(columnName = "hitRate")
    private String hitRate;
    @DatabaseField(columnName = "articleTitle")
    private String articleTitle;
    @DatabaseField(columnName = "leagueType")
    private String leagueType;
    @DatabaseField(columnName = "leagueName")
    private String leagueName;
    @DatabaseField(columnName = "homeTeam")
    private String homeTeam;
    @DatabaseField(columnName = "awayTeam")
    private String awayTeam;
    @DatabaseField(columnName = "competitionTime")
    private String competitionTime;
    @DatabaseField(columnName = "articleUpdateTime")
    private String articleUpdateTime;
    @DatabaseField(columnName = "views")
    private int views;
    @DatabaseField(columnName = "levelDescrition")
    private String levelDescrition;
    /**
     * Kept as an int, separate from the priceTag text shown with it.
     */
    @DatabaseField(columnName = "price")
    private int price;
    @DatabaseField(columnName = "priceTag")
    private String priceTag;

    public int getArticleId() {
        return articleId;
    }

    public int getExpertId() {
        return expertId;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getProfession() {
        return profession;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public String getHitTotalDec() {
        return hitTotalDec;
    }

    public String getHitRate() {
        return hitRate;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getLeagueType() {
        return leagueType;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public String getArticleUpdateTime() {
        return articleUpdateTime;
    }

    public int getViews() {
        return views;
    }

    public String getLevelDescrition() {
        return levelDescrition;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    /**
     * Returns a new list, never null: page (from 1) of the cached schemes, pageSize a page. On a
     * query error it returns what was added so far, which is usually empty.
     */
    public static List<ExpertPlanInfoDB> getDBList(Context context, int page, int pageSize) {
        List<ExpertPlanInfoDB> list = new ArrayList<>();
        // Built fresh on every call; the Dao is not kept between calls.
        Dao<ExpertPlanInfoDB, Long> dao = ServiceFactory.getInstance(context).createExpertPlanDao();
        try {
            // The offset is (page - 1) * pageSize, with the cast to long applied before the
            // multiply. For page 2 and pageSize 10 it skips 10 rows and returns rows 11 to 20.
            // page must start at 1, and page 1 gives offset 0. A page past the stored rows returns
            // an empty list.
            list.addAll(dao.queryBuilder().orderBy("dbId", true)
                    .offset((long) (page - 1) * pageSize).limit((long) pageSize).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces every cached scheme with list.
     */
    public static void saveDBList(Context context, List<ExpertPlanInfoDB> list) {
        Dao<ExpertPlanInfoDB, Long> dao = ServiceFactory.getInstance(context).createExpertPlanDao();
        try {
            // Deletes all schemes, so the table only ever holds the last list saved.
            dao.deleteBuilder().delete();
            for (ExpertPlanInfoDB t : list) {
                // If a create throws, the loop ends there; rows inserted earlier remain and the
                // exception is only printed.
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
