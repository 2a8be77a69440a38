/*
 * Holds one MyCart per community id in memory, taking the current community from GlobalData.
 * getCart creates and registers an empty cart on demand, resetCart replaces the current
 * community's cart and deletes its stored rows, and getC4tCart converts the current cart without
 * creating one.
 */
package application.manager;

import android.content.Context;

import application.handler.DatabaseHandler;
import application.handler.GlobalData;
import application.resource.C4tCart;
import application.resource.C4tObject;
import application.resource.MyCart;

import java.util.HashMap;
import java.util.Map;

public class CartManager {
  
  private static CartManager instance = null;
  private Map<String, MyCart> cartMap;
  private CartManager() {
    cartMap = new HashMap<String, MyCart>();
  }
  
  /**
   * Get the instance of CartManager
   */
  public static CartManager getInstance() {
    if (instance == null) {
      instance = new CartManager();
    }
    return instance;
  }
  
  /**
   * The map is keyed by the cart's own id, so this replaces any cart already held for that
   * community.
   */
  public void setCart(MyCart cart) {
    cartMap.put(cart.getId(), cart);
  }
  
  public MyCart getCart() {
    return getCart(GlobalData.getInstance().getCommunityId());
  }
  
  /**
   * On a miss it creates an empty cart with this id and stores it, so later calls return that same
   * object.
   */
  public MyCart getCart(String community_id) {
    MyCart cart = cartMap.get(community_id);

    if (cart == null) {
      cart = new MyCart();
      cart.setId(community_id);
      cartMap.put(community_id, cart);
    }
    return cart;
  }
  
  public void resetCart(Context ctx) {
    String community_id = GlobalData.getInstance().getCommunityId();
    MyCart cart = new MyCart();
    cart.setId(community_id);
    
    cartMap.put(community_id, cart);
    
    try {
      DatabaseHandler dbHandler = DatabaseHandler.getInstance(ctx);
      // escape quotes so the id cannot break out of the SQL literal
      String safeId = String.valueOf(community_id).replace("'", "''");
      // Deletes the stored cart row and then its CART_ITEM objects for this community. Any failure
      // is ignored, which leaves the in-memory cart already reset.
      dbHandler.deleteByExpression(MyCart.class, "id='" + safeId + "'");
      dbHandler.deleteByExpression(C4tObject.class, "community_id='" + safeId + "' and object_type='CART_ITEM'");
      
    } catch (Exception e) {
    }
  }
  
  public C4tCart getC4tCart() {
    String community_id = GlobalData.getInstance().getCommunityId();
    MyCart cart = cartMap.get(community_id);
    
    // Returns null when no cart has been made for the current community yet, whereas getCart would
    // create one.
    if (cart == null) {
      return null;
    }else {
      cart.setId(community_id);
      return cart.getC4tCart();
    }
  }
}
