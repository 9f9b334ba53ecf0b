package velmetia.demo.service;

import android.content.Context;
import android.os.Message;

import java.nio.charset.Charset;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import velmetia.demo.application.DemoApplication;

/**
 * Receives the pushes: each payload, a JSON {type, id, title, content}, goes to the application's
 * handler.
 */
public class DispatchIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Message message = new Message();
        message.what = 0;
        message.obj = new String(msg.getPayload(), Charset.forName("UTF-8"));
        DemoApplication.sendMessage(message);
    }
}
