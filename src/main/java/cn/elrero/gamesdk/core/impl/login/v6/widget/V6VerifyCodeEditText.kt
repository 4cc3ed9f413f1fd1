/*
 * Number-only field, capped at CODE_LENGTH characters by an input filter. After each text change
 * it calls the registered listener when the length equals CODE_LENGTH. Only one listener is kept,
 * so a later onInputComplete replaces it.
 */
package cn.elrero.gamesdk.core.impl.login.v6.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * 验证码输入框：输满 6 位时回调 onInputComplete
 */
class V6VerifyCodeEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var listener: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Fires on every change that leaves exactly 6 characters, so deleting one digit
                // and typing it again calls the listener again. Nothing fires before a listener is
                // set.
                if (s.length == CODE_LENGTH) listener?.invoke(s.toString())
            }
        })
    }

    fun onInputComplete(listener: (String) -> Unit) {
        this.listener = listener
    }

    /**
     * Clearing leaves a length of 0, so it never triggers the listener.
     */
    fun clear() = setText("")

    companion object {
        const val CODE_LENGTH = 6
    }
}
