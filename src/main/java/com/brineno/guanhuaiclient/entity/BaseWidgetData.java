package com.brineno.guanhuaiclient.entity;

/**
 * One content item of a list, as the server sends it; the list widgets draw it. review marks an item shown
 * with its audit status (statusFlag).
 */
public class BaseWidgetData {
    private long id;
    private int dataObjId;
    private String title;
    private String concatTitle;
    private String coverImgUrl;
    private String extLink;
    private String proInsId;
    private String statusFlag;
    private String createTime;
    private transient boolean review;

    public long getId() {
        return id;
    }

    public int getDataObjId() {
        return dataObjId;
    }

    public String getTitle() {
        return title;
    }

    public String getConcatTitle() {
        return concatTitle;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getExtLink() {
        return extLink;
    }

    public String getProInsId() {
        return proInsId;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }
}
