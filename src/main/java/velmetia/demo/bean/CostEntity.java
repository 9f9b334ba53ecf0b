/*
 * Holds one cost's name, amount and type as text, each starting empty rather than null.
 */
package velmetia.demo.bean;

/**
 * One cost.
 */
public class CostEntity {

    public String name = "";
    public String money = "";
    public String type = "";

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }
}
