/*
 * Robolectric tests of the spot-creation screen, driven through real clicks and dialogs against a
 * local StubServer. Before each test the stub starts on a free port, its address goes into the
 * "app.server" system property, and the test registers on the default EventBus; after each test
 * all three are undone. open builds the screen with or without a "sign" extra, pick fills and
 * confirms the date-time dialog of one row, and assertCreateToast presses create and reads the
 * latest toast. One test walks the form's checks in the order they fire. The other fills a valid
 * form, supplies a cover through a faked chooser result, waits for the event that follows the
 * upload, checks every multipart field the stub recorded, and checks that the screen finishes one
 * second later.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.dalrotia.stub.StubServer;
import com.zenbefen.android.factory.modspotbase.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModSpotCreateSpotActivityTest {
    /**
     * A fresh stub per test, so the spots it records start empty.
     */
    private StubServer server;
    /**
     * A copy-on-write list, so the polling loop on the test thread can read it while an event is
     * added from whichever thread posted it.
     */
    private final List<EventBean> events = new CopyOnWriteArrayList<>();
    /**
     * Next year, so the picked date of 4 March is after today whenever the test runs; in 2030, for
     * example, the tests pick 2031/03/04.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub take any free port, and url() then reports the port it actually
        // got.
        server = StubServer.start(0);
        // Set before any screen is opened, since each test opens its screen after setUp.
        System.setProperty("app.server", server.url());
        // Registration is what routes EventBean posts to onEvent; tearDown unregisters so the
        // default bus drops this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters first, so no event from a finished upload lands in this instance while the
        // stub shuts down.
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("app.server");
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Keeps every EventBean unfiltered, in posting order; the second test reads only the first
        // one.
        events.add(event);
    }

    /**
     * A null sign leaves the extra off entirely. The tests show that without it the device and
     * comment sections are GONE, and with "spot" they are VISIBLE.
     */
    private static Activity open(String sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModSpotCreateSpotActivity.class);
        if (sign != null) {
            intent.putExtra("sign", sign);
        }
        // setup() runs create, start and resume, so views and click handlers are live when this
        // returns.
        return Robolectric.buildActivity(ModSpotCreateSpotActivity.class, intent).setup().get();
    }

    /** Opens the time picker of the given row and confirms day 4 of March next year at hour:minute. */
    private void pick(Activity activity, int row, int hour, int minute) {
        // Clicking the row opens the picker dialog, which the next line takes as the most recent
        // dialog.
        activity.findViewById(row).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The values are in the same order as the tags. Month 3 and day 4 produce the label text
        // "03月04日" that the second test checks.
        int[] values = {year, 3, 4, hour, minute};
        String[] tags = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; i < tags.length; i++) {
            ((NumberPicker) picker.findViewWithTag(tags[i])).setValue(values[i]);
        }
        // The dialog's value only reaches the row once the view tagged "sure" is clicked.
        picker.findViewWithTag("sure").performClick();
    }

    private static void assertCreateToast(Activity activity, String toast) {
        // Pressing create on an incomplete form is expected to stop at the first failed check and
        // toast it.
        activity.findViewById(R.id.spot_create_spot).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksRunInOrderAndSectionsStayHiddenWithoutModuleSetting() {
        Activity activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.spot_create_show_device_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spot_comment_layout).getVisibility());
        // With nothing filled in, the start time is the first check.
        assertCreateToast(activity, "请选择开始时间");
        pick(activity, R.id.spot_start_time_layout, 10, 0);
        assertCreateToast(activity, "请选择结束时间");
        // An end of 9:00 on the same day as a 10:00 start makes the end come before the start.
        pick(activity, R.id.spot_end_time_layout, 9, 0);
        assertCreateToast(activity, "结束时间不能早于开始时间");
        // 10:04 is 4 minutes after the start and is rejected as too short. 10:05, 5 minutes after,
        // passes on to the title check.
        pick(activity, R.id.spot_end_time_layout, 10, 4);
        assertCreateToast(activity, "时间间隔太短");
        pick(activity, R.id.spot_end_time_layout, 10, 5);
        assertCreateToast(activity, "请填写标题");
        ((EditText) activity.findViewById(R.id.spot_title)).setText("春游");
        assertCreateToast(activity, "请添加封面");
        // The checks stopped at the missing cover, so the stub recorded no spot.
        assertTrue(server.spotVoting.spots.isEmpty());
    }

    @Test
    public void validFormPostsSpotThenEventAndFinishAfterOneSecond() throws Exception {
        // With "spot" as the sign, the event posted after the upload is expected to carry that
        // same sign back.
        Activity activity = open("spot");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spot_create_show_device_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spot_comment_layout).getVisibility());
        pick(activity, R.id.spot_start_time_layout, 10, 0);
        pick(activity, R.id.spot_end_time_layout, 11, 30);
        // The end label shows month and day zero-padded and the time in 24-hour form.
        assertEquals("03月04日 11:30", ((TextView) activity.findViewById(R.id.spot_end_time)).getText().toString());
        ((EditText) activity.findViewById(R.id.spot_title)).setText("春游");
        // These clicks and switches map to the expected fields below. style2 gives style "1", the
        // device option gives film_device "2", reward on gives is_reward "1", and comment off
        // gives is_comment "0".
        activity.findViewById(R.id.spot_show_style2_tv).performClick();
        activity.findViewById(R.id.spot_device_device_tv).performClick();
        ((Switch) activity.findViewById(R.id.spot_reward_switch)).setChecked(true);
        ((Switch) activity.findViewById(R.id.spot_comment_switch)).setChecked(false);

        activity.findViewById(R.id.spot_cover).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The captured request is needed so that receiveResult can answer the same request the
        // screen started.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        byte[] cover = "cover-bytes".getBytes();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(cover));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // Choosing a cover hides the add-cover prompt.
        assertEquals(View.GONE, activity.findViewById(R.id.spot_add_cover_layout).getVisibility());

        activity.findViewById(R.id.spot_create_spot).performClick();
        // Polls for up to 10 seconds. Idling the main looper runs work posted back to it, and the
        // 20 ms sleeps give the request thread time to finish.
        for (long end = System.currentTimeMillis() + 10000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("UpdataMySpotList", events.get(0).action);
        assertEquals("spot", events.get(0).sign);
        // The first spot the stub received, as a map from form field name to part.
        Map<String, StubServer.Part> spot = server.spotVoting.spots.get(0);
        assertArrayEquals(cover, spot.get("indexpic").data);
        // Pairs of field name and expected text. The times are sent as year/MM/dd HH:mm:ss, so the
        // 10:00 and 11:30 picks appear as "…/03/04 10:00:00" and "…/03/04 11:30:00".
        String[] expected = {"title", "春游", "start_time", year + "/03/04 10:00:00", "end_time", year + "/03/04 11:30:00",
                "style", "1", "is_reward", "1", "film_device", "2", "is_comment", "0"};
        for (int i = 0; i < expected.length; i += 2) {
            // The field name serves as the assertion message, so a failure names the field.
            assertEquals(expected[i], expected[i + 1], spot.get(expected[i]).text());
        }
        // The event has already arrived, yet the screen is not finishing, so the finish is
        // delayed.
        assertFalse(activity.isFinishing());
        // Advancing the main looper's clock by 1000 ms runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }
}
