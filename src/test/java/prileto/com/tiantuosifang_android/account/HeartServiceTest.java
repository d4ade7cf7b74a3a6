/*
 * Swaps the service's private Timer, by reflection, for one that records each task and delay
 * instead of running it, then fires the recorded tasks by hand. Three rounds are checked: a good
 * re-login changes the token; a wrong stored password keeps the old token and shows the refusal; a
 * stopped server fails the request. Each round must still schedule one more two-hour task, so the
 * delay list grows by one each time.
 */
package prileto.com.tiantuosifang_android.account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HeartService re-logs in when its two-hour timer fires, takes the new token and sets the timer again,
 * also after a refusal or a failed request. */
public class HeartServiceTest extends AccountTestBase {

    /** The service's java.util.Timer runs on wall-clock time: this one keeps the tasks so the test fires them. */
    private static class HandTimer extends Timer {
        /**
         * Index n holds the task from the n-th schedule call; the test runs tasks.get(n) to fire
         * round n.
         */
        final List<TimerTask> tasks = new ArrayList<>();
        final List<Long> delays = new ArrayList<>();

        HandTimer() {
            // true makes the Timer's own thread a daemon, so it cannot keep the test JVM alive.
            super(true);
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            tasks.add(task);
            delays.add(delay);
        }
    }

    @Test
    public void timerReLoginRefreshesTokenAndKeepsTheTimerGoing() throws Exception {
        logIn();
        String oldToken = DateInterface.accessToken;
        ServiceController<HeartService> service = Robolectric.buildService(HeartService.class);
        Field field = HeartService.class.getDeclaredField("timer");
        field.setAccessible(true);
        ((Timer) field.get(service.get())).cancel();
        HandTimer timer = new HandTimer();
        field.set(service.get(), timer);
        service.create().startCommand(0, 1);
        // 7200000 ms is 2 × 60 × 60 × 1000, two hours.
        assertEquals(Arrays.asList(7200000L), timer.delays);

        // The task runs on the test thread but its login reply arrives asynchronously, hence the
        // wait on the token changing.
        timer.tasks.get(0).run();
        waitUntil("a new token", () -> !oldToken.equals(DateInterface.accessToken));
        assertTrue(tokenWorks(DateInterface.accessToken));
        assertEquals(Arrays.asList(7200000L, 7200000L), timer.delays);

        String token = DateInterface.accessToken;
        // pwd is what the re-login signs with. Setting it to the hash of a wrong password makes
        // the server refuse.
        DateInterface.pwd = hashed("654321");
        timer.tasks.get(1).run();
        waitUntil("the refusal", () -> toast() != null);
        assertEquals("账号或密码错误", toast());
        assertEquals(token, DateInterface.accessToken);
        assertEquals(Arrays.asList(7200000L, 7200000L, 7200000L), timer.delays);

        server.stop();
        // Clears the refusal toast from the round before, so toast() != null waits for the new
        // failure message.
        ShadowToast.reset();
        timer.tasks.get(2).run();
        waitUntil("the network failure", () -> toast() != null);
        // Four delays: the start plus one for each of the three runs.
        assertEquals(4, timer.delays.size());
        timer.cancel();
    }
}
