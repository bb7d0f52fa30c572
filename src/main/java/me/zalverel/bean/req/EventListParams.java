/*
 * Request body for an event list: a UserReq context plus a filter holding the paging and
 * selection. getFilter returns the held filter itself, so a caller can change it, for example to
 * move to the next page, and send the same request again.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 滚球、串关赛事列表，filter 为分页和筛选条件。
 */
public class EventListParams extends BaseParams {
    private UserReq ctx;
    private FilterBean filter;

    public EventListParams(UserReq ctx, FilterBean filter) {
        this.ctx = ctx;
        this.filter = filter;
    }

    /**
     * Returns the same object, not a copy; changes to it show up in this request.
     */
    public FilterBean getFilter() {
        return filter;
    }

    /**
     * 筛选条件：time_from 为秒级时间戳，地区、国家、联赛为所选 id。
     */
    public static class FilterBean {
        /**
         * Paging values are strings, as are time_from and category_id, so they are sent as given.
         */
        private String page;
        private String page_size;
        /**
         * A timestamp in seconds, held as a string.
         */
        private String time_from;
        private String category_id;
        /**
         * Each list stays null until its setter is called.
         */
        private List<String> status;
        private List<String> guess_status;
        private List<String> area_id_list;
        private List<String> country_id_list;
        private List<String> league_id_list;

        public void setPage(String page) {
            this.page = page;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public void setTime_from(String time_from) {
            this.time_from = time_from;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setStatus(List<String> status) {
            this.status = status;
        }

        public void setGuess_status(List<String> guess_status) {
            this.guess_status = guess_status;
        }

        public void setArea_id_list(List<String> area_id_list) {
            this.area_id_list = area_id_list;
        }

        public void setCountry_id_list(List<String> country_id_list) {
            this.country_id_list = country_id_list;
        }

        public void setLeague_id_list(List<String> league_id_list) {
            this.league_id_list = league_id_list;
        }
    }
}
