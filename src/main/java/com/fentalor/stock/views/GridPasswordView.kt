/*
 * PIN-style entry view: a row of cell TextViews displays what is typed into a single inflated
 * DeleteEditText. The text watcher copies the input into password and redraws the cells with
 * refreshCells. It reports every change to the listener, and reports completion once the text
 * reaches the configured length. Tapping the view focuses the input and shows the keyboard; the
 * password is also saved into and restored from a Bundle.
 */
package com.fentalor.stock.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import kotlin.properties.Delegates
import app.util.UiUtil

class GridPasswordView : FrameLayout {

    interface OnPasswordChangedListener {

        fun onTextChanged(psw: String?)

        fun onInputFinished(psw: String?)
    }

    private var listener: OnPasswordChangedListener? = null
    var inputView: DeleteEditText? = null
        private set
    private var inputType = InputType.TYPE_CLASS_TEXT
    private var textColor = 0
    private var textSize = 5
    private var length = 0
    private var cellWidth = 0
    private var cellHeight = 0
    private var transformationMethod: PasswordTransformationMethod? = null
    private lateinit var mNormalBg: Drawable
    private lateinit var mFocusBg: Drawable
    private var passwordChar: String? = null
    private var password = ""
    private var cellViews: ArrayList<TextView> = ArrayList()

    private var mEnablePaste: Boolean by Delegates.notNull()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(
        context,
        attrs,
        defStyle,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The order matters. Attributes set length, cell size and drawables; buildLayout and
        // initView depend on them, and refreshCells needs cellViews to be filled. Property
        // initializers such as watcher and clickListener have already run by this point.
        initAttributes(context, attrs, defStyleAttr)
        buildLayout()
        initView()
        setOnClickListener(clickListener)
        refreshCells()
    }

    private fun buildLayout() {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        // For length 6 this adds six fixed-size cells and five weight-1 spacers. The spacers share
        // the leftover width equally, so the cells spread evenly across the row.
        for (i in 0 until length) {
            val cell = createCellView()
            linearLayout.addView(cell, LayoutParams(cellWidth, cellHeight))
            if (i < length - 1) {
                val divider = View(context)
                linearLayout.addView(divider, LinearLayout.LayoutParams(0, 0, 1f))
            }
        }
        addView(linearLayout, LayoutParams(-1, -1))
    }

