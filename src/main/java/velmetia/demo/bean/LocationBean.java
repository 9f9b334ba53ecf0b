/*
 * Carries one vehicle position report through read-only getters. Latitude, longitude, speed and
 * direction are strings, so a caller must parse them before use. Any of them can be null when the
 * source left it out.
 */
package velmetia.demo.bean;

/**
 * A vehicle position; every value is text, numbers included.
 */
public class LocationBean {

    public String latitude;
    public String longitude;
    public String speed;
    public String direction;
    public String vehicleNo;
    public String gPSTime;
    public String address;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDirection() {
        return direction;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getgPSTime() {
        return gPSTime;
    }

    public String getAddress() {
        return address;
    }
}
