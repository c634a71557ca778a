/* Part of the stand-in backend (see StandInServer): the profile area's endpoints. */
package standin;

class ProfileRoutes {
    static void register(StandInServer s) {
    }
}
