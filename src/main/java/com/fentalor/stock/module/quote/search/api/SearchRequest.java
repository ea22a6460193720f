package com.fentalor.stock.module.quote.search.api;

public class SearchRequest {
}
