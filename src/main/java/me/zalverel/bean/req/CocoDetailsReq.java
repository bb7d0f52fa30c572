/*
 * Request body whose tpl is set after construction; it is null until setTpl is called.
 */
package me.zalverel.bean.req;

/**
 * 三方平台详情，tpl 为平台模板。
 */
public class CocoDetailsReq extends BaseParams {
    private String tpl;

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }
}
