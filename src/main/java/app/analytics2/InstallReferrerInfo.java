/*
 * Carries install-referrer details gathered through a fluent Builder: install begin time, referrer
 * string and referrer click timestamp. Builder.build creates two InstallReferrerInfo objects from
 * the builder's current fields. One goes to EventTracker's installReferrerDetailsInfo, and the
 * other is serialised with Gson and returned as a JsonObject.
 */
package app.analytics2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;

import analytics.event.EventTracker;

import java.util.Date;

public class InstallReferrerInfo {

	private Date    installBeginTime;

	private String  installReferrer;

	private Date    referrerClickTimeStamp;

	/**
	 * Values are copied through the Builder's static accessors, so any setter never called leaves
	 * its field null.
	 */
	private InstallReferrerInfo( final Builder builder ) {
		installBeginTime = Builder.getInstallBeginTime2( builder );
		installReferrer = Builder.getInstallReferrer2( builder );
		referrerClickTimeStamp = Builder.getReferrerClickTimeStamp2( builder );
	}

	public Date getInstallBeginTime() {
		return installBeginTime;
	}

	public String getInstallReferrer() {
		return installReferrer;
	}

	public Date getReferrerClickTimeStamp() {
		return referrerClickTimeStamp;
	}

	/**
	 * Gson serialises the three fields by their field names. Its default settings omit null
	 * fields, so an unset referrer produces no key at all. The text is then re-parsed into a tree,
	 * and the cast holds because an object always serialises to a JSON object.
	 */
	public JsonObject toJson() {
	    Gson gson = new GsonBuilder().create();
	    String json =  gson.toJson(this);
	    JsonParser parser = new JsonParser();
		return (JsonObject) parser.parse(json);
	}

	public static class Builder {

		private Date    installBeginTime;
		private String  installReferrer;
		private Date    referrerClickTimeStamp;

		public static Date getInstallBeginTime2( final Builder builder ) {
			return builder.installBeginTime;
		}

		public static String getInstallReferrer2( final Builder builder ) {
			return builder.installReferrer;
		}

		public static Date getReferrerClickTimeStamp2( final Builder builder ) {
			return builder.referrerClickTimeStamp;
		}

		public JsonObject build() {

			// Tracking happens before the JSON is produced, so if this call throws, nothing is
			// returned.
			EventTracker.getInstance().installReferrerDetailsInfo( new InstallReferrerInfo( this ) );

			// This is a second object built from the unchanged builder, so it holds the same
			// values that were just tracked.
			return new InstallReferrerInfo( this ).toJson();
		}

		public Builder installBeginTime( @NonNull final Date installBeginTime ) {
			this.installBeginTime = installBeginTime;
			return this;
		}

		public Builder installReferrer( @NonNull final String installReferrer ) {
			this.installReferrer = installReferrer;
			return this;
		}

		public Builder referrerClickTimestamp( @NonNull final Date referrerClickTimestamp ) {
			this.referrerClickTimeStamp = referrerClickTimestamp;
			return this;
		}
	}

}
