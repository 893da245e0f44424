/*
 * Stand-in server endpoints: Home.
 */
package stub;

public class Home {

	static void register(StubServer stub) throws Exception {
	}

}
