/*
 * Response holding the wallet balance, read as getData().getGoldBeans(), which gives the gold bean
 * count as a long.
 */
package me.zalverel.bean.resp;

/**
 * 钱包余额
 */
public class WalletResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long goldBeans;

        public long getGoldBeans() {
            return goldBeans;
        }
    }
}
