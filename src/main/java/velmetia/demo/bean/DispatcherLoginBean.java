package velmetia.demo.bean;

/**
 * The token that log-in gives.
 */
public class DispatcherLoginBean {

    public String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
