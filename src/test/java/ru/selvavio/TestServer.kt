package ru.selvavio

import org.robolectric.shadows.ShadowLooper
import ru.http.Http
import stubs.server.StubServer

/** The stand-in server, started once per class loader, and the app pointed at it (before the Application starts). */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(Http.BASE_URL_PROPERTY, it.baseUrl()) }
    }

    /** Runs the main looper until the condition holds (server calls and Room queries finish on other threads). */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
