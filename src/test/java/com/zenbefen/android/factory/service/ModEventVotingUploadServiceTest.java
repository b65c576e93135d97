/*
 * Robolectric tests of the voting upload service, run by calling onStartCommand directly on a
 * service created through Robolectric. upload builds the start intent with photo paths, post id
 * "42", an audio path, a duration, and an upload URL on the local stub carrying an access token.
 * It then polls until the last recorded event's action ends in SUCCESS or FAIL, and checks that
 * UPLOAD_START came first and that the service stopped itself. Only events signed "bbs_sign" are
 * recorded. The tests check the progress steps, the multipart fields, the toasts and the returned
 * start mode.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dalrotia.stub.StubServer;
import com.zenbefen.android.factory.util.event.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModEventVotingUploadServiceTest {
    private StubServer server;
    /**
     * Copy-on-write, so the polling loop can read the list while events are being added.
     */
    private final List<EventBean> events = new CopyOnWriteArrayList<>();
    /**
     * Holds the start mode from the latest onStartCommand for the not-sticky test.
     */
    private int mode;

    @Before
    public void setUp() throws Exception {
        // No system property is needed here, because the upload URL travels in the intent.
        server = StubServer.start(0);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Filters to this service's sign, so other posts on the default bus cannot end the wait or
        // disturb the counts.
        if ("bbs_sign".equals(event.sign)) {
            events.add(event);
        }
    }

    /** Starts the service as startService would, and waits until it reports an end. */
    private ModEventVotingUploadService upload(ArrayList<String> photos, String audio, String duration) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModEventVotingUploadService.class)
                .putStringArrayListExtra("picUrlList", photos).putExtra("id", "42")
                .putExtra("audioUrl", audio).putExtra("duration", duration)
                .putExtra("uploadUrl", server.url() + "voting/post/upload?access_token=t1");
        // Only create() is run. The start command is then given by hand with flags 0 and start id
        // 1, as the system would do for a first start.
        ModEventVotingUploadService service = Robolectric.buildService(ModEventVotingUploadService.class, intent).create().get();
        mode = service.onStartCommand(intent, 0, 1);
        // Waits up to 20 seconds. last() returns "" until an event arrives, so the loop keeps
        // going until a terminal action shows up. On a timeout, the assertions below fail instead.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !last().endsWith("SUCCESS") && !last().endsWith("FAIL"); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // get(0) throws if no event arrived at all.
        assertEquals("EVENTBUS_ACTION_UPLOAD_START", events.get(0).action);
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private String last() {
        // An empty string when nothing was recorded, so the endsWith checks stay false.
        return events.isEmpty() ? "" : events.get(events.size() - 1).action;
    }

    private static File file(String name, int size) throws Exception {
        File file = File.createTempFile(name, ".bin");
        file.deleteOnExit();
        byte[] data = new byte[size];
        // Every byte equals the name's first character, so files of different names differ in
        // content. For example, all of "photo" is the byte for 'p'.
        Arrays.fill(data, (byte) name.charAt(0));
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void photosAndAudioArePostedWithProgressInStepsOfFiveThenSuccessWithNotice() throws Exception {
        // 1 << 20 is 1,048,576 bytes, which is large enough to span many progress steps.
        File big = file("photo", 1 << 20), small = file("second", 100), audio = file("audio", 300);
        // The empty path in slot 1 is skipped, but slot 2 keeps its index (photos[2], with no
        // photos[1]). The duration "65400" is sent as "65", which means 65.4 becomes 65.
        upload(new ArrayList<>(Arrays.asList(big.getPath(), "", small.getPath())), audio.getPath(), "65400");
        assertEquals("EVENTBUS_ACTION_UPLOAD_SUCCESS", last());
        assertEquals("发布成功，等待审核，获得6积分", ShadowToast.getTextOfLatestToast());
        List<Object> rates = new ArrayList<>();
        for (EventBean event : events) {
            if (event.action.equals("EVENTBUS_ACTION_UPLOAD_RATE")) {
                rates.add(event.object);
            }
        }
        // Expects 20 RATE events with the values 5, 10, …, 100 as Integers. Skipped or repeated
        // steps fail the list equality.
        List<Object> steps = new ArrayList<>();
        for (int p = 5; p <= 100; p += 5) {
            steps.add(p);
        }
        assertEquals(steps, rates);
        Map<String, StubServer.Part> post = server.spotVoting.posts.get(0);
        assertEquals("42", post.get("post_id").text());
        assertArrayEquals(Files.readAllBytes(big.toPath()), post.get("photos[0]").data);
        assertFalse(post.containsKey("photos[1]"));
        assertArrayEquals(Files.readAllBytes(small.toPath()), post.get("photos[2]").data);
        // Only the length is compared for the audio; the photos are compared byte for byte.
        assertEquals(300, post.get("audios[]").data.length);
        assertEquals("65", post.get("audios_info[]").text());
    }

    @Test
    public void errorTextAnswerEndsInFailWithThatText() throws Exception {
        // With no photos, no audio and no duration, the run must end in FAIL with the
        // request-media notice as the toast.
        upload(new ArrayList<>(), null, null);
        assertEquals("EVENTBUS_ACTION_UPLOAD_FAIL", last());
        assertEquals("请上传图片、视频或音频", ShadowToast.getTextOfLatestToast());
        // The stub recorded no post for this run.
        assertTrue(server.spotVoting.posts.isEmpty());
    }

    @Test
    public void notStickySoAKilledProcessBringsNoNullIntent() throws Exception {
        upload(new ArrayList<>(), null, null);
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed, so it never receives a null intent.
        assertEquals(Service.START_NOT_STICKY, mode);
    }
}
