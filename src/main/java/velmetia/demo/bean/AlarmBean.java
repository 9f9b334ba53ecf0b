/*
 * Holds one alarm's latitude, longitude and GPS time, all as strings, with no parsing or checks.
 */
package velmetia.demo.bean;

/**
 * One vehicle alarm: where and when.
 */
public class AlarmBean {

    public String glatitude;
    public String glongitude;
    public String gPSTime;

    public String getGlatitude() {
        return glatitude;
    }

    public String getGlongitude() {
        return glongitude;
    }

    public String getgPSTime() {
        return gPSTime;
    }
}
