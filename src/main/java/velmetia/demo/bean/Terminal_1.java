/*
 * Holds a terminal's settings (reporting interval, speed and stop limits, password, sleep time,
 * location mode, camera size) on top of the connection data set through the ConnectBean
 * constructor. The class is Parcelable and also declared Serializable. The static cameraSize(int)
 * and locationMode(int) turn a selection index into a stored value, and the instance methods of
 * the same names turn the stored value back into an index. writeToParcel and the Parcel
 * constructor must keep the same field order, and neither one touches superclass state.
 */
package velmetia.demo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zendenor.car.socket.fhtutil.ConnectBean;

import java.io.Serializable;

public class Terminal_1 extends ConnectBean  implements Serializable, Parcelable {
    protected int terminalState;
    long  mileage=0;

    /**
     * 上传频率
     */
    int interval=60;
    /**
     * 最大速度
     */
    int maxSpeed=120;
    /**
     * 超速时间
     */
    int maxSpeedTime=5;
    /**
     * 超时停车速度
     */
    int maxStaticSpeed=0;
    /**
     * 超时停车时间
     */
    int maxStaticTime=4*60*60;

    /**
     * 密码
     */
    String pd="YOUR_SYSTEM_PASSWORD";

    /**
     * 休息时间
     */
    int sleepTime=2*60;


    /**
     * Holds a single bit flag: 1, 2, 4 or 8. The default 8 decodes to index 3 in locationMode().
     */
    byte locationMode=8;


    /**
     * The default 5 is what the static cameraSize(1) returns, and it decodes to index 1.
     */
    int cameraSize=5;


    /**
     * Index 0 gives 10, index 1 gives 5, and any other index falls through to 1. The instance
     * cameraSize() maps these back: 10 gives 0, 5 gives 1, 1 gives 2.
     */
    public static int cameraSize(int index){
        int size=1;
        switch (index){
            case 0:
                size=10;
                break;
            case 1:
                size=5;
                break;
        }
        return size;

    }


    /**
     * Index 0 gives 1, 2 gives 4, and 3 gives 8; index 1 and any unlisted index keep the default
     * 2, which locationMode() decodes back to 1.
     */
    public static  byte  locationMode(int index){
        int mode=2;
        switch (index){
            case 0:
                mode=1;      //只采用北斗
                break;
            case 1:
                break;
            case 2:
                mode=4;     //GPS
                break;
            case 3:
                mode=8;        //北斗优先
                break;
        }
        return  (byte)mode;
    }
    public Terminal_1() {
    }


    public Terminal_1(String ip, String phone, int port) {
        super(ip, phone, port);

    }

    public int getTerminalState() {
        return terminalState;
    }

    public void setTerminalState(int terminalState) {
        this.terminalState = terminalState;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getMaxSpeedTime() {
        return maxSpeedTime;
    }

    public int getMaxStaticSpeed() {
        return maxStaticSpeed;
    }

    public int getMaxStaticTime() {
        return maxStaticTime;
    }

    public String getPd() {
        return pd;
    }


    public int getSleepTime() {
        return sleepTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxSpeedTime(int maxSpeedTime) {
        this.maxSpeedTime = maxSpeedTime;
    }

    public void setMaxStaticSpeed(int maxStaticSpeed) {
        this.maxStaticSpeed = maxStaticSpeed;
    }

    public long getMileage() {
        return mileage;
    }


    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public void setMaxStaticTime(int maxStaticTime) {
        this.maxStaticTime = maxStaticTime;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }


    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public String toString() {
        // The output omits terminalState, locationMode and cameraSize.
        return "Terminal [" +
                 ", mileage=" + mileage +
                ", interval=" + interval +
                ", maxSpeed=" + maxSpeed +
                ", maxSpeedTime=" + maxSpeedTime +
                ", maxStaticSpeed=" + maxStaticSpeed +
                ", maxStaticTime=" + maxStaticTime +
                ", pd=" + pd +
                ", sleepTime=" + sleepTime +
                ", toString()=" + super.toString() +
                "]";
    }

    /**
     * Tests bits from lowest to highest, so the lowest set bit wins. For example, 0x0C decodes to
     * 2, not 3. A value with none of the four bits set, such as 0, returns 1.
     */
    public int locationMode(){
        int  result=1;
        if((locationMode&0x01) >0){
            result=0 ;
        }else if((locationMode&0x02) >0){
            result=1 ;
        }else if((locationMode&0x04)> 0){
            result=2 ;
        }else if((locationMode&0x08)> 0){
            result=3 ;
        }

        return  result;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with terminalState between pd and
     * sleepTime. A field added to one method must be added at the same position in the other, or
     * every later value shifts.
     */
    protected Terminal_1(Parcel in) {

        mileage = in.readLong();
        interval = in.readInt();
        maxSpeed = in.readInt();
        maxSpeedTime = in.readInt();
        maxStaticSpeed = in.readInt();
        maxStaticTime = in.readInt();
        pd = in.readString();
        terminalState = in.readInt();
        sleepTime = in.readInt();
        locationMode = in.readByte();
        cameraSize=in.readInt();
    }

    /**
     * Parcelable requires this creator; it delegates to the protected Parcel constructor.
     */
    public static final Creator<Terminal_1> CREATOR = new Creator<Terminal_1>() {
        @Override
        public Terminal_1 createFromParcel(Parcel in) {
            return new Terminal_1(in);
        }

        @Override
        public Terminal_1[] newArray(int size) {
            return new Terminal_1[size];
        }
    };

    public  byte getLocationMode(){
        return locationMode;
    }


    /**
     * Values above 5 give 0, 2 through 5 give 1, and 1 or below give 2. For example, 10 gives 0, 5
     * gives 1 and 1 gives 2, inverting the static cameraSize(int).
     */
    public int cameraSize(){
        int size=2;
        if(cameraSize>5){
            size=0;
        }else  if(cameraSize>1){
            size=1;
        }else {
            size=2;
        }
        return size;
    }

    public int getCameraSize() {
        return cameraSize;
    }

    public void setCameraSize(int cameraSize) {
        this.cameraSize = cameraSize;
    }

    public void setLocationMode(byte locationMode) {
        this.locationMode = locationMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No superclass method is called here, so the ip, phone and port handed to ConnectBean are not
     * written and not restored by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mileage);
        dest.writeInt(interval);
        dest.writeInt(maxSpeed);
        dest.writeInt(maxSpeedTime);
        dest.writeInt(maxStaticSpeed);
        dest.writeInt(maxStaticTime);
        dest.writeString(pd);
        dest.writeInt(terminalState);
        dest.writeInt(sleepTime);
        dest.writeByte(locationMode);
        dest.writeInt(cameraSize);

    }

}
