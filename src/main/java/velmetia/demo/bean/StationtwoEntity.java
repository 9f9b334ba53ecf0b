package velmetia.demo.bean;

/**
 * A station a vehicle has joined.
 */
public class StationtwoEntity {

    public String id;
    public String station;

    public String getId() {
        return id;
    }

    public String getStation() {
        return station;
    }
}
