package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.GymServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README: mvn -B test -Dtest=StartApp): the host's part only. Starts the backend stand-in on a
 * loopback port, points the app's server setting at it, launches the manifest's launcher activity under Robolectric,
 * prints the texts the screen shows and writes a PNG screenshot. No assertions; not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class StartApp {

    companion object {
        private var server: GymServer? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            server = GymServer.start(0)
            System.setProperty("zenbly.domain", "http://127.0.0.1:${server!!.port}/")
            println("backend stand-in on http://127.0.0.1:${server!!.port}/")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity: Activity = launch(intent)
        // A screen that hands over at once (finishes and starts another) is followed to the one that stays.
        while (activity.isFinishing) {
            intent = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(intent)
        }
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.name}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("zenbly.build", "target"), "start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun launch(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.getGlobalVisibleRect(android.graphics.Rect())) {
            val text = if (view is EditText && view.text.isEmpty()) view.hint else view.text
            if (!text.isNullOrBlank()) println("  " + text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
