/*
 * Holds version update details for an update dialog in a Serializable bean whose fields can all be
 * set.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 版本更新信息，交给更新对话框显示
 */
public class UpdateVersionResp {
    /**
     * The outer class has no fields, so this nested bean is the only part that holds data.
     */
    public static class DataBean implements Serializable {
        private String version;
        /**
         * Unlike the other fields it is a code, yet it is still a string, so any numeric version
         * check must parse it and allow for null.
         */
        private String versionCode;
        private String bundleId;
        private String size;
        private String msg;
        /**
         * Uses camelCase names such as updateUrl, unlike the snake_case fields of
         * VersionCheckResp.DataBean, so values must be copied across by hand and not mapped by
         * name.
         */
        private String updateUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }
    }
}
