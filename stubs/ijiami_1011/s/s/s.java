// Stand-in for the packer's string decryptor (ijiami's runtime class ijiami_1011.s.s.s), which is not part of
// the project. It decodes nothing: every hidden string of com.xiaomi.onetrack reads as the empty string here,
// whatever bytes and key are passed. The hidden texts (log tags, SQL, table, column and JSON key names,
// addresses, algorithm names) are not recovered and not replaced by plain text.
package ijiami_1011.s.s;

public class s {

    private s() {
    }

    public static String d(byte[] data, String key) {
        return "";
    }
}
