/* Stand-in for the eID SDK (cn.eid), which no registry serves: boolean out-parameter. */
package cn.eid.defines;

public class BoolResult {
    public boolean result;
}
