/*
 * Holds one cost's name, amount and time as strings, each starting empty rather than null; the
 * time is not parsed.
 */
package velmetia.demo.bean;

/**
 * One cost with its time.
 */
public class CostTimeEntity {

    public String name = "";
    public String money = "";
    public String time = "";

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
