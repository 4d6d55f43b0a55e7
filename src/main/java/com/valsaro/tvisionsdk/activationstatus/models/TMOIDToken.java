/*
 * Parses a token reply with Gson into a status, a refresh token and a list of id token maps, and
 * formats them as readable text. toString flattens the id token maps through formatIdTokens, then
 * appends the refresh token and the status, with a blank line between blocks.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TMOIDToken implements Serializable {

  @SerializedName(value = "status")
  public String status;

  @SerializedName(value = "id_token")
  public List<Map<String, String>> idTokens;

  @SerializedName(value = "refresh_token")
  public String refreshToken;

  public String newline = "\n";

  public TMOIDToken() {
  }

  /**
   * Joins every entry of every map as key : value, with a blank line between entries but none
   * before the first, so [{a:1},{b:2,c:3}] gives a : 1, blank line, b : 2, blank line, c : 3; the
   * list must not be null.
   */
  private String formatIdTokens(List<Map<String, String>> idTokens) {
    Iterator<Map<String, String>> it = idTokens.iterator();
    String value = "";
    while (it.hasNext()) {
      Set<Map.Entry<String, String>> jsonObjectSet =
          it.next().entrySet();
      for (Map.Entry<String, String> entry : jsonObjectSet) {
        if (value.length() > 0) {
          value = value + newline + newline;
        }
        value = value + entry.getKey() + " : " + entry.getValue();
      }
    }
    return value;
  }

  public static TMOIDToken fromJson(String json) {
    return new Gson().fromJson(json, TMOIDToken.class);
  }

  public List<Map<String, String>> getIdTokens() {
    return idTokens;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getStatus() {
    return status;
  }

  public void setIdTokens(List<Map<String, String>> idTokens) {
    this.idTokens = idTokens;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @NonNull
  @Override
  public String toString() {
    return formatIdTokens(idTokens) + newline + newline + "refresh token = " + refreshToken + newline
        + newline + "status = " + status;
  }
}
