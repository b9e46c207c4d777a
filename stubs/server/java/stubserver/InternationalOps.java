/*
 * The stand-in server's operations for international flights: cities, search, price, order creation. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 */
package stubserver;

final class InternationalOps {
	private InternationalOps() {
	}
}
