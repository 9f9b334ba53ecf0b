package velmetia.demo.bean;

/**
 * An id and a name shown in a spinner (alarm types, vehicle groups).
 */
public class EventtypeEntity {
    public String typeId;
    public String name;

    public EventtypeEntity(String typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
