// Test-side stand-in for the app's HTTP server (not app code): the handler of one URL id.
package stubs.server;

/** Answers one request; what it answers is computed from the request and the stored state. */
public interface Route {
    Reply handle(Request r) throws Exception;
}
