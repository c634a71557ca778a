/* Part of the stand-in backend (see StandInServer): the qr area's endpoints. */
package standin;

class QrRoutes {
    static void register(StandInServer s) {
    }
}
