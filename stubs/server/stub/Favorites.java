/*
 * Stand-in server endpoints: Favorites.
 */
package stub;

public class Favorites {

	static void register(StubServer stub) throws Exception {
	}

}
