/*
 * Plain holder for one row of a menu page.
 */
package fennolix.administrator.com.library.model;

/**
 * 更多页面的一行：标题和图标资源
 */
public class MoreInfo {
    private String title;
    /**
     * Unlike the other src fields this is an int, a drawable resource id rather than an address.
     */
    private int src;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
