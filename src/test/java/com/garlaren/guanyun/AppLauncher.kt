/*
 * Starts the app's launcher activity under Robolectric from a plain main method and follows the
 * chain of screens it opens. main hands the single test to JUnitCore, and launch first calls grant
 * for the location, camera and storage permissions. It then builds the activity named by the
 * package's launch intent and keeps idling the main looper. Whenever the current screen has
 * started another activity, that one is built in its place. Once three seconds pass with no new
 * screen, launch prints the last activity and walks its visible view tree through print.
 */
package com.garlaren.guanyun

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * Starts the app in its host, Robolectric: the launcher activity of the manifest, with the permissions a
 * user grants, following each screen it opens; prints the screen it reached and that screen's views.
 * Run: mvn -q test-compile exec:exec@app (guanyun.server points at the backend stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Running through JUnitCore lets RobolectricTestRunner set up the Android environment,
            // which a bare main could not use on its own.
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit status 1 on any failure lets a calling build or script detect that the launch
            // failed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }

        fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun launch() {
        grant()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        println("started: ${activity.javaClass.simpleName}")
        var quiet = System.currentTimeMillis()
        // The three-second window restarts each time a new screen opens, so a chain of redirecting
        // screens is followed to its end.
        while (System.currentTimeMillis() - quiet < 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                println("opened: ${activity.javaClass.simpleName}")
                quiet = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        println("reached: ${activity.javaClass.name}")
        print(activity.window.decorView, "")
    }

    private fun print(v: View, indent: String) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // An id whose resource name cannot be resolved prints as blank instead of stopping the
        // walk.
        val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        if (id.isNotEmpty() || text.isNotEmpty() || v is ViewGroup) println("$indent${v.javaClass.simpleName} $id$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i), "$indent  ")
    }
}
