/*
 * ORMLite-mapped row of the navData table with five text columns. The string id is the key and is
 * not generated, so each id must be unique and supplied by the caller. id has neither getter nor
 * setter and url has only a getter, so in this code both are filled only by reflection, as ORMLite
 * does on load through the default no-argument constructor. name, tpl and icon can be changed in
 * place.
 */
package me.zalverel.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the navData table: one entry of the user center's navigation, keyed by its String id.
 * tpl names the page the entry opens.
 */
@DatabaseTable(tableName = "navData")
public class NavDB implements Serializable {
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "tpl")
    private String tpl;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "url")
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }
}
