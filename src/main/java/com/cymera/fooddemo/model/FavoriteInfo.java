/*
 * Sugar ORM entity for one saved favourite: each field below becomes a column of the favorite_info
 * table (userId as user_id), and rows are written and counted through the inherited SugarRecord
 * methods such as save() and count().
 */
package com.cymera.fooddemo.model;

import com.orm.SugarRecord;

/**
 * 收藏，表 favorite_info；type 区分食谱和文章
 */
public class FavoriteInfo extends SugarRecord {
    private String title;
    private String url;
    private String src;
    private String userId;
    /**
     * The tests store 1 for a recipe, which the list opens in FoodDetailActivity, and 0 or 2 for
     * articles, which open in BlogDetailActivity.
     */
    private int type;

    public FavoriteInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
