package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates "a list of requests" in a single request, particularly for cases where various
 * separate requests must be performed using the same HTTP POST request. The class is used
 * indirectly to enable JSON message builders to flatten requests into the single HTTP POST request.
 */
@SuppressWarnings("WeakerAccess")
public class MultiRequest extends BaseRequest {

	/**
	 * Each entry is the JSON text taken when the request was added. Later changes to that request
	 * object do not reach this list.
	 */
	public ArrayList<String> requestJsons = new ArrayList<>();

	/**
	 * Add a request to the {@link MultiRequest}. The request is stored as its JSON form.
	 *
	 * @param r instance to add to the {@link MultiRequest}.
	 *
	 * @return true if the request was successfully added; false otherwise.
	 */
	public boolean addRequest(@Nullable Request r) {

		if (r != null) {
			// ArrayList.add always returns true, so false only ever means a null request.
			return requestJsons.add(r.toJson());
		}
		else {
			return false;
		}
	}

	@Override
	public String toJson() {

		JSONArray inputs = new JSONArray();
		JSONObject newInput = null;

		// Entries keep the order in which they were added. An empty list gives "[]".
		for (String json : requestJsons) {

			try {
					newInput = new JSONObject(json);
					inputs.put(newInput);
				}
				catch (JSONException e) {
					// One element that is not a JSON object makes the whole result null rather
					// than a partial array.
					inputs = null;
					break;
				}
		}

		if (inputs == null || inputs.length() != requestJsons.size()) {
			return null;
		}
		else {
			return inputs.toString();
		}
	}

	@Override
	public String toString() {
		return toJson();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the JSON list is written. The Parcel constructor reads it back in the same form.
		dest.writeStringList(requestJsons);
	}

	public MultiRequest() {
		/*
		 * Intentional no-op to allow for the enhanced MultiResponse that supports both sending and
		 * receiving multiple messages.
		 */
	}

	/**
	 * Enables an array of {@link Request} instances to be wrapped with this {@link MultiRequest}.
	 * This is a convenience.
	 *
	 * @param requests array of maybe-null instances.
	 */
	public MultiRequest(Request... requests) {
		// Null entries are skipped, so the list can be shorter than the arguments.
		for (BaseRequest r : requests) {
			if (r != null) {
				requestJsons.add(r.toJson());
			}
		}
	}

	/**
	 * Enables a list of {@link Request} instances to be wrapped with this {@link MultiRequest}.
	 * This is a convenience.
	 *
	 * @param requests List of instances to wrap.
	 */
	public MultiRequest(@NonNull ArrayList<Request> requests) {
		for (BaseRequest r : requests) {
			if (r != null) {
				requestJsons.add(r.toJson());
			}
		}
	}

	//
	// Required for the Parcelable implementation.
	//
	public MultiRequest(Parcel in) {
		requestJsons = in.createStringArrayList();
	}

	public static final Parcelable.Creator<MultiRequest> CREATOR = new Parcelable.Creator<MultiRequest>() {
		@Override
		public MultiRequest createFromParcel(Parcel in) {
			return new MultiRequest(in);
		}

		@Override
		public MultiRequest[] newArray(int size) {
			return new MultiRequest[size];
		}
	};

}
