package com.elrono.show.repository.util

import android.graphics.drawable.Drawable
import android.text.Editable
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Creates an [Observable] which installs a focus listener on the [EditText] view and streams
 * the focus state of the [EditText], starting with the current one.
 * @return an [Observable] of item type [Boolean]
 */
fun EditText.createFocusObservable(): Observable<Boolean> =
        BehaviorSubject.createDefault(hasFocus()).apply {
            // This replaces any focus listener already set on the view.
            setOnFocusChangeListener { view, hasFocus ->
                onNext(hasFocus)
            }
        }


fun EditText.addRightDrawable(drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    // setCompoundDrawables draws nothing without bounds; a null drawable clears the right slot.
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    // Left, top and bottom drawables are cleared too.
    setCompoundDrawables(null, null, drawable, null)
}

fun EditText.addRightDrawable(drawable: Drawable) {
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(null, null, drawable, null)
}

fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)

fun EditText.onRightDrawableClickListener(clickListener: (view: EditText) -> Unit) {
    this.setOnTouchListener { v, event ->
        var hasConsumed = false
        if (v is EditText) {
            // The hit area is the right padding, which holds the drawable; e.g. width 300 and
            // totalPaddingRight 48 means x of 252 or more.
            if (event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    clickListener(this)
                }
                // Every event in that area is consumed, including DOWN, so the text field never
                // handles it; the click fires only on UP.
                hasConsumed = true
            }
        }
        hasConsumed
    }
}
