/*
 * Saves and lists NavDB rows through an ORMLite Dao with String ids, which is taken from
 * ServiceFactory when the object is built; SQLExceptions are printed rather than thrown to
 * callers.
 */
package me.zalverel.db.nav;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.db.ServiceFactory;

public class NavDao {
    private Dao<NavDB, String> dao;

    public NavDao(Context context) {
        try {
            dao = ServiceFactory.getInstance(context).createNavDao();
        } catch (SQLException e) {
            try {
                throw new Exception(e.getMessage(), e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void saveNav(NavDB navDB) {
        try {
            // createOrUpdate inserts the row, or updates it if a row with the same id already
            // exists.
            dao.createOrUpdate(navDB);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<NavDB> getAllNavs() {
        // Stays null, and is returned as null, when the query throws.
        List<NavDB> navDBS = null;
        try {
            navDBS = dao.queryForAll();
            dao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return navDBS;

    }


}
