/*
 * Fills the inherited AdobeInfo fields with a marketing cloud id and an optional A/B test id taken
 * from a Builder. Builder.build first checks the id through StringValidator, then reports one
 * instance to EventTracker.adobeInfoEvent. It returns a second instance with the same values,
 * serialised to a JsonObject through Gson.
 */
package app.analytics2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.AdobeInfo;

import analytics.event.EventTracker;

import analytics.util.StringValidator;

public class MarketingCloudInfo extends AdobeInfo {

	public MarketingCloudInfo( final Builder builder ) {
		setMarketingCloudId( Builder.getMarketingCloudId( builder ) );
		setAbTestId( Builder.getAbTestId( builder ) );
	}

	public JsonObject toJson() {
	    Gson gson = new GsonBuilder().create();
	    // Gson also reflects over the fields inherited from AdobeInfo. By default a null A/B test
	    // id is left out of the output.
	    String json =  gson.toJson( this );
	    JsonParser parser = new JsonParser();
		return (JsonObject) parser.parse( json );
	}

	public static class Builder {

		private String    abTestId;
		private String    marketingCloudId;

		public Builder( @NonNull final String marketingCloudId ) {
			this.marketingCloudId = marketingCloudId;
		}

		public static String getMarketingCloudId( final Builder builder ) {
			return builder.marketingCloudId;
		}

		public static String getAbTestId( final Builder builder ) {
			return builder.abTestId;
		}

		public Builder abTestId( @Nullable final String abTestId ) {
			this.abTestId = abTestId;
			return this;
		}

		public JsonObject build() {
			// The check runs before anything is tracked, so whatever StringValidator does with an
			// empty id happens before an event is sent.
			StringValidator.checkStringNotEmpty( marketingCloudId, "Enter Mandatory Field" );
			EventTracker.getInstance().adobeInfoEvent( new MarketingCloudInfo( this ) );

			return new MarketingCloudInfo( this ).toJson();
		}
	}

}
