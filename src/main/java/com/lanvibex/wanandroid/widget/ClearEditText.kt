/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the field when that icon is tapped. Focus changes and text changes, both
 * delivered to this view itself, toggle the icon; onTouchEvent hit-tests the icon on release.
 */
package com.lanvibex.wanandroid.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.melvara.base.R

class ClearEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyle), View.OnFocusChangeListener, TextWatcher {

    private var mClearDrawable: Drawable? = null

    private var hasFocus = false

    init {
        init()
    }

    private fun init() {
        // Index 2 is the right drawable; an XML drawableRight is kept, else the library icon is
        // used. Bounds must be set because setCompoundDrawables draws with the drawable's own
        // bounds.
        mClearDrawable = compoundDrawables[2]
        if (null == mClearDrawable) {
            mClearDrawable = resources.getDrawable(R.drawable.ic_action_clear)
        }
        mClearDrawable!!.setBounds(0, 0, mClearDrawable!!.intrinsicWidth, mClearDrawable!!.intrinsicHeight)
        setClearIconVisible(false)
        // Assigning another listener later stops the icon from tracking focus.
        onFocusChangeListener = this
        addTextChangedListener(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x: Int
        val y: Int
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (compoundDrawables[2] != null) {
                    x = event.x.toInt()
                    y = event.y.toInt()
                    // The icon lies between the total right padding and the plain right padding;
                    // e.g. width 500, paddingRight 20, totalPaddingRight 80 accept x in 421..479,
                    // and height 100 with a 40px icon gives drawableTop 30 and y in 31..69.
                    val isInnerWidth = x > width - totalPaddingRight && x < width - paddingRight
                    val drawableHeight = compoundDrawables[2].bounds.height()
                    val drawableTop = (height - drawableHeight) / 2
                    val isInnerHeight = y > drawableTop && y < drawableTop + drawableHeight
                    if (isInnerWidth && isInnerHeight) {
                        setText("")
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (hasFocus) {
            setClearIconVisible(text.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) mClearDrawable else null
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (hasFocus) {
            setClearIconVisible(s.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable) {

    }

}
