/*
 * Model of a pushed score update: home, away and half-time scores, elapsed time, and the status
 * and description of the match's progress. Every value is a String, so any numeric use of a score
 * or time needs the caller to parse it.
 */
package me.zalverel.bean.resp;

/**
 * MQTT 推送的比分、比赛进程
 */
public class MQTTScoreEvent {
    private String home_score;
    private String away_score;
    /**
     * A single string, separate from home_score and away_score. The class does not split it into
     * two numbers.
     */
    private String half_score;
    private String event_elapsed_time;
    /**
     * Paired with event_process_description. This one is the status value, and the other is its
     * readable text.
     */
    private String event_process_status;
    private String event_process_description;

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getHalf_score() {
        return half_score;
    }

    public String getEvent_elapsed_time() {
        return event_elapsed_time;
    }

    public String getEvent_process_status() {
        return event_process_status;
    }

    public String getEvent_process_description() {
        return event_process_description;
    }
}
