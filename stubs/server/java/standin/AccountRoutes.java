/* Part of the stand-in backend (see StandInServer): the account area's endpoints. */
package standin;

class AccountRoutes {
    static void register(StandInServer s) {
    }
}
