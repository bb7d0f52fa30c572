/*
 * Event value carrying a fragment index and a news index. newsIndex stays -1 unless the
 * two-argument constructor or setNewsIndex sets it.
 */
package me.zalverel.bean;

public class CurrentFragmentEvent {
    public CurrentFragmentEvent(int index) {
        this.index = index;
    }

    public CurrentFragmentEvent(int index, int newsIndex) {
        this(index);
        this.newsIndex = newsIndex;
    }

    private int index;

    private int newsIndex = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNewsIndex() {
        return newsIndex;
    }

    public void setNewsIndex(int newsIndex) {
        this.newsIndex = newsIndex;
    }
}
