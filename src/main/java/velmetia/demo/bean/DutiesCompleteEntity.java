/*
 * Holds one completed shift's start and end times, settlement, bill, wage, deduction and reason,
 * all as strings that start empty rather than null. Nothing here parses the times or amounts, or
 * checks that the end follows the start.
 */
package velmetia.demo.bean;

/**
 * One completed shift and its pay.
 */
public class DutiesCompleteEntity {

    public String startDatetime = "";
    public String endDatetime = "";
    public String settle = "";
    public String bill = "";
    public String wage = "";
    public String deduction = "";
    public String reason = "";

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getSettle() {
        return settle;
    }

    public String getBill() {
        return bill;
    }

    public String getWage() {
        return wage;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getReason() {
        return reason;
    }
}