    private fun createCellView(): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        setCustomAttr(textView)
        // Cells are registered in visual order, so a cell's index is the password index it
        // displays.
        cellViews.add(textView)
        return textView
    }

    private fun refreshCells() {
        val psdLength = password.length
        cellViews.forEachIndexed { index, textView ->
            // 设置cell背景
            textView.background = mNormalBg
            // 设置cell内容
            textView.text = if (index < psdLength) password[index].toString() else ""
            textView.setTextColor(textColor)
        }
        // The first empty cell gets the focus background. With password "12" and length 6, cells 0
        // and 1 show characters and cell 2 is highlighted; a full password highlights no cell.
        if (psdLength < length) {
            // cell处于输入状态
            cellViews[psdLength].background = mFocusBg
        }
    }

    private fun setCustomAttr(view: TextView) {
        view.setTextColor(textColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // The default TYPE_CLASS_TEXT becomes a numeric password input with masking.
        // TYPE_CLASS_NUMBER gives plain digits, and any other value leaves the view's input type
        // untouched.
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            view.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            view.transformationMethod = transformationMethod
        } else if (inputType == InputType.TYPE_CLASS_NUMBER) {
            view.inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.GridPasswordView,
            defStyleAttr,
            0
        )
        // When attributes are absent, pasting is enabled, there are 6 cells of 45dp by 45dp, and
        // the text size is 5sp.
        mEnablePaste = ta.getBoolean(0, true)
        inputType = ta.getInt(
            2,
            inputType
        )
        textColor = ResUtils.getAppColor(
            ta.getResourceId(
                7,
                R.color.dark_default_text_color
            )
        )

        textSize = ta.getDimension(
            8,
            UiUtil.spToPx(5f).toFloat()
        ).toInt()
        length = ta.getInt(6, 6)
        passwordChar = ta.getString(9)
        mNormalBg = ResUtils.getDrawable(
            ta.getResourceId(
                5,
                R.drawable.password_normal_bg
            )
        )
        mFocusBg = ResUtils.getDrawable(
            ta.getResourceId(
                1,
                R.drawable.password_focus_bg
            )
        )
        cellWidth =
            ta.getDimension(4, UiUtil.dpToPx(45f)
                .toFloat()).toInt()
        cellHeight =
            ta.getDimension(3, UiUtil.dpToPx(45f)
                .toFloat()).toInt()
        // An empty or missing mask character falls back to the default circle glyph.
        if (TextUtils.isEmpty(passwordChar)) {
            passwordChar = "\u25cf"
        }
        ta.recycle()
        // This is built after the fallback, so it always receives a non-empty mask string.
        transformationMethod = ErrorLogger(passwordChar)
    }

    private fun initView() {
        inflate(context, R.layout.grid_password_view, this)
        inputView = findViewById(R.id.inputView)
        if (inputView != null) {
            if (!mEnablePaste) {
                inputView!!.disableTextSelection()
            }
            // The length filter also applies to setText, so neither typing nor setPassword can
            // give password more characters than there are cells.
            inputView!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
            inputView!!.setSelectAllOnFocus(false)
            inputView!!.addTextChangedListener(watcher)
            inputView!!.layoutParams.height = cellHeight
            inputView!!.layoutParams.width = cellWidth
            // Padding of half the cell on every side leaves the input no room for its own text, so
            // only the cells show characters.
            inputView!!.setPadding(cellWidth / 2, cellHeight / 2, cellWidth / 2,
                cellHeight / 2
            )
            (inputView!!.layoutParams as LayoutParams).gravity = Gravity.CENTER_VERTICAL
            inputView!!.requestLayout()
            setCustomAttr(inputView!!)
        }
    }

    /**
     * Setting the restored text runs the watcher, so the cells are redrawn and the listener
     * receives onTextChanged, plus onInputFinished if the text is full. Removing the watcher
     * before adding it keeps exactly one watcher attached.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            password = state.getString("password")?: ""
            val interaction =
                state.getParcelable<Parcelable>("instanceState")


            inputView?.let {
                it.removeTextChangedListener(watcher)
                it.addTextChangedListener(watcher)
                it.setText(password)
            }
            super.onRestoreInstanceState(interaction)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The keys must match those read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        bundle.putString("password", password)
        return bundle
    }

    /**
     * Making the input unfocusable stops stray taps from bringing the keyboard back until
     * showKeyboard restores focusability.
     */
    fun hideKeyboard() {
        if (inputView != null) {
            inputView!!.isFocusable = false
            inputView!!.isFocusableInTouchMode = false
            inputView!!.clearFocus()
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputView?.windowToken, 0)
    }

    /**
     * This is also the view's click action, registered in the constructor.
     */
    fun showKeyboard() {
        if (inputView != null) {
            inputView!!.isFocusable = true
            inputView!!.isFocusableInTouchMode = true
            inputView!!.requestFocus()
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
    }

    // Mirrors the hidden input into the cells and notifies the listener.
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            password = s?.toString() ?: ""
            refreshCells()
            listener?.onTextChanged(password)
            // Fires on every change that lands exactly on full length, including restore,
            // setPassword and retyping the last digit.
            if (password.length == length) {
                listener?.onInputFinished(password)
            }
        }
    }

    /**
     * Goes through the watcher, so the cells clear and the listener receives an empty string.
     */
    fun clear() {
        inputView?.setText(null as CharSequence?)
    }

    fun setFocusBg(@DrawableRes resId: Int) {
        mFocusBg = ResUtils.getDrawable(resId)
        refreshCells()
    }

    fun setNormalBg(@DrawableRes resId: Int) {
        mNormalBg = ResUtils.getDrawable(resId)
        refreshCells()
    }

    fun setOnPasswordChangedListener(listener: OnPasswordChangedListener?) {
        this.listener = listener
    }

    /**
     * Routed through the input view, so the length filter, the cell refresh and the listener
     * callbacks all apply.
     */
    fun setPassword(charSequence: CharSequence) {
        inputView?.setText(charSequence)
    }

    fun setPasswordVisibility(visible: Boolean) {
        for (view in cellViews) {
            // A null method shows the characters as typed; otherwise the mask applies. Only the
            // cells change, not the input view.
            view.transformationMethod = if (visible) null else transformationMethod
        }
    }

    /**
     * Set the color of password text
     */
    fun setTextColor(@ColorRes color: Int) {
        textColor = ResUtils.getAppColor(color)
        refreshCells()
    }

    private val passWordVisibility: Boolean
        get() = (cellViews[0].transformationMethod == null)

    private val clickListener = OnClickListener {
        showKeyboard()
    }

    companion object


}
