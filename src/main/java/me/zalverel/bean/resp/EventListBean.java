/*
 * Holds one event row with the same kinds of fields as EventInfoResp.DataBean but no wrapper. Only
 * the two scores, half_score, elapsed time and the process status and description have setters, so
 * an existing instance can be updated in place while ids, teams, start time and sp_list stay as
 * first filled. open is a separate flag that no other field depends on.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 滚球、串关列表里的一场赛事，也是 MQTT 推送的赛事数据
 */
public class EventListBean {
    private String event_id;
    private String event_start_time;
    private String event_status;
    private String event_status_str;
    private String league_name;
    private String home_id;
    private String home_team;
    private String home_score;
    private String away_id;
    private String away_team;
    private String away_score;
    private String half_score;
    private String event_elapsed_time;
    private String event_process_status;
    private String event_process_description;
    /**
     * sp_count is a String and is not tied to sp_list, so it may differ from sp_list.size();
     * nothing here keeps the two in step.
     */
    private String sp_count;
    private List<SpListBean> sp_list;
    /**
     * open starts false and changes only through setOpen.
     */
    private boolean open;

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_status() {
        return event_status;
    }

    public String getEvent_status_str() {
        return event_status_str;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getHome_id() {
        return home_id;
    }

    public String getHome_team() {
        return home_team;
    }

    public String getHome_score() {
        return home_score;
    }

    /**
     * Each setter replaces the stored value outright; passing null clears it, and nothing checks
     * the new value against the old one.
     */
    public void setHome_score(String home_score) {
        this.home_score = home_score;
    }

    public String getAway_id() {
        return away_id;
    }

    public String getAway_team() {
        return away_team;
    }

    public String getAway_score() {
        return away_score;
    }

    public void setAway_score(String away_score) {
        this.away_score = away_score;
    }

    public String getHalf_score() {
        return half_score;
    }

    public void setHalf_score(String half_score) {
        this.half_score = half_score;
    }

    public String getEvent_elapsed_time() {
        return event_elapsed_time;
    }

    public void setEvent_elapsed_time(String event_elapsed_time) {
        this.event_elapsed_time = event_elapsed_time;
    }

    public String getEvent_process_status() {
        return event_process_status;
    }

    public void setEvent_process_status(String event_process_status) {
        this.event_process_status = event_process_status;
    }

    public String getEvent_process_description() {
        return event_process_description;
    }

    public void setEvent_process_description(String event_process_description) {
        this.event_process_description = event_process_description;
    }

    public String getSp_count() {
        return sp_count;
    }

    public List<SpListBean> getSp_list() {
        return sp_list;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
