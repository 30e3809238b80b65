/*
 * Checks that the application Robolectric builds is GameApplication and that, by the time the test
 * runs, the game and channel ids are loaded and the event reporter holds the same game id, 1001.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.method.GameApplication;
import mobi.zendanix.tj.event.EventReporter;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationLoadsConfigAndCreatesReporter() {
        assertEquals(GameApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(1001, Constants.ZENDANIX_GAME_ID);
        assertEquals("9", Constants.CHANNEL_ID);
        assertEquals(1001, EventReporter.getInstance().getGameId());
    }
}
