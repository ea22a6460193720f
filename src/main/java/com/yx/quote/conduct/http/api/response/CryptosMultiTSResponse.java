package com.yx.quote.conduct.http.api.response;

/**
 * The time-sharing minutes of several coins.
 */
public class CryptosMultiTSResponse extends MultipleTimeSharingResponse {
}
