package com.yx.quote.domainmodel.model.quote.data.secu;

/**
 * The index-specific part of a quote: how many members rose, fell and stayed flat.
 */
public class IndexData extends SecuData {
    private int rise_num;
    private int fall_num;
    private int draw_num;

    public int getRise_num() {
        return rise_num;
    }

    public int getFall_num() {
        return fall_num;
    }

    public int getDraw_num() {
        return draw_num;
    }
}
