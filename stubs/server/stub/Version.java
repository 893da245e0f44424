/*
 * Stand-in server endpoint: the app's version check, answered from catalog.json's "version".
 */
package stub;

public class Version {

	static void register(StubServer stub) throws Exception {
		stub.route("/phone/android/current_version", request -> stub.catalog.getJSONObject("version"));
	}

}
