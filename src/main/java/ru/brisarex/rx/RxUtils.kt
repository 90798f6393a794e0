/*
 * Turns the text of an EditText into an Observable of validation results, and shows messages on
 * the surrounding TextInputLayout. The view-id and min/max overloads delegate down to the
 * lambda-based one. That overload clears the error on every change, waits for one second without
 * typing, then applies the check. The check sets the error itself before returning false.
 */
package ru.brisarex.rx

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxUtils {

    fun createMinMaxLengthObservable(
            view: View,
            editViewResId: Int,
            inputLayoutViewResId: Int,
            minValue: Int?,
            maxValue: Int?
    ): Observable<Boolean> {
        // Both ids must resolve inside view, since the results go straight to the non-null
        // parameters of the next overload.
        val inputLayoutView = view.findViewById<TextInputLayout>(inputLayoutViewResId)
        val editView = view.findViewById<EditText>(editViewResId)
        return createMinMaxLengthObservable(editView, inputLayoutView, minValue, maxValue)
    }

    fun createMinMaxLengthObservable(
            editView: EditText,
            inputLayoutView: TextInputLayout,
            minValue: Int?,
            maxValue: Int?
    ): Observable<Boolean> {
        return createMinMaxLengthObservable(editView, inputLayoutView) { text ->
            when {
                // Null text counts as length 0, and the minimum is checked before the maximum.
                // With minValue 3, "ab" gives 2 < 3, which sets the minimum message and emits
                // false. With minValue 1, an empty field gets the required-field message instead.
                minValue != null && (text?.length ?: 0) < minValue -> {
                    inputLayoutView.isErrorEnabled = true
                    inputLayoutView.error = if (minValue != 1) "Мин: $minValue" else "Обязательное поле"
                    false
                }
                maxValue != null && (text?.length ?: 0) > maxValue -> {
                    inputLayoutView.isErrorEnabled = true
                    inputLayoutView.error = "Макс: $maxValue"
                    false
                }
                else -> true
            }
        }
    }

    fun createMinMaxLengthObservable(
            editView: EditText,
            inputLayoutView: TextInputLayout,
            result: (text: CharSequence?) -> Boolean
    ): Observable<Boolean> {
        // textChanges also emits the current text on subscribe, so the field is validated once
        // after the first one-second wait.
        return RxTextView
                .textChanges(editView)
                .doOnNext {
                    // This runs on every keystroke, before the debounce, so an old error
                    // disappears as soon as the user types.
                    inputLayoutView.isErrorEnabled = false
                }
                .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { text ->
                    result(text)
                }
    }

}
