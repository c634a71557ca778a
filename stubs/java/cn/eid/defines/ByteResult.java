/* Stand-in for the eID SDK (cn.eid), which no registry serves: byte array out-parameter. */
package cn.eid.defines;

public class ByteResult {
    public byte[] data;
}
