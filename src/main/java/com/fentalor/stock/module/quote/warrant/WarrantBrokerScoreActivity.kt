/*
 * Fetches the score once when the view is built and fills two text views with it.
 */
package com.fentalor.stock.module.quote.warrant

import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.views.TitleBar
import com.trello.rxlifecycle4.android.ActivityEvent
import com.yx.basic.base.BaseActivity

/**
 * The issuers' combined score of the warrants and CBBCs on the Hang Seng Index (the warrant tab's
 * underlying), with the server's explanation.
 */
class WarrantBrokerScoreActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_warrant_broker_score

    override fun initBaseView() {
        super.initBaseView()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.warrant_broker_score))
            setLeftViewOnClickListener { finish() }
        }
        // The request is bound to DESTROY, so the subscription is disposed when the activity is
        // destroyed and no callback touches views of a destroyed screen.
        MarketLoader().queryWarrantScore("hk", "HSI")
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    // Views are filled only on a successful response with data. A failed response
                    // leaves the layout's initial text, and an error is only printed.
                    findViewById<TextView>(R.id.tv_score).text = response.data.score.toString()
                    findViewById<TextView>(R.id.tv_desc).text = response.data.desc
                }
            }, Throwable::printStackTrace)
    }
}
