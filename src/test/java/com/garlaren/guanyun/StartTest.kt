/*
 * Tests which screen SplashActivity leads to on launch. With nobody logged in, the splash finishes
 * and the test follows it to LoginActivity, whose view tree must show 登录. After loginAs and
 * restartProcess, the splash must lead to MainActivity, which shows HomeFragment and starts no
 * further activity.
 */
package com.garlaren.guanyun

import com.garlaren.guanyun.ui.activity.account.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun withNobodyLoggedInTheLoginScreenOpens() {
        val splash = start(SplashActivity::class.java)
        waitUntil { splash.isFinishing }
        val login = follow(splash, LoginActivity::class.java)
        assertTrue(texts(login.window.decorView).contains("登录"))
    }

    @Test
    fun withAStoredUserTheMainScreenOpensOnItsHomePage() {
        loginAs("13800000010")
        restartProcess()
        val splash = start(SplashActivity::class.java)
        waitUntil { splash.isFinishing }
        val main = follow(splash, MainActivity::class.java)
        // The first call below throws while no fragment is visible.
        waitUntil { main.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals("HomeFragment", main.supportFragmentManager.fragments.first { it.isVisible }.javaClass.simpleName)
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
