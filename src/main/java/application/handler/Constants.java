/*
 * Shared constants: the server URL taken from Deploy, a session-expired marker string, currency
 * and tick symbols, a print label, and community type names compared elsewhere as exact strings.
 */
package application.handler;

import application.Deploy;

public class Constants {
  /**
   * This is evaluated once, when the class initializes, so later changes to what Deploy returns
   * are not picked up.
   */
  public static final String SERVER_URL = Deploy.getServerUrl();

  
  public static final String MESSAGE_SESSION_EXPIRED = "SESSION-EXPIRED";
  public static final String TICK_SYMBOL = "✓";
  public static final String DOLLAR_SYMBOL = "$";
  public static final String RUPEE_SYMBOL =  "₹";
  public static final String CENT_SYMBOL =  "Ţ";
  public static final String POUND_SYMBOL = "£";
  public static final String EURO_SYMBOL  = "€";
  public static final String YEN_SYMBOL = "¥";
  public static final String PRINTER_SYMBOL = "Print";

  public static final String COMMUNITY_TYPE_BUSINESS="BUSINESS";
  public static final String COMMUNITY_TYPE_FAMILY="FAMILY";
  public static final String COMMUNITY_TYPE_APARTMENT="APARTMENT";
  /**
   * Unlike the constant's name, this value contains a space, and any comparison must match it
   * exactly.
   */
  public static final String COMMUNITY_TYPE_WORKPLACE="WORK PLACE";
  public static final String COMMUNITY_TYPE_SPIRITUAL="SPIRITUAL";
  public static final String COMMUNITY_TYPE_SOCIAL="SOCIAL";
}
