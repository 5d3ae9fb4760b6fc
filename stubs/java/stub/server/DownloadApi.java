/* Stand-in back end (see StubServer): the download endpoints. */
package stub.server;

class DownloadApi {

    static void register(StubServer server) {
    }
}
