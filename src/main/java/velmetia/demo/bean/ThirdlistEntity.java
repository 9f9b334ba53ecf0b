/*
 * Holds one row of the vehicle list: id, plate number, review state, video device id, and length
 * and type names.
 */
package velmetia.demo.bean;

/**
 * One vehicle of the vehicle list; pass is 1 reviewed, 0 pending, else refused.
 */
public class ThirdlistEntity {

    public String id;
    public String number;
    /**
     * An int, unlike the string fields, so a missing value reads as 0, the same as pending.
     */
    public int pass;
    public String videoDeviceId;
    public String lengthName;
    public String typeName;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getPass() {
        return pass;
    }

    public String getVideoDeviceId() {
        return videoDeviceId;
    }

    public String getLengthName() {
        return lengthName;
    }

    public String getTypeName() {
        return typeName;
    }
}
