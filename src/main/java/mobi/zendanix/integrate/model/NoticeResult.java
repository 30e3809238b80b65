/*
 * Holds the result of a notice request: a string code, a message and a list of NoticeItem entries.
 * Each entry keeps title, content, start time, end time, link and type as strings. NoticeParser
 * sets only code and, when code is "0", the list, whose items carry just title and content.
 * NoticeParser leaves message and the other item fields null.
 */
package mobi.zendanix.integrate.model;

import java.util.List;

/**
 * 公告结果
 */
public class NoticeResult {
    /**
     * 返回编码
     */
    private String code;
    /**
     * 返回消息
     */
    private String message;
    /**
     * 公告列表
     */
    private List<NoticeItem> notices;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Null when the server returned an empty data array, because NoticeParser sets the list only
     * inside its loop. Otherwise it is the same ArrayList the parser built, with no copy made.
     */
    public List<NoticeItem> getNotices() {
        return notices;
    }
    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
    }

    /**
     * 公告信息类
     */
    public static class NoticeItem {
        /**
         * 标题
         */
        private String title;
        /**
         * 内容
         */
        private String content;
        /**
         * 开始时间
         */
        private String startTime;
        /**
         * 结束时间
         */
        private String endTime;
        /**
         * 跳转地址
         */
        private String url;
        /**
         * 类型
         */
        private String type;
        /**
         * Start and end times are kept as raw strings, with no parsing and no check that one comes
         * before the other. NoticeParser does not set either of them.
         */
        public String getStartTime() {
            return startTime;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public String getEndTime() {
            return endTime;
        }
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        /**
         * NoticeParser does not fill this, so it is null for every item that parser builds.
         */
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
    }
}
