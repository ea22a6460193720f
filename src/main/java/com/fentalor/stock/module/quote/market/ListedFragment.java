package com.fentalor.stock.module.quote.market;

/**
 * IPO centre page of the new stocks that have listed (IPO state 2), shown like the waiting list.
 */
public class ListedFragment extends WaitingListFragment {

    @Override
    protected int getIpoStatus() {
        return 2;
    }
}
