package ru.brisarex.views.edittext

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import androidx.annotation.DimenRes
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Calls block with the whole text after every change.
 */
fun EditText.afterTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s.toString())
        }
    })
}

/**
 * Keeps the text in the form "<prefix> (999) 123-45-67" while it is typed, set or pasted. Digits
 * typed after "<prefix> (" are the number; other text gives up its digits, less a leading 7 or 8
 * of an 11-digit number (a 7 or 8 typed first is taken as that code). A colour of -1 leaves the view's own; showHint
 * shows the empty mask as the hint.
 */
fun EditText.setPhoneMask(
    @FontRes fontRes: Int,
    @DimenRes textSizeRes: Int,
    prefix: String = "+7",
    hintColor: Int = -1,
    showHint: Boolean = true,
    textColor: Int = -1
) {
    inputType = InputType.TYPE_CLASS_PHONE
    typeface = ResourcesCompat.getFont(context, fontRes)
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeRes))
    if (textColor != -1) setTextColor(textColor)
    if (hintColor != -1) setHintTextColor(hintColor)
    if (showHint) hint = "$prefix (___) ___-__-__"

    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val masked = maskPhone(s.toString(), prefix)
            // The masked text masks to itself, so the nested call changes nothing.
            if (masked != s.toString()) s.replace(0, s.length, masked)
        }
    })
}

private fun maskPhone(text: String, prefix: String): String {
    var digits = if (text.startsWith("$prefix (")) text.substring(prefix.length).filter { it.isDigit() }
    else text.filter { it.isDigit() }.let { if ((it.length == 11 || it.length == 1) && (it[0] == '7' || it[0] == '8')) it.substring(1) else it }
    digits = digits.take(10)
    val sb = StringBuilder()
    digits.forEachIndexed { i, c ->
        when (i) {
            0 -> sb.append(prefix).append(" (")
            3 -> sb.append(") ")
            6, 8 -> sb.append('-')
        }
        sb.append(c)
    }
    return sb.toString()
}
