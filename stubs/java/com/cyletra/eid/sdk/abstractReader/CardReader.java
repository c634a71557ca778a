/* Stand-in for the card SDK (com.cyletra.eid.sdk), which no registry serves: the reader handed to
 * IdspCore.openReader. The stand-in IdspCore answers from the stand-in card
 * (cn.eid.standin.StandInCard) itself, so any subclass will do (e.g. new CardReader() {}). */
package com.cyletra.eid.sdk.abstractReader;

public abstract class CardReader {
}
