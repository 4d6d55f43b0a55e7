package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates "a list of responses" in a single response, particularly for cases where various
 * separate responses must be performed using the same HTTP POST response.
 */
@SuppressWarnings("WeakerAccess")
public class MultiResponse extends BaseResponse {

	/**
	 * Stays null until setResponses or the Parcel constructor sets it.
	 */
	private ArrayList<String> responses = null;
	private Iterator<String> responseIterator = null;

	/**
	 * Gets the next response from the {@link MultiResponse} without removing it. The method
	 * iterates through each element of the {@link MultiResponse} instance, and returns a null
	 * value when there are no more elements. Please see {@link #resetIterator()} for control of
	 * the underlying Iterator.
	 *
	 * @return null value if there are no more elements; otherwise, a deserialized (via Gson)
	 * instance of type {@link T}.
	 */
	@Nullable
	public <T> T nextResponse(@NonNull Class<T> type) {

		// Responses must be set before the first call. The iterator walks the live list, so adding
		// to it through getResponses makes the next read throw ConcurrentModificationException
		// unless resetIterator runs first.
		if (responseIterator == null) {
			responseIterator = responses.iterator();
		}

		if (responseIterator.hasNext()) {
			String next = responseIterator.next();
			// A null element uses up its position and returns null, the same as the end of the
			// list.
			if (next != null) {
				return new Gson().fromJson(next, type);
			}

		}

		return null;
	}

	/**
	 * Returns the response from the {@link MultiResponse} at the given index. The index must lie
	 * between 0 (inclusive) and the size of {@link #getResponses()} (exclusive).
	 *
	 * @return null value if there are no responses, the index is out of range or the element is
	 * null; otherwise, a deserialized (via Gson) instance of type {@link T}.
	 */
	@Nullable
	public <T> T getResponse(int index, @NonNull Class<T> type) {
		if (responses != null) {
			// Out-of-range indexes return null instead of throwing. This does not move the
			// iterator.
			if(index >= 0 && index < responses.size()) {
				String next = responses.get(index);
				if (next != null) {
					return new Gson().fromJson(next, type);
				}
			}
		}

		return null;
	}
	/**
	 * Access the underlying raw JSON Response elements.
	 *
	 * @return maybe-null list of responses.
	 */
	@Nullable
	public ArrayList<String> getResponses() {
		return responses;
	}

	/**
	 * Resets the internal Iterator, returning the {@link #nextResponse(Class)} calls to the
	 * beginning.
	 */
	public void resetIterator() {
		responseIterator = null;
	}

	/**
	 * Setter for the underlying collection of responses in this Multi-Response
	 *
	 * @param responses elements to set as the underlying response list.
	 */
	public void setResponses(@NonNull ArrayList<String> responses) {
		// Stores the caller's list itself. An iterator created earlier still walks the previous
		// list until resetIterator is called.
		this.responses = responses;
	}

	@Override
	public String toJson() {

		JSONArray inputs = new JSONArray();
		JSONObject newInput = null;

		// Requires responses to be set. As in MultiRequest.toJson, one element that is not a JSON
		// object makes the result null.
		for (String json : responses) {

			try {
				newInput = new JSONObject(json);
				inputs.put(newInput);
			}
			catch (JSONException e) {
				inputs = null;
				break;
			}
		}

		if (inputs == null || inputs.length() != responses.size()) {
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
		// The iterator position is not written, so a rebuilt instance starts again from the first
		// element.
		dest.writeStringList(responses);
	}

	public MultiResponse() {
		/*
		 * Intentional no-op to allow for the enhanced MultiResponse that supports both sending and
		 * receiving multiple messages.
		 */
	}

	//
	// Required for the Parcelable implementation.
	//
	public MultiResponse(Parcel in) {
		responses = in.createStringArrayList();
	}

	public static final Parcelable.Creator<MultiResponse> CREATOR = new Parcelable.Creator<MultiResponse>() {
		@Override
		public MultiResponse createFromParcel(Parcel in) {
			return new MultiResponse(in);
		}

		@Override
		public MultiResponse[] newArray(int size) {
			return new MultiResponse[size];
		}
	};

	public ASDKException generateErrorException() {
		return null;
	}
}
