/*
 * Robolectric tests of CommunityChatActivity against an in-process StubServer. setUp starts a
 * fresh stub, points the app.server property at it and signs in user 1 with token-1, and open()
 * shows a conversation and waits for its first page. Tests then drive views and intents and check
 * both the adapter and what the stub stored in rows, files and friends. Delayed work on the main
 * looper, such as the message poll these tests expect 10 s after a load, runs only when idleFor()
 * moves the clock. Network replies come from other threads, so waitFor() idles repeatedly until
 * they land.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrotia.stub.StubServer;
import com.zenbefen.android.factory.adapter.CommunityChatAdapter;
import com.zenbefen.android.factory.fileupload.FileUploadService;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityChatActivityTest {
    private StubServer server;
    private ActivityController<CommunityChatActivity> controller;
    private CommunityChatActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The port is whatever start(0) gives; failedHistoryLoadKeepsOnePollingChain reads it back
        // from url() to restart on the same one.
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        // User 1 is the signed-in side; push() acts as other users sending to "1".
        Variable.SETTING_USER_ID = "1";
        Variable.SETTING_USER_TOKEN = "token-1";
    }

    @After
    public void tearDown() {
        // Every test calls open() first, without which controller would be null here; the activity
        // is destroyed before the stub stops.
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("app.server");
    }

    private void open(String userId, String nickname) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityChatActivity.class)
                .putExtra("user_id", userId).putExtra("nickname", nickname).putExtra("sign", "community");
        // setup() runs create, start, resume and a first layout. The first page then arrives
        // asynchronously, hence the wait for a non-empty adapter.
        controller = Robolectric.buildActivity(CommunityChatActivity.class, intent).setup();
        activity = controller.get();
        list = ((RecyclerViewLayout) activity.findViewById(R.id.chat_recycler)).getRecyclerview();
        waitFor(() -> count() > 0);
    }

    private int count() {
        return ((CommunityChatAdapter) list.getAdapter()).getAdapterItemCount();
    }

    /**
     * Gives the condition at most 10 s of wall time, then fails with "timed out". Each round runs
     * the main looper's due tasks without moving its clock and sleeps 20 ms so replies from
     * network threads can be posted. Since the clock stays put, waitFor() alone never brings on a
     * poll.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(int position, int id) {
        // Without a layout pass, the holder for a position can be null; a 20000 px tall list gives
        // every row the tests reach a holder, e.g. position 12 after history loads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private Map<String, Object> lastRow() {
        // The newest entry in the stub's message rows, i.e. the last message the app sent.
        return server.community.rows.get(server.community.rows.size() - 1);
    }

    private Intent nextStarted() {
        // Each call takes one intent off the activity's started queue, so the calls match the
        // starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Another user sends a text through the API. */
    private void push(String token, String to, String message) throws Exception {
        // The body is not URL-encoded, so to and message must contain no &, = or %.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "community/message/push?access_token=" + token).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=" + to + "&message=" + message).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status sends the request, and asserting 200 fails here rather than in a
        // later timed-out wait.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void firstPagePollAndHistory() throws Exception {
        open("2", "陈二");
        assertEquals(10, count());
        assertEquals("拍得不错", ((TextView) row(8, R.id.community_chat_other_msg)).getText().toString());
        push("token-2", "1", "hello");
        // Nine seconds falls short of the poll, so the pushed message is not shown yet. The next
        // second reaches the 10 s mark, and the poll reply adds it as position 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(10, count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> count() == 11);
        assertEquals("hello", ((TextView) row(10, R.id.community_chat_other_msg)).getText().toString());
        ((RecyclerViewLayout) activity.findViewById(R.id.chat_recycler)).autoRefresh();
        // The pull runs a history load that puts two older messages in front, so 11 becomes 13 and
        // the oldest is now position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> count() == 13);
        assertEquals("早上好", ((TextView) row(0, R.id.community_chat_other_msg)).getText().toString());
        // The avatar opens the sender's home page
        row(0, R.id.community_chat_avatar).performClick();
        Intent home = nextStarted();
        assertEquals("community://CommunityHomePage", home.getDataString());
        assertEquals("2", home.getStringExtra("user_id"));
    }

    @Test
    public void sendText() throws Exception {
        open("2", "陈二");
        EditText input = activity.findViewById(R.id.input_et);
        View send = activity.findViewById(R.id.show_btn);
        input.setText("在吗");
        // Typing swaps the image button for the send button; sending clears the input and swaps
        // them back.
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.show_img).getVisibility());
        send.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
        waitFor(() -> "在吗".equals(lastRow().get("message")));
        assertEquals("2", lastRow().get("to"));
    }

    @Test
    public void sendImageWithProgress() throws Exception {
        open("2", "陈二");
        activity.findViewById(R.id.show_img).performClick();
        // Item 1 of the chooser opens the picker, which is asked for at most 10 images.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent picker = nextStarted();
        assertEquals(ImagesSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(10, picker.getIntExtra("camera_image_max_num", 0));

        File image = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[300_000]);
        // Posting the path on the community event channel stands in for the picker's result, and
        // the activity answers by starting FileUploadService.
        EventUtil.getInstance().post("community", Bimp.imageSelectedAction, List.of(image.getPath()));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the test creates the service and runs its
        // command itself.
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        waitFor(() -> "2".equals(lastRow().get("mtype")));
        ProgressBar bar = activity.findViewById(R.id.send_pressbar);
        waitFor(() -> bar.getVisibility() == View.GONE);
        // The bar ends hidden but keeps a partial value, showing that intermediate upload progress
        // was set on it.
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
        assertEquals(300_000, server.community.files.values().iterator().next().length);
        // the next poll shows it; the image opens the viewer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds reach the next poll, which adds the sent image as position 10.
        waitFor(() -> count() == 11);
        row(10, R.id.community_chat_other_image).performClick();
        Intent viewer = nextStarted();
        assertEquals("community://ImageViewer", viewer.getDataString());
        assertEquals(((List<?>) lastRow().get("imgs")).get(0), viewer.getStringExtra("url"));
    }

    private void touch(View view, int action) {
        // downTime 0 at (10, 10), inside the view, so a press at this point never counts as moved
        // out.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void recordAudio() throws Exception {
        open("2", "陈二");
        activity.findViewById(R.id.reply_audio).performClick();
        View record = activity.findViewById(R.id.record_btn);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        // Without the permission, the first press only asks for RECORD_AUDIO and records nothing.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(record, MotionEvent.ACTION_DOWN);
        // Robolectric's SystemClock follows the looper clock, so this makes the press 3500 ms
        // long, and the upload reports it as audio_duration 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        touch(record, MotionEvent.ACTION_UP);
        waitFor(() -> "3".equals(lastRow().get("mtype")));
        assertEquals("3", lastRow().get("audio_duration"));
        // the next poll shows it; a tap plays it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The 7 s added to the 3.5 s already idled reaches the next poll.
        waitFor(() -> count() == 11);
        assertEquals("3\"", ((TextView) row(10, R.id.community_chat_other_audio_duration)).getText().toString());
        // The shadow player needs media info registered for the stored audio URL, here 3000 ms
        // long, before it can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) lastRow().get("audio")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CommunityAudioViewLayout audio = (CommunityAudioViewLayout) row(10, R.id.bubble_audio);
        // The tap goes to the whole row, not to the audio bubble.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertTrue(audio.isPlaying());
    }

    @Test
    public void failedSendsAreShown() throws Exception {
        open("2", "陈二");
        // With the stub stopped, every request fails, for the text send and the upload alike.
        server.stop();
        EditText input = activity.findViewById(R.id.input_et);
        input.setText("在吗");
        activity.findViewById(R.id.show_btn).performClick();
        waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the second wait sees only the upload's failure toast, not the
        // one from the text send.
        ShadowToast.reset();
        File image = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[100]);
        EventUtil.getInstance().post("community", Bimp.imageSelectedAction, List.of(image.getPath()));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedHistoryLoadKeepsOnePollingChain() throws Exception {
        open("2", "陈二");
        // The port is kept so the stub can come back at the same url the app uses.
        int port = URI.create(server.url()).getPort();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.stop();
        ((RecyclerViewLayout) activity.findViewById(R.id.chat_recycler)).autoRefresh();
        // The history load at about 5 s hits the stopped stub. The sleep lets the refused
        // connection fail on its thread, and idle() delivers that failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server = StubServer.start(port);
        push("token-2", "1", "hello");
        // the poll due 10 s after the first page is moved to 10 s after the failed history load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // About 12 s after the first page, the original 10 s poll has passed, yet the count stays
        // 10. Another 5 s, about 17 s, passes the poll due 10 s after the failure, and that poll
        // shows the pushed message.
        assertEquals(10, count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> count() == 11);
    }

    @Test
    public void eachRecordingHasItsOwnFile() throws Exception {
        open("2", "陈二");
        // The permission is granted up front, so both presses record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.reply_audio).performClick();
        View record = activity.findViewById(R.id.record_btn);
        for (int i = 0; i < 2; i++) {
            touch(record, MotionEvent.ACTION_DOWN);
            // Each press lasts 1500 ms, above the 1000 ms minimum, so both become uploads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            touch(record, MotionEvent.ACTION_UP);
        }
        waitFor(() -> server.community.rows.stream().filter(r -> "3".equals(r.get("mtype"))).count() == 2);
        // The regex drops everything up to the last "/digits-", e.g. ".../up/17-a.amr" becomes
        // "a.amr", leaving the part after that prefix to compare.
        List<String> files = server.community.rows.stream().filter(r -> "3".equals(r.get("mtype")))
                .map(r -> ((String) r.get("audio")).replaceAll(".*/\\d+-", "")).collect(Collectors.toList());
        assertFalse(files.get(0).equals(files.get(1)));
    }

    @Test
    public void friendRequestAcceptAndDelete() throws Exception {
        // User 3's conversation comes with a pending friend request, shown in the first row and in
        // the friend bar.
        open("3", "张三");
        View bar = activity.findViewById(R.id.chat_friend_layout);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.chat_join_friend).performClick();
        // The join button opens the validation page for user 3.
        Intent validate = nextStarted();
        assertEquals("community://CommunityFriendValidate", validate.getDataString());
        assertEquals("3", validate.getStringExtra("user_id"));

        TextView state = (TextView) row(0, R.id.community_chat_state);
        assertEquals("接受", state.getText().toString());
        state.performClick();
        // The stub records the friendship as "1|3", and the row's label changes after that.
        waitFor(() -> server.community.friends.contains("1|3"));
        waitFor(() -> "等待验证".equals(((TextView) row(0, R.id.community_chat_state)).getText().toString()));
        // After a pause and resume, the bar is gone because the two users are now friends.
        controller.pause().resume();
        waitFor(() -> bar.getVisibility() == View.GONE);

        // A long press asks for confirmation, and the test finds the confirm button by its label
        // among the dialog's views.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        View ok = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ok.performClick();
        waitFor(() -> count() == 0);
        // The list empties and the stub keeps no row with an apply_id, so the request itself was
        // deleted.
        assertFalse(server.community.rows.stream().anyMatch(r -> r.containsKey("apply_id")));
    }

    /**
     * Searches depth-first in child order for the first TextView whose text equals text, and
     * returns null if none matches. contentEquals compares any CharSequence, styled text included.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
