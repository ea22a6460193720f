package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The hot ETF categories: first-level categories and their pushed second-level ones.
 */
public class HotETFResponse {
    public List<ListDTO> list;

    /**
     * One hot category.
     */
    public static class ListDTO {
        public String id_level_one;
        public String level_one_name;
        public String id_level_two_push;
        public String level_two_name_push;
    }
}
