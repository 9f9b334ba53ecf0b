package velmetia.demo.bean;

/**
 * One notice or system message of a list; type is null for a system message.
 */
public class MessageBean {

    public String id;
    public String type;
    public String title;
    public String createTime;
    public String readed;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }
}
