/*
 * Plain holder for one item's image address, title and link; it only keeps what callers set and
 * checks nothing.
 */
package fennolix.administrator.com.library.model;

/**
 * 基本信息：图片、标题、链接
 */
public class BaseInfo {
    private String src;
    private String title;
    private String url;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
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
}
