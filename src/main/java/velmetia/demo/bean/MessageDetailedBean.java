/*
 * Holds a notice's type, title, creation time and content as strings; unlike the list entry it has
 * no id or read flag.
 */
package velmetia.demo.bean;

/**
 * One notice or system message in full.
 */
public class MessageDetailedBean {

    public String type;
    public String title;
    public String createTime;
    public String content;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
