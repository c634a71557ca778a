/* Part of the stand-in backend (see StandInServer): the partner area's endpoints. */
package standin;

class PartnerRoutes {
    static void register(StandInServer s) {
    }
}
