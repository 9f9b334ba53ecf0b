/*
 * A nearby station's name and coordinates. Unlike most beans here, the coordinates are doubles,
 * which read 0 when unset.
 */
package velmetia.demo.bean;

/**
 * A station near the device.
 */
public class StationnearBean {

    public double latitude;
    public double longitude;
    public String name;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}
