package com.yx.quote.conduct.packet;

/**
 * A message-center message pushed over the quote connection; its text is the message JSON.
 */
public class PushMessageInPacket extends Packet {
    public PushMessageInPacket(Packet packet) {
        super(packet.getCmd(), packet.getSeq(), packet.getCode(), packet.getBody());
    }

    public String getMessageStr() {
        return getBody();
    }
}
