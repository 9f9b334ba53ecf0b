/*
 * Holds one vehicle of a group: its id, plate number, group id, brand and weight, all strings with
 * getters and setters. groupId refers to a group only by its id. Nothing here checks that the
 * group exists or parses the weight.
 */
package velmetia.demo.bean;

/**
 * One vehicle of a group.
 */
public class GroupcardetailedEntity {

    public String id;
    public String number;
    public String groupId;
    public String brand;
    public String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
