/*
 * Builds a user verification token as a little-endian run of tag-length-value fields: app ID, an
 * optional 32-byte user ID, challenge, optional UVI and UVS, a timestamp, the verification method
 * and the matcher version. Chained setters fill the optional values, the method and the version.
 * createUVT first sizes the buffer from those values and then writes the fields, so the two passes
 * must cover the same fields.
 */
package com.dorrotro.android.uaf;

import android.util.Log;

import com.dorrotro.android.client.utils.Charsets;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class UVTHelper {
	
	private final byte[] challenge;
	private final String appId;
	/**
	 * Written only when exactly 32 bytes long; a user ID of any other length is left out of the
	 * token.
	 */
	private byte[] userId = null;
	private byte[] uvi = null;
	private byte[] uvs = null;
	/**
	 * Unset method and version are still written, as zero.
	 */
	private int userVerificationMethod = 0;
	private byte matcherVersion = 0;
	
    public UVTHelper(String appId, byte[] challenge){
        this.appId = appId;
        this.challenge = challenge;
    }

    /**
     * Worked size for a 3-byte app ID and a 32-byte challenge with no optional fields: 3 + 32 + 4
     * = 39, plus 5 headers of 4 bytes gives 59, plus 4 and 1 for the method and version values
     * gives 64. The writes match that: 7 + 36 + 8 + 8 + 5 = 64.
     */
    public byte[] createUVT() {
    	byte[] resultUVT = null;
    	
    	int fullSize = 0;
    	int fieldCount = 0;
    	//we always have AppID
    	fullSize += appId.getBytes(Charsets.utf8Charset).length;
    	//we always have Challenge
    	fullSize += challenge.length;
    	//we always have Timestamp
    	fullSize += 4; //UAF_TAG_TIMESTAMP_CREATE - Input length
    	
    	// Counts the headers of the five fields that are always written: app ID, challenge,
    	// timestamp, verification method and matcher version. The value sizes of the last two are
    	// added further down.
    	fieldCount += 5;
    	
    	if(userId != null && userId.length == 32) {
    		//room for a 32 byte user ID is reserved whenever one of that length is set
    		fullSize += 32;
    		fieldCount++;
      	}
    	if(uvi != null) {
    		fullSize += uvi.length;
    		fieldCount++;
      	}
    	if(uvs != null) {
    		fullSize += uvs.length;
    		fieldCount++;
      	}
    	//each field has 2 byte tag + 2 byte length
    	fullSize += fieldCount * 4;
    	//User verification method and matcher protection type
    	fullSize += 4; //UAF_TAG_USERVERIFY_TOKEN - Input length
    	fullSize += 1; //UAF_TAG_MATCHERPROTECTION_TOKEN - Input length
    	
    	// The size is exact, so any field added below needs a matching size term above, or the
    	// puts overflow the buffer.
    	ByteBuffer digestedUVTBuffer = ByteBuffer.allocate(fullSize);
    	// Tags, lengths and the integer values are all stored least significant byte first.
    	digestedUVTBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	
    	//AppID
    	digestedUVTBuffer.putShort((short)25093);
		// The length is taken from the UTF-8 bytes, not the characters, so it matches what the
		// next line writes.
		digestedUVTBuffer.putShort((short)appId.getBytes(Charsets.utf8Charset).length);
		digestedUVTBuffer.put(appId.getBytes(Charsets.utf8Charset));
		if(userId != null && userId.length == 32) {
			//UserId
			digestedUVTBuffer.putShort((short)25095);
			digestedUVTBuffer.putShort((short)userId.length);
			digestedUVTBuffer.put(userId);
		}
		//challenge
		digestedUVTBuffer.putShort((short)25098);
		digestedUVTBuffer.putShort((short)challenge.length);
		digestedUVTBuffer.put(challenge);

		if(uvi != null) {
			//uvi
			digestedUVTBuffer.putShort((short)259);
			digestedUVTBuffer.putShort((short)uvi.length);
			digestedUVTBuffer.put(uvi);
      	}
		if(uvs != null) {
			//uvs
			digestedUVTBuffer.putShort((short)261);
			digestedUVTBuffer.putShort((short)uvs.length);
			digestedUVTBuffer.put(uvs);
      	}
        //create timestamp
        digestedUVTBuffer.putShort((short)25099);
    	digestedUVTBuffer.putShort((short)4);               
                                                           
    	// Seconds since the epoch, cut to an int.
    	final int currentTime = (int)(Calendar.getInstance().getTimeInMillis() / 1000L);
        Log.i("Timestamp in seconds", String.valueOf(currentTime));
        digestedUVTBuffer.putInt(currentTime);
        
        //uv method
        digestedUVTBuffer.putShort((short)25097);
        digestedUVTBuffer.putShort((short)4);
        digestedUVTBuffer.putInt(userVerificationMethod);
        
        //matcher version
        digestedUVTBuffer.putShort((short)25096);
        digestedUVTBuffer.putShort((short)1);
        digestedUVTBuffer.put(matcherVersion);
        
		// The buffer is filled to its last byte, so the backing array is the whole token.
		resultUVT = digestedUVTBuffer.array();		

    	return resultUVT;
    }

	/**
	 * Each setter returns this object so calls can be chained before createUVT.
	 */
	public UVTHelper setMatcherVersion(byte matcherVersion) {
    	this.matcherVersion = matcherVersion;
		return this;		
	}

	public UVTHelper setUVI(byte[] uvi) {
    	this.uvi = uvi;
		return this;		
	}
	
	public UVTHelper setUVS(byte[] uvs) {
    	this.uvs = uvs;
		return this;		
	}

	public UVTHelper setUserID(byte[] userId) {
    	this.userId = userId;
		return this;		
	}

	public UVTHelper setUserVerificationMethod(int userVerificationMethod) {
    	this.userVerificationMethod = userVerificationMethod;
		return this;		
	}
}
