/* Stand-in for the eID SDK (cn.eid), which no registry serves: hash result with the algorithm actually used. */
package cn.eid.defines;

public class HashResult {
    public byte[] data;
    public HashAlg alg;
}
