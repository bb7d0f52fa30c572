package me.zalverel.bean.news;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the newsNav table: one news category tab, with its name and icon.
 */
@DatabaseTable(tableName = "newsNav")
public class NewsNavBeanDB implements Serializable {
    @DatabaseField(columnName = "catName")
    private String catName;
    @DatabaseField(columnName = "thumb")
    private String thumb;

    public String getCatName() {
        return catName;
    }

    public String getThumb() {
        return thumb;
    }
}
