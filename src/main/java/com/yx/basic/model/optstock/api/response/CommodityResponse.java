/*
 * Gson model for commodity categories, each with a code, a name, skin-dependent background images
 * and a list of stocks with optional quote numbers.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import java.util.List;

@Keep
public class CommodityResponse {
    public List<CommodityCategory> list;

    @Keep
    public static class CommodityCategory{
        public String code;
        public String name;

        public BgImage bgImage;

        public List<CommodityStock> stocks;

    }

    @Keep
    public static class BgImage{
        public String white;
        public String black;

        /**
         * Returns white when AppUtils.isWhiteSkin() is true and black otherwise, with no fallback
         * if the chosen one is null.
         */
        public String getImageUrl(){
            if(AppUtils.isWhiteSkin()){
                return white;
            }
            return black;
        }
    }

    @Keep
    public static class CommodityStock {
        public String market;
        public String symbol;
        public String showName;
        @Nullable
        public Double rorRatio;
        @Nullable
        public Double price;
        @Nullable
        public Double roc;
        /**
         * The implicit no-arg constructor lets Gson run this initializer, so priceBase stays 3
         * when the JSON omits it.
         */
        @Nullable
        public int priceBase=3;

    }
}
