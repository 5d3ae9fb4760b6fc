/* Stand-in back end (see StubServer): the login endpoints. */
package stub.server;

class LoginApi {

    static void register(StubServer server) {
    }
}
