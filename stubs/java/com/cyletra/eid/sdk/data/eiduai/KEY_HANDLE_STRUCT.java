/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: handle of a key derived on the
 * card (AES-128 key bytes; null once released). */
package com.cyletra.eid.sdk.data.eiduai;

public class KEY_HANDLE_STRUCT {
    public byte[] key;
}
