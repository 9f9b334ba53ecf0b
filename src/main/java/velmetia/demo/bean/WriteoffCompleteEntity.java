/*
 * Holds a completed fuel write-off's count, station, type and unit as strings starting empty;
 * unlike WriteoffEntity it has no driver.
 */
package velmetia.demo.bean;

/**
 * One completed fuel write-off.
 */
public class WriteoffCompleteEntity {

    public String count = "";
    public String station = "";
    public String type = "";
    public String unit = "";

    public String getCount() {
        return count;
    }

    public String getStation() {
        return station;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }
}
