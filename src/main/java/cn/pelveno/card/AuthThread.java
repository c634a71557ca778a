/*
 * Worker thread whose run calls the listener's eidAuth once with the authType given at
 * construction, so that work runs off the starting thread.
 */
package cn.pelveno.card;

public final class AuthThread extends Thread
{

    private int authType;
    private AuthListener listener;

    public AuthThread(EidCardReader cardReader, AuthListener listener, int authType)
    {
    	this.listener = listener;
    	this.authType = authType;
	}

    @Override
	public final void run() {
    	this.listener.eidAuth(this.authType);
	}
}
