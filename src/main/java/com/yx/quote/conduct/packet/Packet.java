package com.yx.quote.conduct.packet;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One message of the quote connection. On the wire (inside the frame's length prefix) it is a
 * 14-byte header, cmd (int16), seq (int64) and code (int32, 0 for success), followed by a UTF-8
 * JSON body. A reply carries the seq of its request; server pushes carry seq 0.
 */
public class Packet {
    public static final int HEADER_LENGTH = 14;
    /**
     * Client login: {appType, appVersion, deviceId, langType, userId, token, visible}.
     */
    public static final short CMD_LOGIN = 1;
    public static final short CMD_HEARTBEAT = 2;
    /**
     * {stream, key, params}; the reply body is the stream's data or empty.
     */
    public static final short CMD_SUBSCRIBE = 3;
    /**
     * {key}.
     */
    public static final short CMD_UNSUBSCRIBE = 4;
    /**
     * Server push of a subscribed stream: {key, data}.
     */
    public static final short CMD_PUSH = 5;
    /**
     * Server push of a message-center message: the message JSON.
     */
    public static final short CMD_MESSAGE = 6;

    private final short cmd;
    private final long seq;
    private final int code;
    private final String body;

    public Packet(short cmd, long seq, int code, String body) {
        this.cmd = cmd;
        this.seq = seq;
        this.code = code;
        this.body = body == null ? "" : body;
    }

    /**
     * Reads a frame body; null when it is shorter than the header.
     */
    public static Packet decode(ByteBuffer buffer) {
        if (buffer.remaining() < HEADER_LENGTH) {
            return null;
        }
        short cmd = buffer.getShort();
        long seq = buffer.getLong();
        int code = buffer.getInt();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new Packet(cmd, seq, code, new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * The frame body, positioned at 0.
     */
    public ByteBuffer encode() {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + bytes.length);
        buffer.putShort(cmd).putLong(seq).putInt(code).put(bytes);
        buffer.flip();
        return buffer;
    }

    public short getCmd() {
        return cmd;
    }

    public long getSeq() {
        return seq;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
