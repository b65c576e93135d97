// Stand-in for the iPlayer video player library (com.android.iplayer): not served, a renderer.
// A plain stand-in with only the members this app calls: it caches nothing, so a preloaded
// address is played from where it is.
package com.android.iplayer.video.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The preload cache: remembers what was asked for and plays it from its own address. */
public class VideoCache {
    private static final VideoCache INSTANCE = new VideoCache();
    private final Set<String> preloaded = Collections.synchronizedSet(new HashSet<>());

    public static VideoCache getInstance() {
        return INSTANCE;
    }

    public void startPreloadTask(String url) {
        preloaded.add(url);
    }

    public String getPlayPreloadUrl(String url) {
        return url;
    }
}
