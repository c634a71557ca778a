/*
 * Callback that AuthThread invokes on its own thread with its stored authType.
 */
package cn.pelveno.card;

public interface AuthListener {
	void eidAuth(int authType);

}
