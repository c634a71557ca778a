/* Stand-in for the eID SDK (cn.eid), which no registry serves: what a hash or signature covers: DEFAULT the given data,
 * EXTERNAL_AND_CARD the given data mixed with a secret kept on the card. */
package cn.eid.defines;

public enum HashDataFrom {
    DEFAULT, EXTERNAL_AND_CARD
}
