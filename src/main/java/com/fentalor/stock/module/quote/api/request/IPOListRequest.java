package com.fentalor.stock.module.quote.api.request;

public class IPOListRequest {
}
