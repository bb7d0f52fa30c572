/*
 * Immutable prop entry: the constructor fixes all four values and only getters follow. count is a
 * snapshot taken at construction, so showing a new remaining count means building a new PropInfo.
 */
package me.zalverel.bean;

/**
 * 趣味球的道具:编号、名称、图片和剩余数量
 */
public class PropInfo {
    private int id;
    private String name;
    private String images;
    private int count;

    public PropInfo(int id, String name, String images, int count) {
        this.id = id;
        this.name = name;
        this.images = images;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public int getCount() {
        return count;
    }
}
