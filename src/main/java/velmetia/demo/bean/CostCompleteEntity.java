/*
 * Holds a settled cost's amount and type as text, each starting empty rather than null.
 */
package velmetia.demo.bean;

/**
 * One settled cost.
 */
public class CostCompleteEntity {

    public String money = "";
    public String type = "";

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }
}
