package velmetia.demo.model;

/**
 * The user kept as the current one.
 */
public class User {
    public long id;
    public String name;
    public String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
