package velmetia.demo.bean;

/**
 * A vehicle to choose: its id and plate number.
 */
public class CarBean {

    public String id;
    public String number;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
