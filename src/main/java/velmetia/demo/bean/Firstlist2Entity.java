/*
 * Holds one subscribed route as strings: a start and an end place, plus each end's province, city
 * and area. The place fields and the three region parts sit side by side. Nothing here builds one
 * from the other, so they can disagree.
 */
package velmetia.demo.bean;

/**
 * One subscribed route.
 */
public class Firstlist2Entity {

    public String id;
    public String startPlace;
    public String endPlace;
    public String startProvince;
    public String startCity;
    public String startArea;
    public String endProvince;
    public String endCity;
    public String endArea;

    public String getId() {
        return id;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getStartArea() {
        return startArea;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndArea() {
        return endArea;
    }
}
