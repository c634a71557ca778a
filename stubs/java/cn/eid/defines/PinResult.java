/* Stand-in for the eID SDK (cn.eid), which no registry serves: PIN check result. */
package cn.eid.defines;

public class PinResult {
    /** 卡片是否已锁定 */
    public boolean isLock;
    /** 剩余重试次数（PIN 错误时） */
    public int retryNum;
}
