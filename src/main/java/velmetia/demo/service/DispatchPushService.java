package velmetia.demo.service;

import com.igexin.sdk.PushService;

/**
 * The push service the app starts; the push SDK's service does the work.
 */
public class DispatchPushService extends PushService {
}
