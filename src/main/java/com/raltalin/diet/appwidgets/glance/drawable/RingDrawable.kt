/*
 * Draws a ring gauge, which is a full-length track arc with a progress indicator over it, and can
 * render it into a bitmap. When the bounds change, it computes an arc rectangle inset by half the
 * stroke width. draw paints the track, then the indicator chosen by progressIndicatorType, all
 * inside an offscreen layer so the erasing paint only removes this drawable's own pixels. Four
 * paints share the stroke width and colours: bar, track, a filled end circle and an eraser. Each
 * setter stores its value, updates the paints it affects and calls invalidateSelf.
 */
package com.raltalin.diet.appwidgets.glance.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.math.cos
import kotlin.math.sin

class RingDrawable(
    maxProgress: Int = 100,
    progress: Int = 0,
    private var barColor: Color,
    private var trackColor: Color,
    strokeWidth: Float,
    private var startAngle: Float,
    private var sweepAngle: Float,
    private var progressIndicatorType: ProgressIndicatorType = ProgressIndicatorType.FILLED,
) : Drawable() {

    private var maxProgress = maxProgress
    /**
     * Clamped against the constructor's maximum. That maximum itself is not raised to 1 here,
     * unlike in setMaxProgress.
     */
    private var progress = progress.coerceIn(0, maxProgress)

    /**
     * The initializer writes the backing field directly, so the setter, which touches both stroke
     * paints, only runs on later assignments.
     */
    var strokeWidth: Float = strokeWidth
        set(value) {
            field = value
            trackPaint.strokeWidth = value
            barPaint.strokeWidth = value
            invalidateSelf()
        }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@RingDrawable.barColor.toArgb()
        this.strokeWidth = this@RingDrawable.strokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@RingDrawable.trackColor.toArgb()
        this.strokeWidth = this@RingDrawable.strokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Has no stroke width because it fills a circle. Its radius comes from strokeWidth in
     * drawEndCircle.
     */
    private val endCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@RingDrawable.barColor.toArgb()
        style = Paint.Style.FILL
    }

    /**
     * DST_OUT uses only the source alpha, so any pixel this paint covers is erased from what is
     * already in the layer, whatever its colour.
     */
    private val clipPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

    private var rect = RectF()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val offset = strokeWidth / 2

        rect = RectF(
            bounds.left + offset,
            bounds.top + offset,
            bounds.right - offset,
            bounds.bottom - offset,
        )
    }

    override fun draw(canvas: Canvas) {
        // Draws into a separate layer so the DST_OUT clipping only affects this drawable.
        val saveCount = canvas.saveLayer(null, null)

        // Draws the track arc (inactive).
        canvas.drawArc(rect, startAngle, sweepAngle, false, trackPaint)

        // Calculate the sweep angle for progress
        val progressSweep = if (maxProgress != 0) {
            // Example: sweepAngle 360, progress 25 and maxProgress 100 give a 90 degree sweep. A
            // zero maximum falls back to the full sweep.
            sweepAngle * progress / maxProgress
        } else sweepAngle

        when (progressIndicatorType) {
            ProgressIndicatorType.FILLED -> {
                // Draws the progress arc (active).
                canvas.drawArc(rect, startAngle, progressSweep, false, barPaint)
            }

            // The dot has a radius of half the stroke width, which matches the width of the round
            // cap it sits on.
            ProgressIndicatorType.FILL_AND_CIRCLE -> {
                // Draws the progress arc (active).
                canvas.drawArc(rect, startAngle, progressSweep, false, barPaint)
                drawEndCircle(canvas, progressSweep, endCirclePaint)
            }

            // Erasing first means a translucent end colour is not blended over the track
            // underneath.
            ProgressIndicatorType.CIRCLE -> {
                // Cuts a hole in the track at the end of the progress, then fills it with a circle.
                drawEndCircle(canvas, progressSweep, clipPaint)
                drawEndCircle(canvas, progressSweep, endCirclePaint)
            }
        }

        // Restores the canvas to its original state, eliminating the masking effect on other elements.
        canvas.restoreToCount(saveCount)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The end circle paint keeps its own alpha.
     */
    override fun setAlpha(alpha: Int) {
        barPaint.alpha = alpha
        trackPaint.alpha = alpha
        invalidateSelf()
    }

    /**
     * Applies to the bar only. The track has its own filter setter below.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        barPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    fun setTrackColorFilter(colorFilter: ColorFilter?) {
        trackPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, maxProgress)
        invalidateSelf()
    }

    fun setMaxProgress(max: Int) {
        // The floor of 1 keeps draw on its dividing branch. Progress already stored is not clamped
        // again.
        this.maxProgress = max.coerceAtLeast(1)
        invalidateSelf()
    }

    fun setStartAngle(startAngle: Float) {
        this.startAngle = startAngle
        invalidateSelf()
    }

    fun setSweepAngle(sweepAngle: Float) {
        this.sweepAngle = sweepAngle
        invalidateSelf()
    }

    /**
     * A null colour leaves that part unchanged. The end circle follows the bar colour.
     */
    fun setColor(barColor: Color?, trackColor: Color?) {
        barColor?.let {
            this.barColor = it
            barPaint.color = it.toArgb()
            endCirclePaint.color = it.toArgb()
        }
        trackColor?.let {
            this.trackColor = it
            trackPaint.color = it.toArgb()
        }
        invalidateSelf()
    }

    /**
     * Places the dot on the arc's centre line, which is why the rectangle is inset by half the
     * stroke. Every call in this file leaves radiusMultiplier at 1, so the erase circle and the
     * fill circle line up exactly.
     */
    private fun drawEndCircle(
        canvas: Canvas,
        primarySweepAngle: Float,
        paint: Paint,
        radiusMultiplier: Float = 1f,
    ) {
        // Convert angle to radians for trigonometric functions.
        val endAngle = Math.toRadians((startAngle + primarySweepAngle).toDouble())

        // Calculates the coordinates of the end of the arc.
        val centerX = rect.centerX() + rect.width() / 2 * cos(endAngle).toFloat()
        // Canvas y grows downward, so positive sines move down, matching drawArc's clockwise
        // angles. Example: start 270 plus sweep 90 gives 360 degrees, so cos is 1 and sin is 0,
        // and the dot lands at the middle of the right edge.
        val centerY = rect.centerY() + rect.height() / 2 * sin(endAngle).toFloat()

        // Draws a circle at the end of the arc.
        val circleRadius = strokeWidth * 0.5f * radiusMultiplier
        canvas.drawCircle(centerX, centerY, circleRadius, paint)
    }

    fun toBitmap(width: Int, height: Int): Bitmap {
        val bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)
        // setBounds calls onBoundsChange when the size differs, which refreshes the inset
        // rectangle before drawing.
        setBounds(0, 0, width, height)
        draw(canvas)
        return bit
    }

    companion object {
        /**
         * Starts at the top with a full clockwise turn and uses the plain FILLED indicator, with
         * no end dot.
         */
        fun circle(
            maxProgress: Int = 100,
            progress: Int = 0,
            barColor: Color,
            trackColor: Color,
            strokeWidth: Float,
        ): RingDrawable = RingDrawable(
            maxProgress = maxProgress,
            progress = progress,
            barColor = barColor,
            trackColor = trackColor,
            strokeWidth = strokeWidth,
            startAngle = 270f,
            sweepAngle = 360f,
            progressIndicatorType = ProgressIndicatorType.FILLED,
        )
    }
}
