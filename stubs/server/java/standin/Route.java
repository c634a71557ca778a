/* Part of the stand-in backend (see StandInServer): the answer to one path. */
package standin;

import okhttp3.mockwebserver.MockResponse;

public interface Route {
    MockResponse handle(Req req);
}
