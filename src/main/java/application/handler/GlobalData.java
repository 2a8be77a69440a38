/*
 * Process-wide singleton that holds session state in one string-keyed map: the session id, the
 * current community object and arbitrary variables. Most getters read the object stored under
 * "community", cast it to C4tObject and return one of its fields, or null or 0.0 when no community
 * is set. Role and type checks compare those fields against CommunityConstants. Feature checks
 * follow two defaults: opt-in flags need exactly "Y", and opt-out flags are true unless the value
 * is exactly "N". setCommunity must run before these reflect a real community, and deleteVariables
 * wipes all of it.
 */
package application.handler;

import application.resource.C4tObject;
import application.resource.CommunityConstants;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {

    /**
     * This is created lazily by the first getInstance call and kept for as long as the class stays
     * loaded.
     */
    private static GlobalData instance = null;

    // Map to store session data
    private  Map<String,Object> map = new HashMap<String, Object>();

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private GlobalData(){

    }
    /**
     * Returns the shared instance, constructing it on the first call; every later call returns the
     * same object.
     */
    public static GlobalData getInstance(){
        if (instance==null){
            instance = new GlobalData();
        }
        return instance;
    }


    /**
     * This is stored under the "session_id" key, so setVariable with that key overwrites it and
     * deleteVariables removes it.
     */
    public void setSessionId(String sessionId){
        map.put("session_id", sessionId);
    }

    /**
     * Returns null until setSessionId has run, or after deleteVariables. The cast throws
     * ClassCastException if setVariable stored a non-String under this key.
     */
    public String getSessionId(){
        return (String)map.get("session_id");
    }

    /**
     * Every community getter below reads this object. Passing null makes them all behave as if no
     * community were set.
     */
    public void setCommunity(C4tObject community){
        map.put("community", community);
    }

    /**
     * Each community getter repeats this lookup and cast, so a non-C4tObject stored under
     * "community" makes them throw ClassCastException.
     */
    public String getCommunityName(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getName() : null;
    }

    /**
     * The id returned here is the community's parent_id field.
     */
    public String getCommunityId(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getParent_id() : null;
    }
    /**
     * Values that Util.isEmpty reports as empty come back as null, so callers need to test only
     * for null.
     */
    public String getCommunityServer(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getServer_url()) ) ?
                comm.getServer_url() : null;
    }
    public String getChemist_communityId(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getChemist_community_id() : null;
    }
    /**
     * The member id is taken from the community's reference_id field.
     */
    public String getMemberId(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getReference_id() : null;
    }
    public String getUserId(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getUser_id() : null;
    }

    /**
     * Type and sub type are separate fields. isFamily, isApartment, isAlumni, isSpiritual,
     * isWorkplace and isSocial test the type, while isPharma, isRestorent and isWholeSaleVegitable
     * test the sub type.
     */
    public String getCommunityType(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getCommunity_type() : null;
    }
    public String getCommunitySubType(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getSub_type() : null;
    }

    /**
     * The role comes from the community's type field, which is distinct from community_type.
     */
    public String getRole(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null) ? comm.getType() : null;
    }

    /**
     * The field is an object that is checked for null before doubleValue is called. With no
     * community, or a null field, the result is 0.0.
     */
    public double getHome_delivery_min_value(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && comm.getHome_delivery_min_value() != null) ? comm.getHome_delivery_min_value().doubleValue() : 0.0;
    }
    public double getHome_delivery_free_threshold(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && comm.getHome_delivery_free_threshold() != null) ? comm.getHome_delivery_free_threshold().doubleValue() : 0.0 ;
    }
    /**
     * Each service-charge getter follows the same null-to-0.0 rule, so a caller cannot tell a
     * missing charge from an explicit zero.
     */
    public double getService_charges_home_delivery(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && comm.getService_charges_home_delivery() != null) ?comm.getService_charges_home_delivery().doubleValue() : 0.0 ;
    }
    public double getService_charges_takeaway(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && comm.getService_charges_takeaway() != null) ? comm.getService_charges_takeaway().doubleValue() : 0.0 ;
    }
    public double getService_charges_on_table(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && comm.getService_charges_on_table() != null) ? comm.getService_charges_on_table().doubleValue() : 0.0 ;
    }

    /**
     * The constant is placed first in the equals call, so a null role gives false instead of
     * throwing. getInstance returns this same object, since only getInstance creates instances.
     */
    public boolean isAdmin(){
        return CommunityConstants.ROLE_ADMIN.equals(GlobalData.getInstance().getRole());
    }

    public boolean isAccountManager(){
        return CommunityConstants.ROLE_ACCOUNT_MANAGER.equals(GlobalData.getInstance().getRole());
    }

    public boolean isMedicalRepresntative(){
        return CommunityConstants.ROLE_MEDICAL_REPRESENTATIVE.equals(GlobalData.getInstance().getRole());
    }

    public boolean isMember(){
        return CommunityConstants.ROLE_MEMBER.equals(GlobalData.getInstance().getRole());
    }

    /**
     * This compares against the sub type, not the type; for example, a community whose type
     * matches but whose sub type is null gives false.
     */
    public boolean isPharma(){
        return CommunityConstants.COMMUNITY_TYPE_BUSINESS_PHARMACY.equals(GlobalData.getInstance().getCommunitySubType());
    }
    public boolean isFamily(){
        return CommunityConstants.COMMUNITY_TYPE_FAMILY.equals(GlobalData.getInstance().getCommunityType());
    }
    public boolean isApartment(){
        return CommunityConstants.COMMUNITY_TYPE_APARTMENT.equals(GlobalData.getInstance().getCommunityType());
    }
    public boolean isAlumni(){
        return CommunityConstants.COMMUNITY_TYPE_ALUMNI.equals(GlobalData.getInstance().getCommunityType());
    }
    public boolean isRestorent(){
        return CommunityConstants.COMMUNITY_TYPE_BUSINESS_RESTAURANT.equals(GlobalData.getInstance().getCommunitySubType());
    }
    public boolean isWholeSaleVegitable(){
        return CommunityConstants.COMMUNITY_TYPE_BUSINESS_WHOLESALE_VEGITABLE.equals(GlobalData.getInstance().getCommunitySubType());
    }
    public boolean isSpiritual(){
        return CommunityConstants.COMMUNITY_TYPE_SPIRITUAL.equals(GlobalData.getInstance().getCommunityType());
    }
    public boolean isWorkplace(){
        return CommunityConstants.COMMUNITY_TYPE_WORKPLACE.equals(GlobalData.getInstance().getCommunityType());
    }
    public boolean isSocial(){
        return CommunityConstants.COMMUNITY_TYPE_SOCIAL.equals(GlobalData.getInstance().getCommunityType());
    }
    /**
     * Opt-out flag: this is true with no community, with an empty value, or with any value other
     * than exactly "N". Both "n" and "Y" give true.
     */
    public boolean isNonVegRestorent(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm == null || Util.isEmpty(comm.getFeature_non_veg()) || !comm.getFeature_non_veg().equals("N"));
    }

    /**
     * Opt-in flag: this is true only when the value is exactly "Y". A missing community, an empty
     * value, "y" and "N" all give false.
     */
    public boolean isAricleEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null &&  !Util.isEmpty(comm.getFeature_article()) && comm.getFeature_article().equals("Y"));
    }

    public boolean isBusinessEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null &&  !Util.isEmpty(comm.getFeature_business()) && comm.getFeature_business().equals("Y"));
    }

    public boolean isVideoEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null &&  !Util.isEmpty(comm.getFeature_video()) && comm.getFeature_video().equals("Y"));
    }

    public boolean isCommunicationEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null &&  !Util.isEmpty(comm.getFeature_communication()) && comm.getFeature_communication().equals("Y"));
    }

    public boolean isEventEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_event()) && comm.getFeature_event().equals("Y"));
    }

    public boolean isDiscussionEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null &&  !Util.isEmpty(comm.getFeature_discussion()) && comm.getFeature_discussion().equals("Y"));
    }

    /**
     * Same opt-in rule as the flags above, with the literal written first in the comparison.
     */
    public boolean isPollEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_poll()) && "Y".equals(comm.getFeature_poll()));
    }

    public boolean isProjectEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_project_task()) && "Y".equals(comm.getFeature_project_task()));
    }

    public boolean isHelpRequestEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_helprequest()) && "Y".equals(comm.getFeature_helprequest()));
    }

    public boolean isOpinionEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_opinion())  && "Y".equals(comm.getFeature_opinion()));
    }

    public boolean isAskDoubtEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_askdoubt()) && "Y".equals(comm.getFeature_askdoubt()));
    }

    public boolean isMeetingEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_meeting()) && "Y".equals(comm.getFeature_meeting()));
    }

    public boolean isNewsEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_news()) && "Y".equals(comm.getFeature_news()));
    }
    /**
     * Opt-out flag, so an unset ontable value counts as enabled.
     */
    public boolean isOnTableEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm == null || Util.isEmpty(comm.getFeature_ontable()) || !comm.getFeature_ontable().equals("N"));
    }

    /**
     * This reads the same ontable field as isOnTableEnabled, so the two always return the same
     * result.
     */
    public boolean isOnShopEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm == null || Util.isEmpty(comm.getFeature_ontable())  || !comm.getFeature_ontable().equals("N"));
    }

    /**
     * Opt-in flag, so home delivery counts as disabled unless the value is exactly "Y".
     */
    public boolean isHomeDileveryEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_home_delivery()) && comm.getFeature_home_delivery().equals("Y"));
    }

    public boolean isTakeAwayEnabled(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm != null && !Util.isEmpty(comm.getFeature_takeaway())  && comm.getFeature_takeaway().equals("Y"));
    }

    /**
     * Opt-out flag: products count as available unless the value is exactly "N".
     */
    public boolean isProductAvaialble(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm == null || Util.isEmpty(comm.getFeature_product_available())  || !comm.getFeature_product_available().equals("N"));
    }

    /**
     * Opt-out flag: a community counts as active unless its flag is exactly "N", and this also
     * returns true when no community is stored.
     */
    public boolean isActive(){
        C4tObject comm = (C4tObject) map.get("community");
        return (comm == null || Util.isEmpty(comm.getFeature_active())  || !comm.getFeature_active().equals("N"));
    }

    /**
     * Gives raw access to the same map the typed getters use. The keys "session_id" and
     * "community" are shared, so storing another type under them breaks those getters' casts.
     */
    public Object getVariable(String key){
        return map.get(key);
    }

    /**
     * A null key or value is accepted by HashMap, and any existing entry under the key is
     * replaced.
     */
    public void setVariable(String key, Object obj){
        map.put(key, obj);
    }

    /**
     * Clears every entry, including the session id and the community. Afterwards each getter
     * returns null, 0.0 or its flag default, while the singleton instance itself remains.
     */
    public void deleteVariables(){
        map.clear();
    }

}
