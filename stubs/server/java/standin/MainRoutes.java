/* Part of the stand-in backend (see StandInServer): the main area's endpoints. */
package standin;

class MainRoutes {
    static void register(StandInServer s) {
    }
}
