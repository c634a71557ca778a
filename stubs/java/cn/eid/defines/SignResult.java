/* Stand-in for the eID SDK (cn.eid), which no registry serves: signature with the algorithm actually used. */
package cn.eid.defines;

public class SignResult {
    public byte[] data;
    public SignAlg alg;
}
