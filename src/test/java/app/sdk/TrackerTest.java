/*
 * Tests Tracker end to end against a local stub server, whose MetricsEndpoints keeps each event it
 * receives as a JSON object.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import app.gpm.model.ResultCode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.MetricsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static int report(Tracker tracker, String eventId) throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        // The callback is set before reporting so the result code can't be missed; the wait is
        // capped at 20 seconds.
        tracker.setCallback((id, code) -> result.complete(code));
        tracker.reportEvent(eventId);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void eventReachesTheMetricsServerIntact() throws Exception {
        Tracker tracker = Tracker.getInstance(RuntimeEnvironment.getApplication());
        List<String> heard = new CopyOnWriteArrayList<>();
        tracker.setListener(heard::add);
        tracker.setUserId("user-7");
        // The quotes in the channel check that values survive encoding unchanged.
        tracker.setChannel("store \"a\"");
        tracker.putProperty("level", "12");
        assertEquals(ResultCode.CODE_OK, report(tracker, "level_up"));
        // The listener hears the event id exactly once.
        assertEquals(List.of("level_up"), heard);
        JsonObject event = MetricsEndpoints.events.get(MetricsEndpoints.events.size() - 1);
        assertEquals("level_up", event.get("eventId").getAsString());
        assertEquals("user-7", event.get("userId").getAsString());
        assertEquals("store \"a\"", event.get("channel").getAsString());
        // The test sets neither region nor appId; the event is expected to carry CN and the app's
        // package name.
        assertEquals("CN", event.get("region").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), event.get("appId").getAsString());
        // Properties arrive as a JSON string inside the event, so they are parsed a second time.
        JsonObject properties = JsonParser.parseString(event.get("properties").getAsString()).getAsJsonObject();
        assertEquals("12", properties.get("level").getAsString());
    }

    @Test
    public void emptyEventIdIsRefused() throws Exception {
        int before = MetricsEndpoints.events.size();
        assertEquals(ResultCode.CODE_SERVER_FAILED, report(Tracker.getDefault(), ""));
        // The unchanged event count shows the empty id was refused before anything was sent.
        assertEquals(before, MetricsEndpoints.events.size());
    }
}
