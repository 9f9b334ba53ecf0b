import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velmetia.demo.Screens;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.activity_fragment.SplashActivity;

/**
 * The start: the backend stand-in, the device at a position, SplashActivity launched as the
 * launcher does; prints the screen it reaches and what it shows. mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in at " + Screens.backend().url());
        Screens.device(41.1119, 123.0003);
        SplashActivity splash = Screens.start(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("velmetia.demo", SplashActivity.class.getName()));
        LoginActivity screen = Screens.open(Screens.started(splash));
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("shows: " + Screens.texts(screen));
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
