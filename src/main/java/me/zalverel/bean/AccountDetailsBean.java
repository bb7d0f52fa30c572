/*
 * Holds a list of account detail records for diamonds or gold beans. The records' private fields
 * have no setters, so they can only be filled reflectively, for example by Gson. Each record turns
 * itself back into JSON through toString, so the whole record can be passed on as one string.
 */
package me.zalverel.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 账户明细(钻石、金豆)列表
 */
public class AccountDetailsBean {
    /**
     * Stays null until filled, so callers of getData must handle a null list.
     */
    private List<accountInfo> data;

    public List<accountInfo> getData() {
        return data;
    }

    /**
     * 一条明细记录,点击时以 toString() 的 JSON 传给详情页
     */
    public static class accountInfo implements Serializable {
        private String name;
        private String date;
        private String beanNumStr;
        private String payMent;
        private String balance;
        private String snCode;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getBeanNumStr() {
            return beanNumStr;
        }

        public String getPayMent() {
            return payMent;
        }

        public String getBalance() {
            return balance;
        }

        public String getSnCode() {
            return snCode;
        }

        @Override
        public String toString() {
            // Gson writes every non-transient field, so any field added to this class also appears
            // in the JSON string that is passed on.
            return new Gson().toJson(this);
        }
    }
}
