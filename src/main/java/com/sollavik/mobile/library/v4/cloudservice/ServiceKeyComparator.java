/*
 * Concatenates the first two strings and the last two, treating null as empty, and compares the
 * two results with String.compareTo, giving negative, zero or positive.
 */
package com.sollavik.mobile.library.v4.cloudservice;

public final class ServiceKeyComparator {

   public static int compareConcatenated(String dUrl, String dDestUrl, String token, String deviceToken) {
      String devEntry = "";
      String tokenEntry = "";

      if (dUrl != null) {
         devEntry += dUrl;
      }
      if (dDestUrl != null) {
         devEntry += dDestUrl;
      }

      if (token != null) {
         tokenEntry += token;
      }
      if (deviceToken != null) {
         tokenEntry += deviceToken;
      }

      return devEntry.compareTo(tokenEntry);
   }
}
