package velmetia.demo.bean;

/**
 * One request parameter: a name and its value.
 */
public class MapEntity {
    public String key;
    public String value;

    public MapEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
