/*
 * Callback that ReadCardThread invokes on its own thread with an auth code.
 */
package com.example.blue;

public interface TestAuth {

    public void eidAuth(int authCode);
}
