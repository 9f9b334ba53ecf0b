/*
 * Holds a station record whose fields, counts included, are all plain strings, exposed both as
 * public fields and through getters and setters, on top of whatever BaseBean supplies.
 */
package velmetia.demo.bean;

public class StationBean extends BaseBean{

    /**
     * 站点
     */
    public String id;
    /**
     * All fields are public, so code can set them without going through the setters.
     */
    public String phone;
    public String name;
    /**
     * deliveryCount and orderCount are kept as strings, so any arithmetic or comparison on them
     * needs parsing first, and a non-numeric value is only found then.
     */
    public String deliveryCount;
    public String place;
    public String orderCount;
    public String organization;
    /**
     * datetime is an unparsed string; this class imposes no format on it.
     */
    public String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(String deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
