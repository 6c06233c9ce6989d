/*
 * Plain holder of share data. urlList is kept by reference, so later changes to that list show
 * through getUrlList, and it stays null until it is set.
 */
package com.welvitec.enterprise.bean;

import java.util.ArrayList;

/**
 * What HdcShareDialog shares: title, text, link and picture URLs.
 */
public class ShareBean {

    private String title;
    private String content;
    private String webUrl;
    private ArrayList<String> urlList;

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

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }
}
