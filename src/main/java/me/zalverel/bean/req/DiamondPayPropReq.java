/*
 * Request body carrying only the prop id with the inherited uid and token.
 */
package me.zalverel.bean.req;

/**
 * 用钻石购买道具。
 */
public class DiamondPayPropReq extends BaseParams {
    private int propId;

    public DiamondPayPropReq(int propId) {
        this.propId = propId;
    }
}
