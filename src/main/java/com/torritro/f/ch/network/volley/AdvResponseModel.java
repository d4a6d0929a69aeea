package com.torritro.f.ch.network.volley;

/**
 * The old platform's splash advertisement: the image's file name, its title and the page it
 * links to; an empty image name means no advertisement.
 */
public class AdvResponseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String imageAppName;
        private String title;
        private String appUrl;

        public String getImageAppName() {
            return imageAppName;
        }

        public String getTitle() {
            return title;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
