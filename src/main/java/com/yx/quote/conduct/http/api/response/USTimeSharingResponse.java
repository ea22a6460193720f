package com.yx.quote.conduct.http.api.response;

/**
 * The time-sharing minutes of a US security.
 */
public class USTimeSharingResponse extends TimeSharingResponse {
}
