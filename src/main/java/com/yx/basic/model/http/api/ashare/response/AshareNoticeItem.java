package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

/**
 * An A-share announcement.
 */
@Keep
public class AshareNoticeItem extends NoticeItem {
}
