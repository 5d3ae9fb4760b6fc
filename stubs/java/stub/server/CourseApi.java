/* Stand-in back end (see StubServer): the course endpoints. */
package stub.server;

class CourseApi {

    static void register(StubServer server) {
    }
}
