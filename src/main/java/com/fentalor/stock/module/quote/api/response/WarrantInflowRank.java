package com.fentalor.stock.module.quote.api.response;

public class WarrantInflowRank {
}
