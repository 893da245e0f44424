/*
 * Stand-in server endpoints: Shares.
 */
package stub;

public class Shares {

	static void register(StubServer stub) throws Exception {
	}

}
