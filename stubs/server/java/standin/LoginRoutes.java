/* Part of the stand-in backend (see StandInServer): the login area's endpoints. */
package standin;

class LoginRoutes {
    static void register(StandInServer s) {
    }
}
