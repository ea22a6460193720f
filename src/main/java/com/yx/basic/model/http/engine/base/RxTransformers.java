package com.yx.basic.model.http.engine.base;

import hvd.xhh_2;

import qad.phy_2;
import qad.uke_2;
import qad.uvh_2;

import uz.gzw_2;

public class RxTransformers {

    /**
     * The same transformer works for any T; every source it sees goes through applyIoMain.
     */
    public static <T> phy_2<T, T> ioMainTransformer() {
        return source -> applyIoMain(source);
    }


    // 切换订阅线程与观察线程
    private static uke_2 applyIoMain(uvh_2 source) {
        return source.krd(xhh_2.cbd())
                .hqb(gzw_2.qwh());
    }

}
