/*
 * Draws a single stroked, round-capped arc whose length is the progress share of sweepAngle, and
 * can render itself into a bitmap. When the bounds change, it computes an arc rectangle inset by
 * half the stroke width. draw reads that rectangle together with the current angles and progress,
 * and every setter stores its value and then calls invalidateSelf.
 */
package com.raltalin.diet.appwidgets.glance.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

class ProgressDrawable(
    private var maxProgress: Int = 100,
    progress: Int = 0,
    private var color: Color,
    strokeWidth: Float,
    private var startAngle: Float,
    private var sweepAngle: Float,
) : Drawable() {
    /**
     * The initializer writes the backing field directly, so this setter, which touches barPaint,
     * never runs before barPaint exists.
     */
    var strokeWidth: Float = strokeWidth
        set(value) {
            field = value
            barPaint.strokeWidth = value
            invalidateSelf()
        }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The label is needed because inside apply a bare color would mean the Paint's own color
        // property.
        this.color = this@ProgressDrawable.color.toArgb()
        this.strokeWidth = this@ProgressDrawable.strokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var rect = RectF()
    private var progress = progress.coerceIn(0, this.maxProgress)

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The stroke is centred on the path, so without this inset the outer half of the arc would
        // be cut off at the bounds.
        val offset = strokeWidth / 2

        rect = RectF(
            bounds.left + offset,
            bounds.top + offset,
            bounds.right - offset,
            bounds.bottom - offset,
        )
    }

    override fun draw(canvas: Canvas) {
        // Example: sweepAngle 360, progress 25 and maxProgress 100 give 90 degrees. A zero maximum
        // draws the whole sweep instead of dividing by zero.
        val progressSweep = if (maxProgress != 0) {
            sweepAngle * progress / maxProgress
        } else sweepAngle

        canvas.drawArc(rect, startAngle, progressSweep, false, barPaint)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        barPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        barPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, maxProgress)
        invalidateSelf()
    }

    fun setMaxProgress(max: Int) {
        // The floor of 1 keeps draw on its dividing branch.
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

    fun setColor(barColor: Color) {
        this.color = barColor
        barPaint.color = barColor.toArgb()
        invalidateSelf()
    }

    fun toBitmap(width: Int, height: Int): Bitmap {
        val bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)
        // setBounds calls onBoundsChange when the size differs, so the inset rectangle fits this
        // bitmap before drawing.
        setBounds(0, 0, width, height)
        draw(canvas)
        return bit
    }

    companion object {
        /**
         * On an Android canvas 270 degrees is the top, and a positive sweep runs clockwise, so
         * this fills a full turn from twelve o'clock.
         */
        fun circle(
            maxProgress: Int = 100,
            progress: Int = 0,
            color: Color,
            strokeWidth: Float,
        ): ProgressDrawable = ProgressDrawable(
            maxProgress = maxProgress,
            progress = progress,
            color = color,
            strokeWidth = strokeWidth,
            startAngle = 270f,
            sweepAngle = 360f,
        )
    }
}
