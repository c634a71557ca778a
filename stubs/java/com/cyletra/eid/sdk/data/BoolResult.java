/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: boolean out-parameter. */
package com.cyletra.eid.sdk.data;

public class BoolResult {
    public boolean result;
}
