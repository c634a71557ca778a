/* Stand-in for the eID SDK (cn.eid), which no registry serves: card ability info. */
package cn.eid.defines;

public class AbilityInfo {
    /** eID 载体标识 */
    public byte[] idCarrier;
}
