/*
 * Carries one vehicle's full record as plain public string fields with read-only getters. Every
 * value, counts and weight included, stays text, so callers parse numbers themselves. Any field
 * the source left out reads as null.
 */
package velmetia.demo.bean;

/**
 * One vehicle in full (legacy vehicle/my/info).
 */
public class CardetailedBean {

    public String id;
    public String number;
    public String pass;
    public String seat;
    public String brand;
    public String weight;
    public String routes;
    public String createDatetime;
    public String group;
    public String signCount;
    /**
     * Null unless set, like every field here.
     */
    public String videoDeviceId;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPass() {
        return pass;
    }

    public String getSeat() {
        return seat;
    }

    public String getBrand() {
        return brand;
    }

    public String getWeight() {
        return weight;
    }

    public String getRoutes() {
        return routes;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getGroup() {
        return group;
    }

    public String getSignCount() {
        return signCount;
    }

    public String getVideoDeviceId() {
        return videoDeviceId;
    }
}
