/*
 * Renders a home-screen widget showing one tappable shortcut icon on a rounded backdrop shaped
 * like the launcher's adaptive-icon mask. The shortcut action and visual style are read from
 * per-widget shared preferences, and onDelete removes them again. provideGlance takes the mask
 * path from an AdaptiveIconDrawable, then createMaskedBitmap scales that path into a 108dp bitmap
 * that keeps color only inside the shape. The theme color tint is applied to that bitmap, and the
 * action's icon is drawn on top.
 */
package com.raltalin.diet.appwidgets.glance.shortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.AdaptiveIconDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.glance.ColorFilter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.state.GlanceStateDefinition
import com.raltalin.diet.R
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.theme.getMaterialThemeColors
import com.raltalin.diet.appwidgets.glance.theme.getMfThemeColors
import com.raltalin.diet.appwidgets.glance.toPixels
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.extensions.opacity
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition

class ShortcutWidget : GlanceAppWidget() {
  override val sizeMode = SizeMode.Exact
  override val stateDefinition: GlanceStateDefinition<*>
    get() = HomeWidgetGlanceStateDefinition()

  /**
   * Each key is deleted in its own try block so a failure on the first still lets the second run,
   * and any errors are discarded before the base cleanup.
   */
  override suspend fun onDelete(context: Context, glanceId: GlanceId) {
    newSharedPrefUtils(context, glanceId).apply {
      try {
        delete(Constants.Keys.shortcutActionKey, AppActions::class.java)
      } catch (e: Exception) {}

      try {
        delete(Constants.Keys.styleKey, WidgetStyle::class.java)
      } catch (e: Exception) {}
    }

    super.onDelete(context, glanceId)
  }

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // This drawable is built only to obtain the system mask path below.
      val iconDrawable = AdaptiveIconDrawable(
        AppCompatResources.getDrawable(context, R.color.widgetBackground),
        AppCompatResources.getDrawable(context, R.drawable.baseline_barcode_48)
      )
      val androidMaskPath: Path = iconDrawable.iconMask

      val localContext = LocalContext.current

      val sharedPrefs = newSharedPrefUtils(localContext, id)

      val widgetStyle = sharedPrefs.get(Constants.Keys.styleKey, WidgetStyle.default)
      val shortcutAction = sharedPrefs.get(
        Constants.Keys.shortcutActionKey,
        AppActions.NavigateDashboard
      )
      // With SizeMode.Exact, LocalSize is the widget's real size, so a 50dp-wide widget gets a
      // 50dp icon box while a 120dp-wide one is capped at 64dp.
      val shortcutIconSize = min(LocalSize.current.width, 64.dp)

      // The MF style forces white as the dark-theme primary; any other style follows the Material
      // colors from the current Glance theme.
      val widgetColors = if (widgetStyle == WidgetStyle.MF) getMfThemeColors(
        primaryOverrideDark = Color(0xFFFFFFFF)
      ) else getMaterialThemeColors(GlanceTheme.colors)

      GlanceTheme(widgetColors) {
        Column(
          modifier = GlanceModifier.appWidgetBackground().background(Transparent)
            .padding(top = 8.dp).padding(bottom = 6.dp).fillMaxSize(),
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The bitmap supplies only the mask shape; the tint colors it with the theme background,
          // and tapping anywhere in the box launches the stored action.
          Box(
            modifier = GlanceModifier.size(shortcutIconSize).background(
              imageProvider = ImageProvider(
                context.createMaskedBitmap(
                  color = Transparent,
                  opacity = 0.53f,
                  path = androidMaskPath
                )
              ), colorFilter = ColorFilter.tint(GlanceTheme.colors.background)
            ).clickable(shortcutAction.getLaunchAction(context)),
            contentAlignment = Alignment.Center
          ) {
            Image(
              ImageProvider(shortcutAction.iconResId()), shortcutAction.name,
              modifier = GlanceModifier.size(48.dp), contentScale = ContentScale.Fit,
              colorFilter = ColorFilter.tint(GlanceTheme.colors.primary)
            )
          }
        }
      }
    }
  }
}

/**
 * Side length of the coordinate space the mask path is treated as using before scaling.
 */
private const val MASK_SIZE = 100f

/**
 * Shared paint whose DST_OUT mode erases whatever it covers, with anti-aliased edges.
 */
private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
  style = Paint.Style.FILL
  xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
}

internal fun Context.createMaskedBitmap(color: Color, opacity: Float, path: Path): Bitmap {
  // At density 2, rawSize is 216 px, so the path is scaled by 2.16 in both axes.
  val rawSize = 108.dp.toPixels(this)
  val bitmap = Bitmap.createBitmap(rawSize, rawSize, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmap)
  val scaleMatrix = Matrix().apply {
    setScale(
      rawSize.toFloat() / MASK_SIZE,
      rawSize.toFloat() / MASK_SIZE,
    )
  }
  // The transform writes into the copy, so the caller's path is left unscaled.
  val scaledPath = Path(path).apply { path.transform(scaleMatrix, this) }
  // A separate layer keeps the DST_OUT erase confined to this bitmap's own pixels.
  val count = canvas.saveLayer(null, null)
  canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
  canvas.drawColor(color.opacity(opacity).toArgb())
  // The inverse fill covers everything outside the mask, so the erase below leaves the color only
  // inside the shape.
  scaledPath.fillType = Path.FillType.INVERSE_EVEN_ODD
  canvas.drawPath(scaledPath, clearPaint)
  // Composites the layer back into the bitmap before it is returned.
  canvas.restoreToCount(count)
  return bitmap
}
