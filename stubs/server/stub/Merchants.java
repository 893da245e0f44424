/*
 * Stand-in server endpoints: Merchants.
 */
package stub;

public class Merchants {

	static void register(StubServer stub) throws Exception {
	}

}
