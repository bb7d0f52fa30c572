/*
 * Maps one article of a news category to a row. Each category's cached page shares the table and
 * is separated by cateId. saveDBList replaces one category's rows and stamps each one with cateId.
 * getDBList pages through a category in ascending dbId, which is the order the list was saved in.
 * The article's images go into one column as a serialized list.
 */
package me.zalverel.bean.news;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

/**
 * Row of the newsData table: one article of a news category list. The table caches the first page
 * of each category (cateId), in the order the server sent it.
 */
@DatabaseTable(tableName = "newsData")
public class NewsDataInfoDB implements Serializable {
    @DatabaseField(columnName = "dbId", generatedId = true)
    private long dbId;
    @DatabaseField(columnName = "cateId")
    private int cateId;
    /**
     * The article id from the list, kept apart from the local dbId key.
     */
    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "publishTime")
    private String publishTime;
    @DatabaseField(columnName = "views")
    private int views;
    @DatabaseField(columnName = "imagesTotal")
    private int imagesTotal;
    /**
     * DataType.SERIALIZABLE stores the whole list as one serialized blob. This works only because
     * ArrayList and ImagesBean are Serializable.
     */
    @DatabaseField(columnName = "images", dataType = DataType.SERIALIZABLE)
    private ArrayList<ImagesBean> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getViews() {
        return views;
    }

    public int getImagesTotal() {
        return imagesTotal;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null when the row had no images.
     */
    public List<ImagesBean> getImages() {
        return images;
    }

    /**
     * 文章配图
     */
    public static class ImagesBean implements Serializable {
        /**
         * Has no setter; the value is filled by reflection, such as Java deserialization of the
         * images column.
         */
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Returns a new list, never null: page (from 1) of the cached articles of cateId, pageSize a
     * page. On a query error it returns what was added so far, which is usually empty.
     */
    public static List<NewsDataInfoDB> getDBList(Context context, int cateId, int page, int pageSize) {
        List<NewsDataInfoDB> list = new ArrayList<>();
        Dao<NewsDataInfoDB, Long> dao = ServiceFactory.getInstance(context).createNewsDataDao();
        try {
            // The SQL filters on cateId before it applies the offset and limit. For page 3 and
            // pageSize 20 it skips that category's first 40 rows and returns up to 20.
            list.addAll(dao.queryBuilder().orderBy("dbId", true)
                    .offset((long) (page - 1) * pageSize).limit((long) pageSize)
                    .where().eq("cateId", cateId).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the cached articles of cateId with list, stamping each with cateId. The passed
     * objects are changed in place.
     */
    public static void saveDBList(Context context, int cateId, List<NewsDataInfoDB> list) {
        Dao<NewsDataInfoDB, Long> dao = ServiceFactory.getInstance(context).createNewsDataDao();
        try {
            DeleteBuilder<NewsDataInfoDB, Long> delete = dao.deleteBuilder();
            // Only this category's rows are deleted; other categories keep their cache.
            delete.where().eq("cateId", cateId);
            delete.delete();
            for (NewsDataInfoDB t : list) {
                // Stamped before the insert so getDBList for the same cateId finds these rows.
                t.cateId = cateId;
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
