/*
 * The stand-in server's operations for the mine tab: notices, messages, e-wallet entries, recharge, feedback. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 */
package stubserver;

final class MineOps {
	private MineOps() {
	}
}
