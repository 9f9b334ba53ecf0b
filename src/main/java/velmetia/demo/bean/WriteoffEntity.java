/*
 * Holds one fuel write-off's count, driver, station, type and unit as strings starting empty
 * rather than null; the count is not parsed.
 */
package velmetia.demo.bean;

/**
 * One fuel write-off.
 */
public class WriteoffEntity {

    public String count = "";
    public String driver = "";
    public String station = "";
    public String type = "";
    public String unit = "";

    public String getCount() {
        return count;
    }

    public String getDriver() {
        return driver;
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
