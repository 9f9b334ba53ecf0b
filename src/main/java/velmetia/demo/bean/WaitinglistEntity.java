/*
 * Holds one waiting order: id, goods, amount with unit, start and end places, state and time, all
 * strings that start empty rather than null. Nothing here gives the state a meaning or parses the
 * time.
 */
package velmetia.demo.bean;

/**
 * One waiting order.
 */
public class WaitinglistEntity {

    public String id = "";
    public String goods = "";
    public String capacity = "";
    public String unit = "";
    public String startPlace = "";
    public String endPlace = "";
    public String state = "";
    public String datetime = "";

    public String getId() {
        return id;
    }

    public String getGoods() {
        return goods;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getUnit() {
        return unit;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public String getState() {
        return state;
    }

    public String getDatetime() {
        return datetime;
    }
}
