/*
 * Gson model for a reminder reply whose tip text may arrive under any of thirteen scene keys; all
 * of them fill the single tipText field.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReminderResponse {
    /**
     * Each constant equals the number in one of the "sceneTypeN" keys mapped onto tipText below.
     */
    public final static int SCENE_TYPE_14 = 14;
    public final static int SCENE_TYPE_19 = 19;
    public final static int SCENE_TYPE_22 = 22;
    public final static int SCENE_TYPE_23 = 23;
    public final static int SCENE_TYPE_28 = 28;
    public final static int SCENE_TYPE_29 = 29;
    public final static int SCENE_TYPE_30 = 30;
    public final static int SCENE_TYPE_31 = 31;
    public final static int SCENE_TYPE_32 = 32;
    public final static int SCENE_TYPE_33 = 33;
    public final static int SCENE_TYPE_34 = 34;
    public final static int SCENE_TYPE_39 = 39;
    public final static int SCENE_TYPE_40 = 40;


    /**
     * Gson accepts the primary name and every alternate. If one reply has several of these keys,
     * the last one read wins; with none, tipText stays null.
     */
    @SerializedName(value = "sceneType14",
            alternate = {"sceneType19", "sceneType22", "sceneType23", "sceneType28", "sceneType29", "sceneType30",
                    "sceneType31", "sceneType32", "sceneType33", "sceneType34", "sceneType39", "sceneType40"}
    )
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
