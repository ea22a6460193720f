package com.fentalor.stock.module.update

import androidx.annotation.Keep
import ejk.xcj_2
import iiu.kkb_2
import iiu.pqv_2
import iiu.yd_2
import qad.uvh_2

@Keep
interface DownloadService {
    @pqv_2
    @yd_2
    fun downloadFile(@kkb_2 fileUrl: String): uvh_2<xcj_2>
}
