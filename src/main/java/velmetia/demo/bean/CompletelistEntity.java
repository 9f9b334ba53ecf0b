/*
 * Holds one completed order's fields as strings with getters only; each stays null until set.
 */
package velmetia.demo.bean;

/**
 * One completed order.
 */
public class CompletelistEntity {

    public String id;
    public String bill;
    public String goods;
    public String state;
    public String datetime;
    /**
     * Spelled capccity, unlike capacity elsewhere; a name-based fill must use this spelling.
     */
    public String capccity;
    public String unit;

    public String getId() {
        return id;
    }

    public String getBill() {
        return bill;
    }

    public String getGoods() {
        return goods;
    }

    public String getState() {
        return state;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getCapccity() {
        return capccity;
    }

    public String getUnit() {
        return unit;
    }
}
