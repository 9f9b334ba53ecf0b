/*
 * One node of a cargo-type tree: id, name and parentId, plus a children list that starts empty, so
 * callers can add to it without a null check.
 */
package velmetia.demo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cargo type and the types under it.
 */
public class CargoBean {
    public String id;
    public String name;
    public String parentId;
    /**
     * getChildren returns this same list, so adding to the returned list changes the bean.
     */
    public List<CargoBean> children = new ArrayList<CargoBean>();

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<CargoBean> getChildren() {
        return children;
    }
}
