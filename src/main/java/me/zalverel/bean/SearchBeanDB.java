/*
 * Serializable row that holds one search keyword in the searchData table.
 */
package me.zalverel.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the searchData table: one search keyword. id is the primary key.
 */
@DatabaseTable(tableName = "searchData")
public class SearchBeanDB implements Serializable {
    /**
     * id is declared as the key and is not generated, so the caller must supply distinct ids. Two
     * rows cannot share an id.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "keywords")
    private String keywords;

    /**
     * ORMLite 读取时用的无参构造。
     */
    public SearchBeanDB() {
    }

    public SearchBeanDB(int id, String keywords) {
        this.id = id;
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }
}
