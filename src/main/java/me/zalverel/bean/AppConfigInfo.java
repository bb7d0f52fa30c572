/*
 * Holds the personal menu configuration as a list of groups of entries, each with an icon, a
 * route, a title and a url, and answers whether a route appears in any group.
 */
package me.zalverel.bean;

import java.util.Iterator;
import java.util.List;

public class AppConfigInfo {

    private List<List<PersonalBean>> personal;

    public List<List<PersonalBean>> getPersonal() {
        return personal;
    }

    public void setPersonal(List<List<PersonalBean>> personal) {
        this.personal = personal;
    }

    /**
     * Scans the groups in order and returns true at the first entry whose rd equals route, or
     * false after all are checked. A null personal list or an entry with a null rd throws
     * NullPointerException; a null route simply matches nothing.
     */
    public boolean isExist(String route){
        Iterator<List<PersonalBean>> iterator = personal.iterator();
        while (iterator.hasNext()) {
            for (PersonalBean bean: iterator.next()) {
                if(bean.rd.equals(route)) return true;
            }
        }
        return false;
    }

    public static class PersonalBean {

        private String icon;  //列表图标
        private String rd;        //对应路由
        private String title;   //列表名称
        private String url;

        public String getRd() {
            return rd;
        }

        public void setRd(String rd) {
            this.rd = rd;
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

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
