package com.garlaren.guanyun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.OkHttpUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/** Base of the app's tests: one backend stand-in on a free loopback port, the permissions a user grants. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy {
            BackendServer.start(0).also { System.setProperty("guanyun.server", "http://127.0.0.1:${it.port()}/") }
        }
    }

    @Before
    fun grant() {
        server
        AppLauncher.grant()
        Auth.onExitUser()
    }

    /** Forgets what the process kept in memory, as a restart of the app does (stored data stays). */
    fun restartProcess() {
        GlobalParam::class.java.getDeclaredField("mUserInfo").apply { isAccessible = true }.set(GlobalParam, null)
    }

    /** Runs the main looper until [done] holds (network and Rx threads post back to it). */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    private val started = ArrayList<ActivityController<*>>()

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent?.setClass(RuntimeEnvironment.getApplication(), cls))
            .also { started.add(it) }.setup().get()

    /**
     * Destroys what the test started, so that no screen stays registered with EventBus for the next test, and lets
     * their requests in flight end (a late answer would update the next test's user).
     */
    @After
    fun destroyStarted() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        quiet()
    }

    /** Waits until no request has been in flight for a while and their answers have reached the screens. */
    fun quiet() {
        var quietSince = System.currentTimeMillis()
        waitUntil {
            if (OkHttpUtils.getInstance().dispatcher().runningCallsCount() > 0) quietSince = System.currentTimeMillis()
            System.currentTimeMillis() - quietSince > 700
        }
    }

    /** Starts the activity that [from] started last, as the system would. */
    fun <A : Activity> follow(from: Activity, cls: Class<A>): A {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        if (next.component?.className != cls.name) throw AssertionError("started ${next.component}")
        return start(cls, next)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs [phone] in through the app's own API client and stores the user, as a finished login does. */
    fun loginAs(phone: String, password: String = "123456"): UserInfo {
        val user = ApiManager.getService().login(phone, password).blockingFirst().data!!
        Auth.loginSuccess(user)
        return user
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
