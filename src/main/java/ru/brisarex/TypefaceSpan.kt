package ru.brisarex

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

/**
 * Draws text in the font found at fontPath in the assets.
 */
class TypefaceSpan(context: Context, fontPath: String) : MetricAffectingSpan() {

    private val typeface = TypefaceUtils.load(context.assets, fontPath)

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    fun getFontText(text: CharSequence): CharSequence =
        SpannableString(text).apply { setSpan(this@TypefaceSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
