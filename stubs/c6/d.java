// Stand-in for the Honor push message (obfuscated c6.d): version c(), type, message id b(), data a().
package c6;

public class d {

    private final int version;
    private final int type;
    private final String msgId;
    private final String data;

    public d(int version, int type, String msgId, String data) {
        this.version = version;
        this.type = type;
        this.msgId = msgId;
        this.data = data;
    }

    public int c() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String b() {
        return msgId;
    }

    public String a() {
        return data;
    }
}
