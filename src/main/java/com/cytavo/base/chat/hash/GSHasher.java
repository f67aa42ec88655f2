package com.cytavo.base.chat.hash;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.cytavo.base.api.command.SendChatMessageCommand;

public final class GSHasher {
    private GSHasher() {}

    private static final int BASE = 64;
    private static final int SALT = 123;
    // Placeholder for the secret hash prefix bytes.
    private static final byte[] PARTS = {0x00, 0x00, 0x00};

    /**
     * MD5 over a secret prefix, the app version name, the request id and the recipient id.
     * Falls back to a fixed hash if anything goes wrong.
     */
    public static String getChatHash(SendChatMessageCommand command) {
        try {
            Hasher hasher = Hashing.md5().newHasher();
            hasher.putByte(PARTS[0]);
            hasher.putBytes(new byte[] { PARTS[1], 0x00});
            hasher.putByte(PARTS[2]);
            hasher.putBytes(new byte[] { 0x00, 0x00});
            hasher.putBytes(command.getService().getVersionName().getBytes());
            hasher.putBytes(command.getRid().getBytes());
            hasher.putBytes(command.getToId().getBytes());
            return hasher.hash().toString();
        } catch (Throwable e) {
            return "57673aeaa5a57a954d5760a673c0b075";
        }
    }
}
