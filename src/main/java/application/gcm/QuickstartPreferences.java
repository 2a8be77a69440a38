/*
 * Holds two string keys as constants for shared lookups.
 */
package application.gcm;

public class QuickstartPreferences {

  public static final String REGISTRATION_COMPLETE = "registrationComplete";
  public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
