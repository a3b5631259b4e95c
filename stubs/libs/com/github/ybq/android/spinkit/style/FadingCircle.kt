// Stand-in for SpinKit's FadingCircle (com.github.ybq:Android-SpinKit is not served from Maven
// Central): a progress drawable of twelve dots in a ring, the bright one going round while it runs.
package com.github.ybq.android.spinkit.style

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * Draws twelve dots in a ring. After start, run fires every 100 ms, moves step on one dot and
 * redraws until stop. Alpha falls by twelfths behind step: at step 3, dot 2 gets 11/12.
 */
class FadingCircle : Drawable(), Animatable, Runnable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var step = 0
    private var running = false
    private var baseAlpha = 255

    init {
        paint.color = Color.GRAY
    }

    override fun draw(canvas: Canvas) {
        val radius = Math.min(bounds.width(), bounds.height()) / 2f
        val dot = radius / 6f
        for (i in 0 until DOTS) {
            val angle = Math.toRadians(i * 360.0 / DOTS)
            // The dot at step is full, the ones behind it fade out.
            paint.alpha = baseAlpha * (DOTS - (step - i + DOTS) % DOTS) / DOTS
            canvas.drawCircle(
                bounds.exactCenterX() + ((radius - dot) * Math.sin(angle)).toFloat(),
                bounds.exactCenterY() - ((radius - dot) * Math.cos(angle)).toFloat(),
                dot, paint
            )
        }
    }

    override fun start() {
        if (!running) {
            running = true
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME)
        }
    }

    override fun stop() {
        running = false
        unscheduleSelf(this)
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun run() {
        step = (step + 1) % DOTS
        invalidateSelf()
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME)
    }

    override fun setAlpha(alpha: Int) {
        baseAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        private const val DOTS = 12
        private const val FRAME = 100L
    }
}
