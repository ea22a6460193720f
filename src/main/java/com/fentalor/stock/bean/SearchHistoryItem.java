package com.fentalor.stock.bean;

/**
 * The search history row of the search page; the history itself comes from the stored searches.
 */
public class SearchHistoryItem {
}
