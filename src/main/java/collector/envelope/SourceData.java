/*
 * A type with no fields whose explicit constructor only calls Object's, so Gson maps an instance
 * to {}.
 */
package collector.envelope;

public class SourceData {

	public SourceData() {
		super();
	}

}
