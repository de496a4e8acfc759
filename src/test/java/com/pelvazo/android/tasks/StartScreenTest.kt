package com.pelvazo.android.tasks

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.nio.file.Paths

/**
 * The README's start command (`mvn -B -o test -Dtest=StartScreenTest`): the stand-in server and MainActivity
 * with the permissions granted; prints the first screen as a view tree with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @Test
    fun printsFirstScreen() {
        val server = StandInServer.start(0, Paths.get("stubs/data.json"))
        try {
            System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
            AppTestSupport.grantAll(); AppTestSupport.providers(true)
            val screen = AppTestSupport.tree(AppTestSupport.launch().get().window.decorView)
            println(screen)
            assertTrue(screen, screen.contains("#etUsername \"\" hint=\"Username\""))
        } finally {
            server.stop(); System.clearProperty("tasks.server")
        }
    }
}
