package com.fentalor.stock.module.quote.monitor.api.response;

public class IndexListResponse {
}
