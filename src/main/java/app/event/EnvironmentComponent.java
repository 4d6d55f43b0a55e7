/*
 * Component payload whose only added field holds a NetworkStatus.
 */
package app.event;

import com.google.gson.annotations.Expose;
import telemetry.network.model.NetworkStatus;

public class EnvironmentComponent extends BaseComponent {

	@Expose
	private NetworkStatus environment;

	public NetworkStatus getEnvironment() {
		return environment;
	}

	public void setEnvironment(NetworkStatus environment) {
		this.environment = environment;
	}

	public EnvironmentComponent withEnvironment(NetworkStatus environment) {
		this.environment = environment;
		return this;
	}
}
