/*
 * Card error type that adds nothing; its message is CardBase's value field.
 */
package cn.pelveno.card;

public final class CardPasswordException extends CardBase {

}
