/*
 * Holds the content of one share action: a title, text, an image URL and a separate link per
 * target platform, plus two int fields for where the share comes from and its target. It is a
 * plain mutable bean whose only default is the image URL, copied from the static imageUrl when the
 * bean is created.
 */
package com.eldanor.net.core;

public class ShareBean {
    private int from;
    /**
     * Stays 0 until setTarget is called, since neither constructor sets it; the same holds for
     * from.
     */
    private int target;//分享到的目标

    /**
     * Default image URL. Each ShareBean copies it when created and keeps its own value after that;
     * the constructor and setImageUrl change only that bean, and getImageUrl and toString return it.
     */
    public static String imageUrl = "https://cdn.example/upload/images/shareappv2.png?ver=1.6.2";
    /**
     * The initializer runs before either constructor body, so the no-arg constructor keeps the
     * default while the eight-argument one replaces it.
     */
    private String beanImageUrl = imageUrl;
    private String title;
    private String text;
    private String weiboShareUrl;
    private String qZoneShareUrl;
    private String wechatShareUrl;
    private String wechatFriendUrl;
    private String qqUrl;

    /**
     * Leaves from and target at 0 and every text and link field null until its setter is called.
     */
    public ShareBean() {
    }

    /**
     * The imageUrl parameter shadows the static field of the same name, so inside this body the
     * name means the argument.
     */
    public ShareBean(String imageUrl,String title, String text, String weiboShareUrl, String qZoneShareUrl, String wechatShareUrl, String wechatFriendUrl, String qqUrl) {
        // This sets only this bean's image URL; other beans keep their own.
        this.beanImageUrl = imageUrl;
        this.title = title;
        this.text = text;
        this.weiboShareUrl = weiboShareUrl;
        this.qZoneShareUrl = qZoneShareUrl;
        this.wechatShareUrl = wechatShareUrl;
        this.wechatFriendUrl = wechatFriendUrl;
        this.qqUrl = qqUrl;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return beanImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.beanImageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeiboShareUrl() {
        return weiboShareUrl;
    }

    public void setWeiboShareUrl(String weiboShareUrl) {
        this.weiboShareUrl = weiboShareUrl;
    }

    public String getqZoneShareUrl() {
        return qZoneShareUrl;
    }

    public void setqZoneShareUrl(String qZoneShareUrl) {
        this.qZoneShareUrl = qZoneShareUrl;
    }

    public String getWechatShareUrl() {
        return wechatShareUrl;
    }

    public void setWechatShareUrl(String wechatShareUrl) {
        this.wechatShareUrl = wechatShareUrl;
    }

    public String getWechatFriendUrl() {
        return wechatFriendUrl;
    }

    public void setWechatFriendUrl(String wechatFriendUrl) {
        this.wechatFriendUrl = wechatFriendUrl;
    }

    public String getQqUrl() {
        return qqUrl;
    }

    public void setQqUrl(String qqUrl) {
        this.qqUrl = qqUrl;
    }

    @Override
    public String toString() {
        // from and target are left out; a null field prints as the word null inside its quotes.
        return "ShareBean{" +
                "imageUrl='" + beanImageUrl + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", weiboShareUrl='" + weiboShareUrl + '\'' +
                ", qZoneShareUrl='" + qZoneShareUrl + '\'' +
                ", wechatShareUrl='" + wechatShareUrl + '\'' +
                ", wechatFriendUrl='" + wechatFriendUrl + '\'' +
                ", qqUrl='" + qqUrl + '\'' +
                '}';
    }
}
