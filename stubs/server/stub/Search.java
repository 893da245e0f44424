/*
 * Stand-in server endpoints: Search.
 */
package stub;

public class Search {

	static void register(StubServer stub) throws Exception {
	}

}
