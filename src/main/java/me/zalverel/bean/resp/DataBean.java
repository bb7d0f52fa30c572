/*
 * Serves two roles at once: goods fields that have getters only, and left/right text fields that
 * have setters so instances can be built in code. It is Serializable and childBean is another
 * DataBean, so writing one instance also writes its whole child chain.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 兑换商品列表的一项；我的竞猜详情列表也用它保存分组和子项的文字
 */
public class DataBean implements Serializable {
    private String id;
    private String goodsName;
    private String originalImg;
    private int goldBeansPrice;
    private String storeCount;
    /**
     * id and ID are separate fields because Java names are case sensitive, so setID never changes
     * what getId returns.
     */
    private String ID;
    private int type;
    private String parentLeftTxt;
    private String parentRightTxt;
    private String childLeftTxt;
    private String childRightTxt;
    /**
     * childBean links one entry to another so a parent can carry its child's texts; the chain ends
     * where childBean is null.
     */
    private DataBean childBean;

    public String getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public int getGoldBeansPrice() {
        return goldBeansPrice;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentLeftTxt() {
        return parentLeftTxt;
    }

    public void setParentLeftTxt(String parentLeftTxt) {
        this.parentLeftTxt = parentLeftTxt;
    }

    public String getParentRightTxt() {
        return parentRightTxt;
    }

    public void setParentRightTxt(String parentRightTxt) {
        this.parentRightTxt = parentRightTxt;
    }

    public String getChildLeftTxt() {
        return childLeftTxt;
    }

    public void setChildLeftTxt(String childLeftTxt) {
        this.childLeftTxt = childLeftTxt;
    }

    public void setChildRightTxt(String childRightTxt) {
        this.childRightTxt = childRightTxt;
    }

    public void setChildBean(DataBean childBean) {
        this.childBean = childBean;
    }
}
