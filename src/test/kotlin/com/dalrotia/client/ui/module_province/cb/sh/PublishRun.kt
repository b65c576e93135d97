package com.dalrotia.client.ui.module_province.cb.sh

import android.os.Looper
import com.dalrotia.stub.StubServer
import com.zenbefen.android.factory.base.BaseApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The app's start for tests: the server stand-in on a free port, the app pointed at it, requests run in line. */
open class PublishRun {
    lateinit var server: StubServer

    @org.junit.Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.url())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @org.junit.After
    fun stopServer() {
        RxJavaPlugins.reset()
        System.clearProperty(BaseApplication.SERVER_PROPERTY)
        server.stop()
    }

    /** Runs what the main thread has queued, delayed tasks included. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Starts the launcher activity and lets its login and first loads finish. */
    fun launchMain(): ActivityController<PublishMainActivity> =
        Robolectric.buildActivity(PublishMainActivity::class.java).setup().also { idle() }

    fun home(main: PublishMainActivity) = main.supportFragmentManager.fragments.first { it is PublishHomeFragment } as PublishHomeFragment
}
