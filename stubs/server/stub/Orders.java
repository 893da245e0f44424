/*
 * Stand-in server endpoints: Orders.
 */
package stub;

public class Orders {

	static void register(StubServer stub) throws Exception {
	}

}
