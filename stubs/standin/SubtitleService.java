package standin;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the subtitle service and its translation (written with the subtitle picker).
 */
class SubtitleService {

    static void register(HttpServer server) {
    }
}
