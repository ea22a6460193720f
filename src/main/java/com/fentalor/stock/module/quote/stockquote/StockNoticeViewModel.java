/*
 * Loads a stock's notices in pages into one list and merges that list with event notices into a
 * combined list for display. loadNotices uses the A-share loader for HS stocks and the news loader
 * for all others, and appendNotices merges each reply and posts a state code. Because combinedList
 * watches both sources, any change to either rebuilds it through combineItems. The caller must set
 * stock before loading.
 */
package com.fentalor.stock.module.quote.stockquote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNoticeResponse;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.model.http.api.ashare.AshareHttpLoader;
import com.yx.basic.model.http.api.ashare.response.AshareNoticeResponse;
import com.yx.basic.model.http.api.ashare.response.NoticeItem;
import com.yx.basic.model.http.api.event.EventLoader;
import com.yx.basic.model.http.api.event.response.EventNoticeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import item.NoticeTitleItem;
import com.fentalor.stock.module.quote.api.bean.TitleItem;

import observer.ResponseObserver;

import app.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class StockNoticeViewModel extends ViewModel {
    /**
     * loadNotices dereferences this, so it must be set before any load.
     */
    public Stock stock;
    /**
     * Sent unchanged as the page argument of every request.
     */
    public int page;
    /**
     * When true, the next request starts at offset 0 and its reply replaces the list. Only
     * appendNotices clears it, so after a failed request it stays set.
     */
    private boolean refreshing;
    private MutableLiveData<List<NoticeItem>> noticeList = new MutableLiveData<>();
    private MutableLiveData<EventNoticeResponse> eventLiveData = new MutableLiveData<>();
    /**
     * State codes posted here: 1 notices added, 2 no notices at all, 3 request failed, 4 nothing
     * added to a non-empty list.
     */
    private MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();
    private MediatorLiveData<List<Object>> combinedList = new MediatorLiveData<>();
    private NewsHttpLoader newsLoader = new NewsHttpLoader();
    private EventLoader eventLoader = new EventLoader();
    private AshareHttpLoader ashareLoader =new AshareHttpLoader();

    /**
     * As a MediatorLiveData, combinedList reacts to these sources only while it has an active
     * observer, and then on each change to either source.
     */
    public StockNoticeViewModel() {
        combinedList.addSource(eventLiveData, this::onEventChanged);
        combinedList.addSource(noticeList, this::onNoticesChanged);
    }

    private void onNoticesChanged(List list) {
        combineItems();
    }

    private void onEventChanged(EventNoticeResponse response) {
        combineItems();
    }

    public LiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Continues after the notices already loaded, using the current list size as the offset, and
     * appends the reply.
     */
    public void reloadNotices() {
        loadNotices(stock, page);
    }

    /**
     * Starts again from offset 0; the reply replaces the list once it arrives.
     */
    public void loadMore() {
        refreshing = true;
        loadNotices(stock, page);
    }


    /**
     * count is the page size of 30 and tag is the offset. Example: with 30 notices loaded and no
     * refresh pending, tag is 30, and a reply of 12 items grows the list to 42.
     */
    private void loadNotices(Stock stock, int pageNum) {
        int tag = 0;
        int count = 30;
        // A refresh starts from the beginning, otherwise continue after the loaded notices
        if (refreshing || noticeList.getValue() == null) {
            tag = 0;
        } else {
            tag = noticeList.getValue().size();
        }

        if(stock.isHSStock()) {
            // retry(3) subscribes again up to three times on error before onError posts state 3.
            ashareLoader.getStockNotice(stock.getId(), pageNum, tag, count)
                    .retry(3L)
                    .subscribe(new ResponseObserver<BaseResponse<AshareNoticeResponse>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            stateLiveData.setValue(3);
                        }

                        @Override
                        public void onNext(BaseResponse<AshareNoticeResponse> r) {
                            super.onNext(r);
                            List<? extends NoticeItem> notices;
                            // A non-success reply or missing data posts 3 and leaves the list
                            // untouched.
                            if (r.isSuccess() && r.getData() != null) {
                                notices = r.getData().getList();
                            }else {
                                stateLiveData.setValue(3);
                                return;
                            }
                            appendNotices(notices);
                        }
                    });
        }else {
            newsLoader.getStockNotice(stock.getId(), pageNum, tag, count)
                    .retry(3L)
                    .subscribe(new ResponseObserver<BaseResponse<StockNoticeResponse>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            stateLiveData.setValue(3);
                        }

                        @Override
                        public void onNext(BaseResponse<StockNoticeResponse> r) {
                            super.onNext(r);
                            List<? extends NoticeItem> notices;
                            if (r.isSuccess() && r.getData() != null) {
                                notices = r.getData().getList();
                            }else {
                                stateLiveData.setValue(3);
                                return;
                            }
                            appendNotices(notices);
                        }
                    });
        }
    }

    /**
     * Clears the list before adding when a refresh is pending, so a refresh reply replaces the
     * list instead of extending it. An empty reply posts 2 if the list is empty and 4 otherwise.
     * setValue with the same list instance still notifies observers, which runs combineItems
     * again.
     */
    private void appendNotices(List<? extends NoticeItem> notices) {
        List<NoticeItem> value = noticeList.getValue();
        if (value == null) {
            value = new ArrayList<>();
        }
        if (refreshing) {
            refreshing = false;
            value.clear();
        }
        if (ObjectUtil.isEmptyCollection(notices)) {
            stateLiveData.setValue(value.isEmpty() ? 2 : 4);
        } else {
            value.addAll(notices);
            stateLiveData.setValue(1);
        }
        noticeList.setValue(value);
    }

    /**
     * Builds an event title plus the events when an event response with a note list exists. It
     * then adds a notice title, flagged true when there are no notices, followed by the notices.
     * The notice title is always present.
     */
    private void combineItems() {
        ArrayList<Object> result = new ArrayList<>();
        if (eventLiveData.getValue() != null && eventLiveData.getValue().getNoteList() != null) {
            result.add(new TitleItem(ResUtils.getAppString(R.string.stock_event_title)));
            result.addAll(eventLiveData.getValue().getNoteList());
        }
        if (ObjectUtil.isEmptyCollection(noticeList.getValue())) {
            result.add(new NoticeTitleItem(true));
        } else {
            result.add(new NoticeTitleItem(false));
            result.addAll(noticeList.getValue());
        }
        combinedList.setValue(result);
    }

    public MediatorLiveData<List<Object>> getCombinedList() {
        return combinedList;
    }

}
