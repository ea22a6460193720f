package com.fentalor.stock.module.quote.api.bean;

public class ECMRecordInfo {
}
