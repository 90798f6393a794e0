/*
 * Makes the material text input layout draw its hint in a font that is read from the hint text
 * appearance style. The constructors that take attributes resolve the font path once and store it
 * in fontPath. Each time a TextView child is added, the layout's typeface is loaded again from
 * assets using that path. The companion helper does the two-step style lookup and recycles every
 * typed array it obtains.
 */
package ru.selvavio.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import io.github.inflationx.calligraphy3.TypefaceUtils
import ru.selvavio.R

class CalligraphyTextInputLayout : TextInputLayout {
    /**
     * Stays null when the view is built with the context-only constructor, because only the
     * constructors that take attributes call setFontPath.
     */
    private var fontPath: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setFontPath(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setFontPath(attrs)
    }

    private fun setFontPath(attrs: AttributeSet){
        fontPath = pullHintFontPathFromTextAppearance(context, attrs, R.attr.fontPath)
    }

    /**
     * Runs after super.addView, so the typeface is applied once the text child is attached.
     * Children that are not TextViews leave the typeface unchanged.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is TextView) {
            typeface = TypefaceUtils.load(resources.assets, fontPath)
        }
    }

    companion object {
        /**
         * First reads the resource id of hintTextAppearance from the view's attributes, with -1 if
         * it is unset. It then reads attributeId as a string from that style. Returns null when
         * attributeId is -1, when attrs is null, when the first read throws, or when the style
         * holds no such string.
         */
        internal fun pullHintFontPathFromTextAppearance(
            context: Context,
            attrs: AttributeSet?,
            attributeId: Int
        ): String? {
            if (attributeId != -1 && attrs != null) {
                var textAppearanceId = -1

                var textAppearance = context.obtainStyledAttributes(
                    attrs,
                    intArrayOf(R.attr.hintTextAppearance)
                )
                try {
                    if (textAppearance != null) {
                        textAppearanceId = textAppearance.getResourceId(0, -1)
                    }
                } catch (ignored: Exception) {
                    return null
                } finally {
                    textAppearance?.recycle()
                }
                textAppearance =
                        context.obtainStyledAttributes(textAppearanceId, intArrayOf(attributeId))
                try {
                    if (textAppearance != null) {
                        return textAppearance.getString(0)
                    }
                } catch (ignored: Exception) {
                } finally {
                    textAppearance?.recycle()
                }
            }
            return null
        }
    }
}
