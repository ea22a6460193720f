package com.yx.quote.domainmodel.model.constant;

/**
 * Plate codes of the rank lists. A plate code is a list prefix and the category it is about,
 * e.g. "HOTETFSECOND_EBK001" is the second-level ETF categories under category EBK001.
 */
public class ConstCode {
    private static String category(String code) {
        if (code == null) {
            return "";
        }
        int index = code.indexOf('_');
        return index < 0 ? code : code.substring(index + 1);
    }

    /**
     * The second-level categories under a first-level ETF category.
     */
    public static String getEtfSecondCode(String firstCode) {
        return "HOTETFSECOND_" + category(firstCode);
    }

    /**
     * The ETFs of a first-level category.
     */
    public static String getEtfFirstConsCode(String firstCode) {
        return "HOTETFFIRSTCONS_" + category(firstCode);
    }

    /**
     * The ETFs of a second-level category.
     */
    public static String getEtfSecondConsCode(String secondCode) {
        return "HOTETFSECONDCONS_" + category(secondCode);
    }

    /**
     * The holdings of an ETF.
     */
    public static String getEtfStocksCode(String etfCode) {
        return "ETFSTOCKS_" + etfCode;
    }

    /**
     * The shares of a concept.
     */
    public static String getConceptStocksCode(String conceptionCode) {
        return "CONCEPT_" + conceptionCode;
    }
}
