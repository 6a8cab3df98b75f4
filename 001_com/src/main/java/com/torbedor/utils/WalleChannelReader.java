/*
 * Finds the APK's signing block through the ZIP end-of-central-directory record, walks the block's
 * ID-value pairs for the channel ID, and parses that value as JSON. getChannel is the entry point
 * and turns every failure into null, whether the file is missing, the block is malformed or the
 * JSON is bad. readChannelBlock does the file work and returns the raw text. Multi-byte fields are
 * little-endian, so ints read by RandomAccessFile are byte-reversed and the buffers from read()
 * are set to little-endian order.
 */
package com.torbedor.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel written into the installed APK's signing block (walle format: ID 0x71777777
 * holding JSON {"channel": ...}). Null when the APK has none.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            // optString with a null fallback gives null when the key is missing, and an empty
            // channel is also reported as null.
            String channel = new JSONObject(json).optString("channel", null);
            return channel == null || channel.length() == 0 ? null : channel;
        } catch (Throwable e) {
            return null;
        }
    }

    static String readChannelBlock(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
            long eocd = -1;
            // With an empty comment the record starts 22 bytes before the end of the file, and
            // scanning backwards finds the last match first: a 100-byte file is checked at 78,
            // then 77, and so on down to 0.
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            file.seek(eocd + 16);
            // This is the offset where the central directory starts, read as unsigned, and the
            // signing block ends right before it.
            long centralDir = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
            if (centralDir < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDir - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != SIG_BLOCK_MAGIC_LO || footer.getLong() != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // blockSize counts everything after the block's leading 8-byte size field, footer
            // included. With centralDir 1000 and blockSize 200, the block starts at 792, the pairs
            // fill 800 to 975 (176 bytes) and the footer fills 976 to 999.
            long blockStart = centralDir - blockSize - 8;
            if (blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long size = pairs.getLong();
                int id = pairs.getInt();
                // Each pair's length covers the 4-byte ID plus the value, and a value that runs
                // past the block ends the search with null.
                int valueSize = (int) (size - 4);
                if (valueSize < 0 || valueSize > pairs.remaining()) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueSize];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueSize);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
