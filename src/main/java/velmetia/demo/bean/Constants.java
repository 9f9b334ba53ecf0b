/*
 * Holds shared constants: relative storage paths, message IDs exchanged with the remote center,
 * bit flags and masks for a packed terminal state word, and single-byte remote command codes. Each
 * mask is the bitwise complement of its flag group, so ANDing a state word with the mask clears
 * that group and keeps every other bit.
 */
package velmetia.demo.bean;

public class Constants {
    public static final String PATH_Data="client/location/data/";
    public static final String PATH_TTS="client/location/tts/";
    public static final String PATH_DB="client/location/db/";
    public static final String PATH_LOG="client/location/log/";
    public static final String PATH_PICTURE="owner/camera/picture/";
    public static final String PATH_CAMRA_IMAGE="";

    //下发中心控制状态
    public static final  int   TO_REMOTE_ID_LOCATION_MODE=0x0001;

    public static final  int   TO_REMOTE_ID_TERMINAL_STATE=0x0002;
    public static final   int TO_REMOTE_TERMINAL_State_ChildID_Good=0x00001;//满货 或者空货
    public static final   int TO_REMOTE_TERMINAL_State_ChildID_powerOff=0x00002;//关机
    public static final  int FROM_REMOTE_ID_TERMINAL_STATE=0xff00;

    public static final  int TO_REMOTE_ID_TEXT_POSITIVE=0x0003;

    public static final  int TO_REMOTE_ID_LOCATION_TYPE=0x0004;
    /**
     * The high bit is set, so as a Java int this value is negative; ordering comparisons against
     * it behave differently from equality checks.
     */
    public static final  int TO_MAIN_ID_POWERON=0xE0000001;

    /**
     * Clears bits 8 and 9 (0x00000300) of the state word and keeps all others.
     */
    public static final    int State_Good_Mask	    =0xFFFFFCFF;

    public static final  int Warm_Danger	    =0x00000008;

    /**
     * Equals ~Warm_Danger, so ANDing with it clears only the 0x08 bit.
     */
    public static final  int Warm_Danger_Mask	    =0xFFFFFFF7;

    /**
     * Clears bits 27 to 29 (0x38000000), which are exactly the REST, GOODS_LESS and GOODS_MORE
     * reasons below; after clearing, the reason bits equal State_PowerOff_Reason_NORMAL.
     */
    public static final  int State_PowerOff_Reason_Mask	    =0xC7FFFFFF;

    public static final  int State_PowerOff_Reason_REST	=  0x08000000;

    public static final  int State_PowerOff_Reason_GOODS_MORE	    = 0x20000000;

    public static final  int State_PowerOff_Reason_GOODS_LESS	    = 0x10000000;

    public static final  int State_PowerOff_Reason_NORMAL	     =0x00000000;



    public static final byte REMOTE_TEST_TTS                 =(byte) 0xfa  ;

    public static final byte REMOTE_LOCATION_REQUEST_ONCE    = (byte) 0xfb  ;


    public static final byte REMOTE_GOODS_LESS                 =(byte) 0x49  ; //'I'

    public static final byte REMOTE_GOODS_MORE                 =(byte) 0x46  ; //'F'


    public static final String  AD_IMAGE_PATH="jicha/adImage";
}
