/*
 * Holds one shift's driver and its start and end times as strings, each starting empty rather than
 * null.
 */
package velmetia.demo.bean;

/**
 * One shift.
 */
public class DutiesEntity {

    public String driver = "";
    public String startDatetime = "";
    public String endDatetime = "";

    public String getDriver() {
        return driver;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }
}
