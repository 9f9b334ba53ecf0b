/*
 * Holds one sign record as public string fields plus a creation Date. getCreateTime formats that
 * Date as a day-only string instead of returning it, so the getter and setter for createTime use
 * different types.
 */
package velmetia.demo.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Signbean {

    public String id;
    public String vehicleId;
    public String applyCompanyName;
    public String vehicleName;
    public String applyCompanyId;
    /**
     * Stored with its full time of day; the getter drops everything below the day.
     */
    public Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * callers; the default locale and time zone apply. The result is a four-digit year, then a
     * two-digit month and a two-digit day, joined by hyphens.
     */
    public String getCreateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(createTime);
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getApplyCompanyName() {
        return applyCompanyName;
    }

    public void setApplyCompanyName(String applyCompanyName) {
        this.applyCompanyName = applyCompanyName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getApplyCompanyId() {
        return applyCompanyId;
    }

    public void setApplyCompanyId(String applyCompanyId) {
        this.applyCompanyId = applyCompanyId;
    }
}
