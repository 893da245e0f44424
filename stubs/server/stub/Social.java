/*
 * Stand-in server endpoints: Social.
 */
package stub;

public class Social {

	static void register(StubServer stub) throws Exception {
	}

}
