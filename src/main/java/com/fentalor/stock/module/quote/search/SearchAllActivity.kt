/*
 * Hosts a search screen where a search fragment (history and hot stocks) and a results fragment
 * share one container and are switched with show/hide depending on whether the search box is
 * empty. SearchViewModel.keyword is shared in both directions: typing posts to it, and values
 * posted by fragments are written back into the box. Writing them back fires the text watcher,
 * which switches to results. The keyboard is hidden on touches outside both the focused view and
 * fundRecyclerView, and it is also shown or hidden from viewModel.visible.
 */
package com.fentalor.stock.module.quote.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProvider

import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityAllSearchBinding
import com.yx.basic.base.BaseBindActivity

open class SearchAllActivity  : BaseBindActivity<ActivityAllSearchBinding>() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SearchAllActivity::class.java)
            context.startActivity(intent)
        }
    }
    private var currentTab: Int = 0

    val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }
    /**
     * The fragment is looked up by tag before a new one is created, so a fragment restored by the
     * FragmentManager after recreation is reused instead of being added twice. These tags must
     * match the ones used in initBaseData.
     */
    private val searchFragment by lazy {
        supportFragmentManager.findFragmentByTag("search_fragment") as? SearchFragment ?: SearchFragment()
    }
    private val resultFragment by lazy {
        supportFragmentManager.findFragmentByTag("result_fragment") as? SearchResultFragment ?: SearchResultFragment()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // The keyboard is hidden only when the down event lands outside both views.
            // isShouldHideInput returns false for a null view, so nothing is hidden when no view
            // has focus.
            if (isShouldHideInput(view, ev) && isShouldHideInput(mViewBinding.fundRecyclerView,ev)) {
                hideKeyboard(view)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initBaseData() {
        super.initBaseData()
        val transaction = supportFragmentManager.beginTransaction()
        if (!searchFragment.isAdded) transaction.add(R.id.fl_container, searchFragment, "search_fragment")
        if (!resultFragment.isAdded) transaction.add(R.id.fl_container, resultFragment, "result_fragment")
        // The commit is immediate so both fragments are attached before showTab runs its own
        // show/hide transaction on them.
        transaction.commitNowAllowingStateLoss()
        showTab(0)
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.etSearch.requestFocus()
        mViewBinding.etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mViewBinding.etSearch.setOnEditorActionListener{
                v , actionId,event->
            if (EditorInfo.IME_ACTION_SEARCH == actionId){
                hideKeyboard(mViewBinding.etSearch)
            }
            false
        }
        mViewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // postValue delivers later on the main thread. When the keyword observer receives
                // a value equal to the box text, it skips setText, which stops an endless loop.
                if (!TextUtils.isEmpty(s)) {
                    showTab(1)
                    viewModel.keyword.postValue(s.toString())
                    mViewBinding.fundRecyclerView.visibility = View.VISIBLE
                } else {
                    showTab(0)
                    mViewBinding.fundRecyclerView.visibility = View.GONE
                }
            }

        })

        mViewBinding.afterSearchLayout.setOnClickListener{
            onBackPressed()
        }
        mViewBinding.fundRecyclerView.setOnClickListener {
            mViewBinding.etSearch.setText("")
        }
        // A keyword posted elsewhere, such as a history item, differs from the box text, so
        // setText here runs afterTextChanged, which shows results. The cursor is then moved to the
        // end of the new text.
        viewModel.keyword.observe(this) { s ->
            if (s != null && s != mViewBinding.etSearch.text.toString()) {
                mViewBinding.etSearch.setText(s)
                mViewBinding.etSearch.setSelection(s.length)
            }
        }
        viewModel.visible.observe(this){ visible ->
            if(visible){
                showKeyboard(mViewBinding.etSearch)
            }else{
                hideKeyboard(mViewBinding.etSearch)
            }
        }
    }

    /**
     * Tab 0 shows the search fragment and tab 1 shows the results. Any other value leaves the
     * fragments as they are but is still stored in currentTab.
     */
    private fun showTab(tab: Int) {
        when (tab) {
            0 -> {
                supportFragmentManager.beginTransaction()
                    .show(searchFragment)
                    .hide(resultFragment)
                    .commitNowAllowingStateLoss()
            }
            1 -> {
                supportFragmentManager.beginTransaction()
                    .show(resultFragment)
                    .hide(searchFragment)
                    .commitNowAllowingStateLoss()
            }
        }
        currentTab = tab
    }

    /**
     * Compares the touch point with v's bounds taken from getLocationInWindow, and returns true
     * when the point is outside them. Edge points count as outside because the tests are strict.
     * Example: for a view with left 10 and width 100, x 50 returns false and x 110 returns true.
     */
    override fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null ) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return if (event.x > left && event.x < right && event.y > top && event.y < bottom
            ) { // 保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }
}
