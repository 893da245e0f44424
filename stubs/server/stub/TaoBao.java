/*
 * Stand-in server endpoints: TaoBao.
 */
package stub;

public class TaoBao {

	static void register(StubServer stub) throws Exception {
	}

}
