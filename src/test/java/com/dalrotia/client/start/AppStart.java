package com.dalrotia.client.start;

import com.dalrotia.stub.StubServer;
import com.zenbefen.android.factory.base.BaseApplication;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * README's start command: starts the server stand-in, points the app's server setting at it, then starts an
 * Activity under Robolectric as {@code am start} would (LaunchRun), writes a PNG of the screen and prints its texts.
 * Arguments: [activity class] [--es key value] [--ei key number] ...; no class starts the launcher Activity.
 */
public final class AppStart {
    public static void main(String[] args) throws Exception {
        StringBuilder extras = new StringBuilder();
        String activity = "";
        for (int i = 0; i < args.length; i++) {
            if ((args[i].equals("--es") || args[i].equals("--ei")) && i + 2 < args.length) {
                extras.append(args[i]).append('\u0000').append(args[i + 1]).append('\u0000').append(args[i + 2]).append('\u0000');
                i += 2;
            } else {
                activity = args[i];
            }
        }
        int port = Integer.parseInt(System.getProperty("server.port", "8080"));
        StubServer server = StubServer.start(port);
        System.out.println("server stand-in on " + server.url());
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty(LaunchRun.ACTIVITY, activity);
        System.setProperty(LaunchRun.EXTRAS, extras.toString());
        Result result = new JUnitCore().run(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
