package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * One window of the warrant list and the list's total row count.
 */
public class WarrantResponse {
    public int total;
    public List<WarrantStock> warrants;
}
