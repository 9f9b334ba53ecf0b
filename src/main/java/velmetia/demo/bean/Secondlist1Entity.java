/*
 * Holds one delivery offer as strings with read-only getters. The start and the end are each split
 * into province, city, area and street address. Then come the cargo with its amount and unit, the
 * price, the contact, the creator and the vehicle requirements. Every field is null until set,
 * including capacity and money, which are kept as text.
 */
package velmetia.demo.bean;

/**
 * One delivery (freight offer), as the deliveries lists and the delivery detail carry it.
 */
public class Secondlist1Entity {

    public String id;
    public String startProvince;
    public String startCity;
    public String startArea;
    /**
     * Only the street part; province, city and area sit in their own fields.
     */
    public String startAddress;
    public String endProvince;
    public String endCity;
    public String endArea;
    public String endAddress;
    public String cargoName;
    /**
     * Read together with unit; a caller that does arithmetic must parse it and handle null.
     */
    public String capacity;
    public String unit;
    public String description;
    public String createUserName;
    public String createTime;
    /**
     * Text, not a number; a caller that compares or sums prices must parse it first.
     */
    public String money;
    public String contact;
    public String vehicleLengthName;
    public String vehicleCarriageName;
    public String vehicleTypeName;

    public String getId() {
        return id;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getStartArea() {
        return startArea;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndArea() {
        return endArea;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getCargoName() {
        return cargoName;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }

    public String getContact() {
        return contact;
    }

    public String getVehicleLengthName() {
        return vehicleLengthName;
    }

    public String getVehicleCarriageName() {
        return vehicleCarriageName;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }
}
