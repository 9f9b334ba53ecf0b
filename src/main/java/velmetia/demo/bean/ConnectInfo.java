package velmetia.demo.bean;

/**
 * The answer to one request: whether the server took it (a 2xx status) and the body it sent, also
 * on a failure status.
 */
public class ConnectInfo {
    public boolean isSuccess;
    public String result;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResult() {
        return result;
    }
}
