/*
 * @JvmOverloads adds the (Context, AttributeSet) constructor that layout inflation calls,
 * defaulting the style attribute to Material's editTextStyle.
 */
package ru.selvavio.common

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class AppTextInputEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr)
