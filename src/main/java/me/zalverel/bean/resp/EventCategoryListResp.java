/*
 * Delivers category entries under data.category_list; each entry is four read-only strings, so
 * ids, templates and counts all come back as text or null.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜赛事的分类（赛前、滚球、串关）
 */
public class EventCategoryListResp extends BaseResp {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        public static class CategoryListBean {
            /**
             * category_id and category_tpl are strings, so comparing them with numeric constants
             * needs a parse or a string literal.
             */
            private String category_id;
            private String category_name;
            private String category_tpl;
            /**
             * event_total is a count held as a String, for example "12"; summing totals across
             * categories means parsing each one first and skipping null entries.
             */
            private String event_total;

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getCategory_tpl() {
                return category_tpl;
            }

            public String getEvent_total() {
                return event_total;
            }
        }
    }
}
