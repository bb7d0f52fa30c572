/*
 * Holds a version check result as a status string plus a data object with version, code, bundle
 * id, size, message and link, extending BaseResp.
 */
package me.zalverel.bean.resp;

/**
 * 版本检查
 */
public class VersionCheckResp extends BaseResp {
    private String status;
    private DataBean data;

    @Override
    public String toString() {
        // Builds the text by string concatenation, so null fields print as "null", and the nested
        // data is rendered through its own toString.
        return "VersionCheckResp{status='" + status + "', data=" + data + "}";
    }

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Field names are snake_case, such as version_code and url, unlike UpdateVersionResp.DataBean.
     */
    public static class DataBean {
        private String version;
        private String version_code;
        private String bundle_id;
        private String size;
        private String msg;
        private String url;

        @Override
        public String toString() {
            // Quotes every field and prints null ones as 'null', so a missing value and the text
            // "null" look alike in logs.
            return "DataBean{version='" + version + "', version_code='" + version_code + "', bundle_id='" + bundle_id
                    + "', size='" + size + "', msg='" + msg + "', url='" + url + "'}";
        }

        public String getVersion() {
            return version;
        }

        public String getVersion_code() {
            return version_code;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public String getSize() {
            return size;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }
}
