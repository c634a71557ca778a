/*
 * CardBase subclass whose constructor can set the inherited value field.
 */
package cn.pelveno.card;

public final class CardSession extends CardBase {

	public CardSession(String value)
	{
		this.value = value;
	}
	
	public CardSession() {
	}

}
