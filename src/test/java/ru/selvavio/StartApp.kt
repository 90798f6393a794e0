/*
 * Starts the app the way the launcher would, against a server of its own that is started before
 * and stopped after the class. It follows the chain of this app's screens, each started by the one
 * before. It then draws the last screen into target/start.png, printing the server URL, the
 * launcher, the final screen and the file path.
 */
package ru.selvavio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import ru.http.Http
import stubs.server.StubServer
import java.io.File

/** The start command (README): the stand-in server, then the manifest's launcher, the screen it opens, its picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() {
            server = StubServer.start(0)
            // Set before the first activity is built, so the app talks to this server.
            System.setProperty(Http.BASE_URL_PROPERTY, server.baseUrl())
            println("stand-in server: ${server.baseUrl()}")
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher entry; the !! fails if the package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("launcher: ${activity.javaClass.name}")
        while (true) {
            ShadowLooper.idleMainLooper()
            // Follows only starts of this app's own classes; a start of any other class, or no
            // start at all, ends the loop.
            val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className?.startsWith("ru.selvavio.") == true } ?: break
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        ShadowLooper.idleMainLooper()
        println("screen: ${activity.javaClass.name}")
        val decor = activity.window.decorView
        // Native graphics mode lets the decor view draw real pixels into a bitmap of the window's
        // laid-out size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${png.absolutePath}")
    }
}
