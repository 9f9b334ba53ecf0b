/*
 * A cargo type's id and name as strings with getters and setters; unlike CargoBean it has no
 * parent or children.
 */
package velmetia.demo.bean;

/**
 * A cargo type of the legacy list.
 */
public class SourcetypeBean {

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
