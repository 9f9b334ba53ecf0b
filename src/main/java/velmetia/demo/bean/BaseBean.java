package velmetia.demo.bean;

/**
 * The fields every legacy reply carries: result (1 is success) and the message.
 */
public class BaseBean {
    public int result;
    public String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
