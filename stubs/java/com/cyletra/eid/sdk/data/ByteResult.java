/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: byte array out-parameter. */
package com.cyletra.eid.sdk.data;

public class ByteResult {
    public byte[] data;
}
