/*
 * Plain holder for one cooking step: src is the step's image address and content its text.
 */
package fennolix.administrator.com.library.model;

/**
 * 做法步骤：图片和文字
 */
public class DetailInfo {
    private String src;
    private String content;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
