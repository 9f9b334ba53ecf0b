/*
 * Bundles the values one vehicle popup shows. They are filled once through the constructor and
 * read through getters, with no setters, though the fields are public. Every value is a string, so
 * speed and mileage are not parsed or checked here.
 */
package velmetia.demo.bean;

/**
 * What the vehicle popup shows of one vehicle.
 */
public class PopCar {
    public String carId;
    public String vehicleId;
    public String time;
    public String deviceId;
    public String speed;
    public String mileage;
    public String state;
    public String location;
    public String sim;

    /**
     * The arguments are positional and all strings, so swapping two, such as speed and mileage,
     * still compiles; keep call sites in this order.
     */
    public PopCar(String carId, String vehicleId, String time, String deviceId, String speed, String mileage,
                  String state, String location, String sim) {
        this.carId = carId;
        this.vehicleId = vehicleId;
        this.time = time;
        this.deviceId = deviceId;
        this.speed = speed;
        this.mileage = mileage;
        this.state = state;
        this.location = location;
        this.sim = sim;
    }

    public String getCarId() {
        return carId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getTime() {
        return time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getMileage() {
        return mileage;
    }

    public String getState() {
        return state;
    }

    public String getLocation() {
        return location;
    }

    public String getSim() {
        return sim;
    }
}
