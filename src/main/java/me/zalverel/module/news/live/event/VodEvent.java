/*
 * Event holding one EVod value, set in the constructor: leaving fullscreen, or the network
 * becoming mobile, absent or wifi.
 */
package me.zalverel.module.news.live.event;

/**
 * 阿里云点播的事件分发
 */

public class VodEvent {

    public enum EVod {
        EXIT_FULL,
        NETWORK_MOBILE,
        NETWORK_NONE,
        NETWORK_WIFI
    }

    private EVod eVod;

    public EVod geteVod() {
        return eVod;
    }

    public void seteVod(EVod eVod) {
        this.eVod = eVod;
    }

    public VodEvent(EVod evod) {
        this.eVod = evod;
    }

}
