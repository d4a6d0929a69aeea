/*
 * Holds a list of notices. Each is a Serializable DataBean with a title, content, a link, an int
 * type code, and three picture strings: indexPic, its thumbnail field and noticePic.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class NoticeResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String indexPic;
        private String indexPicThumbnail;
        private String noticeContent;
        /**
         * A long, so keep it in a long when passing it on; narrowing to int would cut large ids.
         */
        private long noticeId;
        private String noticeLink;
        private String noticePic;
        private String noticeTitle;
        /**
         * A primitive type code that reads 0 when absent.
         */
        private int noticeType;

        public String getIndexPic() {
            return indexPic;
        }

        public String getIndexPicThumbnail() {
            return indexPicThumbnail;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public long getNoticeId() {
            return noticeId;
        }

        public String getNoticeLink() {
            return noticeLink;
        }

        public String getNoticePic() {
            return noticePic;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public int getNoticeType() {
            return noticeType;
        }
    }
}
