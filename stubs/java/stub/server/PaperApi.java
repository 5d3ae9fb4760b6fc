/* Stand-in back end (see StubServer): the paper endpoints. */
package stub.server;

class PaperApi {

    static void register(StubServer server) {
    }
}
