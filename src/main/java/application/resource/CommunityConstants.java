/*
 * Gathers string codes for community roles, community types, order types and order states as
 * shared static fields. It also has one helper that turns an order-type code into display text.
 */
package application.resource;

public class CommunityConstants {
	/**
	 * These fields are static but not final, so an assignment anywhere changes the value every
	 * reader sees, including the comparisons in getOrderTypeString.
	 */
	public static String ROLE_ADMIN = "COMMUNITY_USER->ADMIN";
	public static String ROLE_MEMBER = "COMMUNITY_USER->MEMBER";
	public static String ROLE_CUSTOMER = "COMMUNITY_USER->CUSTOMER";
	public static String ROLE_FARMER = "COMMUNITY_USER->FARMER";
	public static String ROLE_ACCOUNT_MANAGER = "COMMUNITY_USER->ACCOUNT_MANAGER";
	public static String ROLE_MEDICAL_REPRESENTATIVE = "COMMUNITY_USER->MEDICAL_REPRESENTATIVE";
	public static String ROLE_SECURITY = "COMMUNITY_USER->SECURITY";
	
	public static String COMMUNITY_TYPE_BUSINESS = "BUSINESS";
	public static String COMMUNITY_TYPE_WORKPLACE = "WORK PLACE";
	public static String COMMUNITY_TYPE_BUSINESS_PHARMACY = "PHARMACY";
	public static String COMMUNITY_TYPE_BUSINESS_CLOTHING = "CLOTHING";
	public static String COMMUNITY_TYPE_BUSINESS_RESTAURANT = "RESTAURANT";
	public static String COMMUNITY_TYPE_BUSINESS_WHOLESALE_VEGITABLE = "WHOLESALE_VEGITABLE";
	public static String COMMUNITY_TYPE_BUSINESS_ADVERTISEMENT = "ADVERTISEMENT";
	
	/**
	 * These three codes are the only inputs getOrderTypeString turns into labels.
	 */
	public static String ORDER_TYPE_HOME_DELIVERY = "HOME_DELIVERY";
	public static String ORDER_TYPE_TAKE_AWAY = "TAKE_AWAY";
	public static String ORDER_TYPE_ON_TABLE = "ON_TABLE";
	
	public static String ORDER_STATE_PENDING = "PENDING";
	public static String ORDER_STATE_READY = "READY";
	public static String ORDER_STATE_NOT_AVAILABLE = "NOT_AVAILABLE";
	public static String ORDER_STATE_DELIVED = "DELIVERED";
	public static String ORDER_STATE_CANCELLED = "CANCELLED";
	
	
 	public static String COMMUNITY_TYPE_APARTMENT = "APARTMENT";
	public static String COMMUNITY_TYPE_SOCIAL = "SOCIAL";
	public static String COMMUNITY_TYPE_SPIRITUAL = "SPIRITUAL";
	public static String COMMUNITY_TYPE_FAMILY = "FAMILY";
	public static String COMMUNITY_TYPE_ALUMNI = "ALUMINI";
	public static String COMMUNITY_TYPE_MANDI_AGENT = "MANDI_AGENT";
	public static String COMMUNITY_TYPE_HOME_AUTOMATION = "HOME AUTOMATION";
	
	/**
	 * Returns a label for a known code and otherwise the input unchanged. Matching uses
	 * case-sensitive equals, so "TAKE_AWAY" becomes "Takeaway Order" but "take_away" comes back as
	 * is.
	 */
	public static String getOrderTypeString (String order_type)
	{
		// A null code skips every comparison and is returned as null.
		if (order_type != null)
		{
			if (order_type.equals(ORDER_TYPE_HOME_DELIVERY))
			{
				order_type = "Home Delivery Order";
			}
			else if (order_type.equals(ORDER_TYPE_ON_TABLE))
			{
				order_type = "On Table Order";
			}
			else if (order_type.equals(ORDER_TYPE_TAKE_AWAY))
			{
				order_type = "Takeaway Order";
			}
		}
		
		return order_type;
		
	}
}
