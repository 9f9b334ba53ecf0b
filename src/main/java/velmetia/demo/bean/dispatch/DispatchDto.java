package velmetia.demo.bean.dispatch;

/**
 * A dispatch task: where to load and unload, and whether the vehicle has reached each.
 */
public class DispatchDto {
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public boolean startJump;
    public boolean endJump;

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public boolean isStartJump() {
        return startJump;
    }

    public boolean isEndJump() {
        return endJump;
    }
}
