/*
 * Lists balances under data.balance_list; each entry pairs a fund_type string with a balance_str,
 * and both stay text.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 账户余额（金豆、钻石）
 */
public class FundBalanceResp extends BaseResp {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BalanceListBean> balance_list;

        public List<BalanceListBean> getBalance_list() {
            return balance_list;
        }

        public static class BalanceListBean {
            /**
             * fund_type is a String, so finding one balance means scanning the list and comparing
             * text; when no entry matches, this class gives no fallback.
             */
            private String fund_type;
            private String balance_str;

            public String getFund_type() {
                return fund_type;
            }

            public String getBalance_str() {
                return balance_str;
            }
        }
    }
}
