package com.raltalin.diet.appwidgets.glance.shortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.raltalin.diet.appwidgets.glance.toPixels
import com.raltalin.diet.extensions.opacity

private const val MASK_SIZE = 100f

/**
 * DST_OUT removes destination pixels wherever this paint draws, which is how the mask cuts the
 * fill.
 */
private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
  style = Paint.Style.FILL
  xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
}

internal fun Context.createMaskedBitmap(color: Color, opacity: Float, path: Path): Bitmap {
  val rawSize = 108.dp.toPixels(this)
  val bitmap = Bitmap.createBitmap(rawSize, rawSize, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmap)
  val scaleMatrix = Matrix().apply {
    setScale(
      rawSize.toFloat() / MASK_SIZE,
      rawSize.toFloat() / MASK_SIZE,
    )
  }
  // The path is authored in a 100x100 box; scaling by rawSize/100 maps it onto the whole bitmap,
  // so a 300 px bitmap gives a factor of 3.
  val scaledPath = Path(path).apply { path.transform(scaleMatrix, this) }
  // The separate layer keeps the DST_OUT clear working only against the fill drawn inside it.
  val count = canvas.saveLayer(null, null)
  canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
  canvas.drawColor(color.opacity(opacity).toArgb())
  // With an inverse fill, everything outside the shape is erased, so the color stays only inside
  // the path.
  scaledPath.fillType = Path.FillType.INVERSE_EVEN_ODD
  canvas.drawPath(scaledPath, clearPaint)
  canvas.restoreToCount(count)
  return bitmap
}
