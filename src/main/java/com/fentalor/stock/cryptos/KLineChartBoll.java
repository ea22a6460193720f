/*
 * Draws Bollinger bands over the candle chart: the upper, middle and lower lines that
 * KLineCoreBoll computes from the shared K-line nodes. draw first lets the candle class paint its
 * candles, then walks the visible nodes and traces one path per band. getTopTextItems builds the
 * header labels that match the drawn bands, and getKLineData exposes the band data to the base
 * class.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.quote.domainmodel.model.Stock;

import kline.ChartUtil;

import java.util.List;

import indicator.IndicatorSettings;

public class KLineChartBoll extends KLineChartCandle {
    /**
     * 保存布林线投资数据
     */
    private KLineCoreBoll mBollData;

    /**
     * 布林线的绘制对象。
     * 通过接收 布林核心数据 KLineCoreBoll，计算各个点位的X值和Y值，并将其在Canvas上绘制出来形成
     * 布林线图
     * @param kLineNodes    公用K线节点数据
     * @param dispRect      绘制Rect
     * @param announceRect  公告Rect
     * @param decimalCount  股票小数点位数
     */
    public KLineChartBoll(Stock stock, List<KLineNode> kLineNodes, Rect dispRect, Rect announceRect, int decimalCount
            , int klineType, int subKLineType) {
        // The candle chart is built first from the same node list, and then the band core computes
        // its series from those nodes.
        super(stock, kLineNodes, dispRect, announceRect, decimalCount, klineType, subKLineType);

        mBollData = new KLineCoreBoll(kLineNodes);
    }

    @Override
    public void draw(Canvas canvas, int beginRank, int startNode, int displayNode, float nodeWidth, float nodeGap, int count4K, int marginEndNode) {
        super.draw(canvas, beginRank, startNode, displayNode, nodeWidth, nodeGap, count4K, marginEndNode);

        // At the most zoomed-out node width only the candles are drawn, and getTopTextItems
        // returns null in the same case.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }

        canvas.save();
        // Clipping to the display rect keeps band segments that run past the chart edges from
        // spilling into the neighbouring areas; restore at the end undoes it.
        canvas.clipRect(mDispRect);
        // Slots 0, 1 and 2 of the path array hold the upper, middle and lower bands, matching line
        // colours 0, 1 and 2 in the header labels.
        float x = mDispRect.left + beginRank;
        int startRank = startNode;
        // 上轨、中轨、下轨
        Path[] paths = new Path[3];
        // The loop covers startNode through displayNode inclusive.
        while (startRank <= displayNode) {
            float centerX = x + nodeWidth / 2;
            // The bands need a full moving-average window, so no point is plotted before that. For
            // example, with mMaCycle 20 the first point is at node 19.
            if (startRank >= mBollData.mMaCycle - 1) {
                addPointToPath(paths, 0, mBollData.mUP, startRank, centerX, mDispRect.bottom);
                addPointToPath(paths, 1, mBollData.mMB, startRank, centerX, mDispRect.bottom);
                addPointToPath(paths, 2, mBollData.mDN, startRank, centerX, mDispRect.bottom);
            }
            // Each node takes nodeWidth plus nodeGap. For example, with a width of 8 and a gap of
            // 2, nodes sit 10 px apart and each point lies 4 px into its node.
            x += (nodeWidth + nodeGap);
            startRank++;
        }
        drawPaths(canvas, paths);
        canvas.restore();
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mBollData;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int displayNode, int color) {
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return null;
        }
        TopTextItem[] topTextItems;
        // The BOLL prefix is dropped when the label stands alone, leaving only "(cycle,width)",
        // for example "(20,2)".
        String preName = mIsAloneLabel ? "" : ResUtils.getAppString(R.string.boll_tech);
        boolean isAdjust = isAdjustNeedShow();
        // When the adjustment hint is shown it takes slot 0 and pushes every later label one slot
        // to the right.
        if (isAdjust) {
            topTextItems = new TopTextItem[mBollData.getLineCount() + 2];
            // 复权提示
            String adjust = QuoteUtil.getAdjustedText(IndicatorSettings.getAdjustConfig().getAdjustType());
            topTextItems[0] = new TopTextItem(adjust, ChartUtil.getTextColorDefault());
            topTextItems[1] = new TopTextItem(preName + "("
                    + mBollData.mMaCycle + "," + mBollData.mWidth + ")", ChartUtil.getTextColorDefault());
        } else {
            topTextItems = new TopTextItem[mBollData.getLineCount() + 1];
            topTextItems[0] = new TopTextItem(preName + "("
                    + mBollData.mMaCycle + "," + mBollData.mWidth + ")", ChartUtil.getTextColorDefault());
        }

        if (mBollData.mUpperEnable) {
            // Each value is read at displayNode, the last visible node. With the hint shown and
            // all three bands enabled, and assuming getLineCount returns 3, the array has 5 slots
            // and the labels fill slots 2, 3 and 4; without the hint the array has 4 slots and the
            // labels fill 1, 2 and 3.
            topTextItems[isAdjust ? 2 : 1] = new TopTextItem("UPPER:" + ChartUtil.reBuildNum(mDecimalCount, mBollData.mUP[displayNode]), ChartUtil.getLineColor(0));
        }

        if (mBollData.mMidEnable) {
            // If the upper band is disabled, the middle label moves into the slot the upper label
            // would have used.
            topTextItems[(mBollData.mUpperEnable ? 2 : 1) + (isAdjust ? 1 : 0)] = new TopTextItem("MID:" + ChartUtil.reBuildNum(mDecimalCount, mBollData.mMB[displayNode]), ChartUtil.getLineColor(1));
        }

        if (mBollData.mLowerEnable) {
            // The lower label always goes in the final slot, whatever the other two flags are.
            topTextItems[topTextItems.length - 1] = new TopTextItem("LOWER:" + ChartUtil.reBuildNum(mDecimalCount, mBollData.mDN[displayNode]), ChartUtil.getLineColor(2));
        }
        return topTextItems;
    }
}
