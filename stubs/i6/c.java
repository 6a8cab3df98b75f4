// Stand-in for the APK channel reader (obfuscated i6.c): reads the channel written as JSON {"channel": ...} under id 0x71777777 in the APK Signing Block; null when there is none.
package i6;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class c {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private final String channel;

    private c(String channel) {
        this.channel = channel;
    }

    public static c a(File apk) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            return new c(readChannel(f));
        }
    }

    /** The channel, or null. */
    public String a() {
        return channel;
    }

    private static String readChannel(RandomAccessFile f) throws IOException {
        long cdOffset = centralDirectoryOffset(f);
        if (cdOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(f, cdOffset - 24, 24);
        long blockSize = footer.getLong();
        if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI || blockSize < 24 || blockSize > cdOffset - 8) {
            return null;
        }
        // Pairs of (uint64 length, uint32 id, value) between the leading size and the footer.
        ByteBuffer pairs = read(f, cdOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long len = pairs.getLong();
            if (len < 4 || len > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) len - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                try {
                    String ch = new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", "");
                    return ch.isEmpty() ? null : ch;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** From the End of Central Directory record (searched back over a zip comment of up to 64 KiB). */
    private static long centralDirectoryOffset(RandomAccessFile f) throws IOException {
        long length = f.length();
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(f, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == scan - 22 - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile f, long offset, int size) throws IOException {
        byte[] buf = new byte[size];
        f.seek(offset);
        f.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }
}
