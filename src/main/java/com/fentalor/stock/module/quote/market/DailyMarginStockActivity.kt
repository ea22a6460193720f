/*
 * Shows a screen with a banner carousel, a one-message tip bar and two tabbed pages, each a
 * DailyMarginStockFragment built for "hk" or "us". Launcher.launch stores a market code in the
 * intent, and the screen reads it lazily to pick the opening tab. initBaseView attaches the shared
 * banners list to the banner before loadBanners runs. showBanners then refills that same list in
 * place and tells the banner to redraw. A failed or empty fetch hides the banner only when no
 * banners are already held.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityDailyMarginStockBinding
import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.bean.BannerData
import com.fentalor.stock.module.quote.api.response.BannerResponse
import com.fentalor.stock.utils.GlideUtil
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.banner.CustomBanner
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.bean.MessageStrategy
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.http.engine.base.BaseResponse

class DailyMarginStockActivity :BaseBindActivity<ActivityDailyMarginStockBinding>() {

   /**
    * A missing extra falls back to "hk"; any value other than "hk" later selects the second tab.
    */
   private val market by lazy { intent.getStringExtra(Launcher.KEY_MARKET) ?: "hk" }
   /**
    * This instance is handed to the banner in setPages and is only ever cleared and refilled,
    * never replaced, so the banner keeps reading the current items.
    */
   private val banners = ArrayList<BannerData>()

   private val banner by lazy { findViewById<CustomBanner<BannerData>>(R.id.banner) }


   override fun initBaseView() {
      super.initBaseView()
      //绑定banner
      banner.setPages(BannerImageFactory(), banners)
      // A tap passes the tapped item's jump type, step URL and news id to YxUtils.openAdBanner.
      banner.setOnPageClickListener(object : CustomBanner.OnBannerClickListener<BannerData>{
         override fun onPageClick(position: Int, item: BannerData) {
            YxUtils.openAdBanner(this@DailyMarginStockActivity,item.newsJumpType,item.stepUrl,item.newsId)
         }

         override fun onPageSelected(position: Int, item: BannerData?) {

         }
      })
      // The tip bar gets a single message built from a string resource, with clickClose set to 0
      // and clickResult set to 1.
      val message = MessageResponse.ResponseMessage()
      message.content = ResUtils.getAppString(R.string.daily_margin_stock_tips)
      val msg = MessageStrategy()
      msg.clickClose =0
      msg.clickResult = 1
      // Language type 3 (English) allows up to 6 lines of tip text, and any other type allows 2.
      msg.maxLine = if (AppGlobal.getLanguageType() == 3) 6 else 2

      message.customContent = msg
      mViewBinding.clearImage.setMarqueeDatasList(listOf(message))
      mViewBinding.clearImage.setBackgroundResource(R.color.notification_bar_bg_color)
      val fragmentManager = supportFragmentManager
      // Page order must match the tab titles set on the next statement: index 0 is hk and index 1
      // is us.
      mViewBinding.afterSearchLayout.setAdapter(com.fentalor.stock.module.information.adapter.FragmentAdapter(
         fragmentManager, listOf(DailyMarginStockFragment.newInstance("hk"),
         DailyMarginStockFragment.newInstance("us"))))
      mViewBinding.fundRecyclerView.setViewPager(mViewBinding.afterSearchLayout,arrayOf(ResUtils.getAppString(R.string.hk_stock), ResUtils.getAppString(R.string.us_stock)))
      // For example, market "us" gives tab 1, and "hk" or the missing-extra default gives tab 0.
      mViewBinding.fundRecyclerView.setCurrentTab(if (market != "hk") 1 else 0)

      loadBanners()
   }

   private fun loadBanners() {
      // bindToLifecycle ties the subscription to this activity, so the callbacks below are meant
      // to run only while it is alive.
      IPOLoader().getBanner(114)
         .compose(bindToLifecycle())
         .subscribe(object : RxObserver<BaseResponse<BannerResponse>>(){
            override fun onError(e: Throwable) {
               super.onError(e)
               // Hiding only when the list is still empty keeps banners from an earlier successful
               // load visible after a later error.
               if (this@DailyMarginStockActivity.banners ?.isEmpty() == true  ==true){
                  this@DailyMarginStockActivity.banner.setVisibility(View.GONE)
               }
            }

            override fun onNext(baseResponse: BaseResponse<BannerResponse>) {
               super.onNext(baseResponse)

               // A failed response or null data falls through to the same empty-list check.
               // Successful data with a null or empty bannerList reaches showBanners, which hides
               // the banner.
               if (baseResponse.isSuccess()) {
                  val data = baseResponse.data
                  if (data != null) {
                     this@DailyMarginStockActivity.showBanners(data.bannerList)
                     return
                  }
               }

               if (this@DailyMarginStockActivity.banners?.isEmpty()  == true ==true){
                  this@DailyMarginStockActivity.banner.setVisibility(View.GONE)
               }

            }
         })
   }

   private fun showBanners(list: List<BannerData>?) {
      if (!list.isNullOrEmpty()){
         this.banner.setVisibility(View.VISIBLE)
         banners.clear()
         banners.addAll(list)
         // With one banner, auto-turning stops, swiping is off and the mode is NONE. With two or
         // more, the banner turns every 3000 ms and can be swiped.
         if (banners.size == 1) {
            banner.stopTurning()
            banner.setScroll(false)
            banner.setBannerMode(CustomBanner.BannerMode.NONE)
         } else {
            banner.startTurning(3000L)
            banner.setScroll(true)
            banner.setBannerMode(CustomBanner.BannerMode.ORDINARY)
         }

         // This redraw is needed because the list the banner holds was changed in place.
         banner.notifyDataSetChanged()
      }else{
         this.banner.setVisibility(View.GONE)
      }
   }



   /**
    * Each page is a plain ImageView, so the cast in bindImage holds. The item's pictureUrl is
    * loaded through GlideUtil with a 4:1 placeholder.
    */
   class BannerImageFactory : CustomBanner.BannerItemProvider<BannerData> {

      override fun createView(context: Context?, pos: Int): View {
         return ImageView(context)
      }

      override fun bindImage(context: Context?, view: View?, pos: Int, item: BannerData?) {
         val url = item?.pictureUrl
          GlideUtil.loadUrlWithPlaceholderError(
            context,
            url,
            R.drawable.banner_placeholder_4_1,
            view as ImageView
         )
      }
   }

   companion object Launcher {
      /**
       * Shared by launch and the lazy market read, so both must use this same key.
       */
      private const val KEY_MARKET = "key_market"

      @JvmStatic
      fun launch(context: Context, market: String) {
         val intent = Intent(context, DailyMarginStockActivity::class.java)
         intent.putExtra(KEY_MARKET, market)
         context.startActivity(intent)
      }
   }
}
