package velmetia.demo.bean;

/**
 * One vehicle group of the group list.
 */
public class Thirdlist2Entity {

    public String id;
    public String name;
    public String count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }
}
