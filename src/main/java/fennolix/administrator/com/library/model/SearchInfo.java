/*
 * Plain holder for one list entry; DetailTest reads each item's title from the health article list
 * to find the article it opens.
 */
package fennolix.administrator.com.library.model;

/**
 * 列表项信息：图片、链接、标题、简介
 */
public class SearchInfo {
    private String src;
    private String url;
    private String title;
    private String content;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
