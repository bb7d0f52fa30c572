/*
 * Maps one match of the score lists to a row. All lists share one table, and the type column
 * separates them. saveDBList swaps out only the rows of one type. getDBList reads the first rows
 * of a type in insertion order, optionally only for one day. It then calls markShowYear to set the
 * in-memory showYear flag that decides where a day header appears. deleteDBSingle removes one
 * match from the followed list without touching the other types.
 */
package me.zalverel.bean.instantscore;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

/**
 * Row of the matchScore table: one match of the instant score lists. type names the list the row
 * was cached for: 1 instant, 2 schedule, 3 result, 4 followed. Each type caches the first page the
 * server sent, in its order. dataYear is the day header of the match and starts with its
 * yyyy-MM-dd date.
 */
@DatabaseTable(tableName = "matchScore")
public class MatchScoreItemInfoDB implements Serializable {
    /**
     * Generated per insert; ascending dbId gives back the order each type was saved in.
     */
    @DatabaseField(columnName = "dbId", generatedId = true)
    private long dbId;
    /**
     * Set by saveDBList, which overwrites whatever the caller put here.
     */
    @DatabaseField(columnName = "type")
    public int type;
    @DatabaseField(columnName = "competitionId")
    public String competitionId;
    @DatabaseField(columnName = "dataYear")
    public String dataYear;
    /**
     * 是否在这一行上方显示日期（同一日期的第一场），不入库
     */
    public boolean showYear;
    @DatabaseField(columnName = "matchGroup")
    public String matchGroup;
    @DatabaseField(columnName = "matchTime")
    public String matchTime;
    @DatabaseField(columnName = "status")
    public String status;
    /**
     * 0 未开始，1 进行中，2 已结束
     */
    @DatabaseField(columnName = "statusCode")
    public int statusCode;
    @DatabaseField(columnName = "matchTeamHost")
    public String matchTeamHost;
    @DatabaseField(columnName = "matchTeamHostLogo")
    public String matchTeamHostLogo;
    @DatabaseField(columnName = "matchTeamGuest")
    public String matchTeamGuest;
    @DatabaseField(columnName = "matchTeamGuestLogo")
    public String matchTeamGuestLogo;
    @DatabaseField(columnName = "matchScore")
    public String matchScore;
    /**
     * Private with only a getter, unlike the public fields around it.
     */
    @DatabaseField(columnName = "half_score")
    private String half_score;
    /**
     * The three odds are stored as floats.
     */
    @DatabaseField(columnName = "winOdds")
    public float winOdds;
    @DatabaseField(columnName = "balanceOdds")
    public float balanceOdds;
    @DatabaseField(columnName = "failOdds")
    public float failOdds;
    /**
     * 0 未关注，其他为已关注
     */
    @DatabaseField(columnName = "isAttention")
    public int isAttention;

    public String getCompetitionId() {
        return competitionId;
    }

    public String getHalf_score() {
        return half_score;
    }

    public void setMatchScore(String matchScore) {
        this.matchScore = matchScore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets showYear on the first match of each day in list. A first match whose dataYear equals
     * timeline (the day of the last match already shown) gets no header.
     */
    public static void markShowYear(List<MatchScoreItemInfoDB> list, String timeline) {
        // Starting from timeline lets a page added below shown rows carry on the day run. With an
        // empty timeline and days A, A, B the flags are true, false, true. With timeline A the
        // same list gives false, false, true.
        String dataYearTemp = timeline;
        for (MatchScoreItemInfoDB model : list) {
            // An empty or null previous day always shows a header. A null dataYear also gets one,
            // and it makes the next match show a header too.
            model.showYear = TextUtils.isEmpty(dataYearTemp) || !dataYearTemp.equals(model.dataYear);
            dataYearTemp = model.dataYear;
        }
    }

    /**
     * Returns a new list, never null: the first pageSize cached matches of type, only those of
     * the day date (yyyy-MM-dd) unless date is null, with showYear set after timeline. On a query
     * error it returns what was added so far, which is usually empty.
     */
    public static List<MatchScoreItemInfoDB> getDBList(Context context, int type, int pageSize, String date,
                                                       String timeline) {
        List<MatchScoreItemInfoDB> list = new ArrayList<>();
        Dao<MatchScoreItemInfoDB, Long> dao = ServiceFactory.getInstance(context).createMatchScoreDao();
        try {
            QueryBuilder<MatchScoreItemInfoDB, Long> query = dao.queryBuilder();
            // There is no offset, so this always returns the first pageSize rows of the type; only
            // one page per type is stored.
            query.orderBy("dbId", true).limit((long) pageSize);
            if (date == null) {
                query.where().eq("type", type);
            } else {
                // dataYear begins with the yyyy-MM-dd date, so this prefix LIKE keeps only that
                // day's matches of the type.
                query.where().eq("type", type).and().like("dataYear", date + "%");
            }
            list.addAll(query.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after the try so the flags are also set on a partly filled or empty list; on an
        // empty list it does nothing.
        markShowYear(list, timeline);
        return list;
    }

    /**
     * Replaces the cached matches of type with list, stamping each with type. The passed objects
     * are changed in place.
     */
    public static void saveDBList(Context context, int type, List<MatchScoreItemInfoDB> list) {
        Dao<MatchScoreItemInfoDB, Long> dao = ServiceFactory.getInstance(context).createMatchScoreDao();
        try {
            DeleteBuilder<MatchScoreItemInfoDB, Long> delete = dao.deleteBuilder();
            // The delete is limited to this type, so the other cached lists survive the save.
            delete.where().eq("type", type);
            delete.delete();
            for (MatchScoreItemInfoDB t : list) {
                // Overwrites the caller's type so every saved row is found by getDBList for the
                // same type.
                t.type = type;
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * After an unfollow: removes the match from the cached followed list (type 4).
     */
    public static void deleteDBSingle(Context context, MatchScoreItemInfoDB item) {
        Dao<MatchScoreItemInfoDB, Long> dao = ServiceFactory.getInstance(context).createMatchScoreDao();
        try {
            DeleteBuilder<MatchScoreItemInfoDB, Long> delete = dao.deleteBuilder();
            // Removes every followed-list row with this competitionId, including duplicates. Rows
            // of the same match in other lists stay.
            delete.where().eq("type", 4).and().eq("competitionId", item.competitionId);
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
