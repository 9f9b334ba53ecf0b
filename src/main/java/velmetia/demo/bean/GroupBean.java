/*
 * A vehicle group's id and name as strings with getters and setters; both stay null until set.
 */
package velmetia.demo.bean;

/**
 * A vehicle group to choose.
 */
public class GroupBean {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
