/*
 * Robolectric tests of CommunityAttentionUtil's static follow and friend helpers against the
 * stub's community endpoints. setUp points "app.server" at the stub, sets the acting user to "1"
 * with a token, and loads the "community" API map that every call receives. Each helper gets a
 * listener that counts its calls, so the count shows how many operations reported success. waitFor
 * polls the main looper until a condition holds. The stub keeps follows as "follower>followed"
 * strings and friendships as "a|b" strings.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalrotia.stub.StubServer;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityAttentionUtilTest {
    private StubServer server;
    private Context context;
    private Map<String, String> api;
    /**
     * The number of listener invocations, which is the only success signal for most of the
     * helpers.
     */
    private int calls;
    /**
     * The string passed back by friendVerify; it stays null until the answer arrives.
     */
    private String data;
    private final CommunityAttentionUtil.ICommunityAttentionListener count = () -> calls++;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        // User "1" is the acting side, which is why the stub records the follow as "1>2".
        Variable.SETTING_USER_ID = "1";
        Variable.SETTING_USER_TOKEN = "token-1";
        context = RuntimeEnvironment.getApplication();
        api = ConfigureUtils.getApiData("community");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /**
     * Checks the condition before each idle, so a condition that already holds returns at once.
     * The timeout is asserted on every pass, for up to 10 seconds with 20 ms sleeps.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A params map holding only user_id, which is the form removeFriend and applyFriend take
     * instead of a bare id.
     */
    private static HashMap<String, Object> user(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", id);
        return params;
    }

    @Test
    public void followAndUnfollow() throws Exception {
        CommunityAttentionUtil.addAttention(context, api, "2", count);
        waitToast("关注成功");
        assertTrue(server.community.follows.contains("1>2"));
        CommunityAttentionUtil.removeAttention(context, api, "2", count);
        waitToast("取消关注成功");
        assertFalse(server.community.follows.contains("1>2"));
        // a second unfollow: the server's error text, no callback
        CommunityAttentionUtil.removeAttention(context, api, "2", count);
        waitToast("未关注");
        assertEquals(2, calls);
    }

    @Test
    public void friendRequestsAndFriendship() throws Exception {
        CommunityAttentionUtil.friendVerify(context, api, "2", d -> data = d);
        waitFor(() -> data != null);
        // The stub starts with users 1 and 2 as friends, which is why removing the friendship is
        // possible next.
        assertTrue(data.contains("\"is_friend\":\"1\""));
        CommunityAttentionUtil.removeFriend(context, api, user("2"), count);
        waitToast("解除好友成功");
        assertFalse(server.community.friends.contains("1|2"));
        CommunityAttentionUtil.applyFriend(context, api, user("2"), count);
        waitToast("好友申请发送成功");
        // user 3's request to user 1: accepted, then a deleted request is gone
        CommunityAttentionUtil.processApply(context, api, "3", count);
        // The count reaches 3 after removeFriend, applyFriend and processApply. friendVerify uses
        // its own callback and does not count.
        waitFor(() -> calls == 3);
        assertTrue(server.community.friends.contains("1|3"));
        // The newest row in the stub holds the apply id of the request that was just processed.
        String applyId = (String) server.community.rows.get(server.community.rows.size() - 1).get("apply_id");
        CommunityAttentionUtil.deleteApply(context, api, applyId, count);
        waitFor(() -> calls == 4);
        assertTrue(server.community.rows.stream().noneMatch(r -> applyId.equals(r.get("apply_id"))));
        // After the deletion there is nothing left to process, so the toast reports that and the
        // count stays at 4.
        CommunityAttentionUtil.processApply(context, api, "3", count);
        waitToast("没有待处理的申请");
        assertEquals(4, calls);
    }

    @Test
    public void noConnection() {
        // With no active network, the helper toasts at once without any request, so no waiting is
        // needed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CommunityAttentionUtil.addAttention(context, api, "2", count);
        assertEquals(context.getString(com.zenbefen.android.factory.modcommunitybase.R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls);
    }
}
