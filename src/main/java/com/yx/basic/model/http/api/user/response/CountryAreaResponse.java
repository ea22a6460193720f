package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone area codes: the common ones first, the others listed by name; version lets the app skip unchanged lists.
 */
@Keep
public class CountryAreaResponse {
    private int version;
    private List<CountryArea> commonCountry = new ArrayList<>();
    private List<CountryArea> othersCountry = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public List<CountryArea> getCommonCountry() {
        return commonCountry;
    }

    public List<CountryArea> getOthersCountry() {
        return othersCountry;
    }

    /**
     * area is the dialling code, indexName the name used for sorting and search.
     */
    @Keep
    public static class CountryArea {
        private String area;
        private String countryName;
        private String indexName;

        public String getArea() {
            return area;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getIndexName() {
            return indexName;
        }
    }
}
