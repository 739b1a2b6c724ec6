/*
 * Plain holder for one recipe tip: title names the section and content holds its text.
 */
package fennolix.administrator.com.library.model;

/**
 * 食谱标签：分标题和内容
 */
public class TipInfo {
    private String title;
    private String content;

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
