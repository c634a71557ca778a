/* Part of the stand-in backend (see StandInServer): the wallet area's endpoints. */
package standin;

class WalletRoutes {
    static void register(StandInServer s) {
    }
}
