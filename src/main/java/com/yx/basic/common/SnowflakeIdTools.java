package com.yx.basic.common;

import java.security.SecureRandom;

/**
 * Snowflake ids for request and order ids: 41 bits of milliseconds since 2020-01-01, a 10-bit
 * worker id drawn once per process, and a 12-bit sequence within the same millisecond. Ids grow
 * over time and never repeat within the process.
 */
public class SnowflakeIdTools {
    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long WORKER_BITS = 10L;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private final long workerId = new SecureRandom().nextInt(1 << WORKER_BITS);
    private long lastTimestamp = -1L;
    private long sequence = 0L;

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            // The clock went back: keep counting on the last timestamp instead.
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // This millisecond is used up: borrow the next one.
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS))
                | (workerId << SEQUENCE_BITS)
                | sequence;
    }
}
