/*
 * Turns a map of setting names to allowed flags into a list of AppSetting entries, one per map
 * entry, in the map's iteration order. Builder.build sends such an object to
 * EventTracker.settingsInfoEvent, while returnJsonObject returns its Gson serialisation. Each of
 * these two calls rebuilds the list from the builder's map.
 */
package app.analytics2;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;

import app.event.AppSetting;

import analytics.event.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsInfo {

	private List<AppSetting> settingList = new ArrayList<>();

	public SettingsInfo ( final Builder builder ) {

		// A null map leaves settingList empty. An empty map does the same.
		if ( builder.getSettings( builder ) != null ) {
			// getSettings returns a raw ArrayMap, so this assignment is an unchecked conversion to
			// String and Boolean entries.
			final Set< Map.Entry< String, Boolean > > p = builder.getSettings( builder ) .entrySet();
			if( builder.getSettings( builder ) != null ) {
				for ( final Map.Entry< String, Boolean > myEntry : p ) {
					// Each entry maps one to one, so an entry of "location" to true becomes one
					// AppSetting named location with allowed set to true.
					settingList.add( new AppSetting().withSettingName( myEntry.getKey() ).withIsAllowed( myEntry.getValue() ) );
				}
			}
		}
	}

	public List<AppSetting> getSettingList() {
		return settingList;
	}

	public JsonObject toJson () {
        Gson gson = new GsonBuilder().create();
        // The output holds a single settingList array with one element per AppSetting.
        String json =  gson.toJson( this );
        JsonParser parser = new JsonParser();
		return (JsonObject) parser.parse( json );
	}

	public static class Builder {

        private ArrayMap<String, Boolean> settings;

		public Builder( @NonNull ArrayMap< String, Boolean > settings ) {
			this.settings = settings;
		}

		public static ArrayMap getSettings( Builder builder ) {
			return builder.settings;
		}

		public void build() {
			EventTracker.getInstance().settingsInfoEvent( new SettingsInfo( this ) );
		}
		public JsonObject returnJsonObject () {
			return  new SettingsInfo( this ).toJson();
		}
	}
}
