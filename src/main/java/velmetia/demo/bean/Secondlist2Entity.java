/*
 * Holds one station's id, name, address and delivery count as strings, each starting empty; the
 * count must be parsed before any arithmetic.
 */
package velmetia.demo.bean;

/**
 * One station of the legacy station list.
 */
public class Secondlist2Entity {

    public String id = "";
    public String name = "";
    public String address = "";
    public String deliveryCount = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDeliveryCount() {
        return deliveryCount;
    }
}
