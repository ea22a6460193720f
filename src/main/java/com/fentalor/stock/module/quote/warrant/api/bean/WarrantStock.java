package com.fentalor.stock.module.quote.warrant.api.bean;

/**
 * One warrant of the warrant list: its HK code and name.
 */
public class WarrantStock {
    public String code;
    public String name;
}
