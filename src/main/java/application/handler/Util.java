/*
 * Static helpers for the Android screens: they turn role codes, bus codes and dash-separated dates
 * into display labels, describe timestamps relative to now, Base64-encode text, read and write
 * strings in the private "PREF" preferences file, show OK and Yes/No dialogs, and check storage
 * and network state. The methods stand alone, except that the date helpers use isEmpty and logout
 * uses removeLocalStringVariable together with GlobalData to end a session before navigating away.
 */
package application.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Base64;
import android.widget.Toast;

import application.callback.ConfirmDialogCallback;
import application.resource.CommunityConstants;

import com.drarotra.activity.BusSearchActivity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

  /**
   * Maps a role string to a display label, checking literal member, dealer and distributer strings
   * alongside the CommunityConstants roles; any other value yields "Undefined User". The argument
   * must not be null, since equals is called on it.
   */
  public static String getUserType(String userType) {
    String type = "";
    if(userType.equals("COMMUNITY_USER->MEMBER")) {
      type = "Member";
    }else if(userType.equals(CommunityConstants.ROLE_ADMIN)) {
      type = "ADMIN";
    }else if(userType.equals("COMMUNITY_USER->DEALER")) {
      type = "Dealer";
    }else if (userType.equals(CommunityConstants.ROLE_ACCOUNT_MANAGER)) {
      type = "Account Manager";
    }else if (userType.equals("COMMUNITY_USER->DISTRIBUTER")) {
      type = "Distributer";
    }else if (userType.equals(CommunityConstants.ROLE_MEDICAL_REPRESENTATIVE)){
      type = "MR";
    }else if (userType.equals(CommunityConstants.ROLE_SECURITY)) {
      type = "Security";
    }else {
      type = "Undefined User";
    }
    return type;
  }
  
  /**
   * Expects a dash-separated date with the day first and the two-digit month second, so
   * "07-03-yyyy" yields "07 Mar". Blank input or fewer than three parts gives "", and a month
   * outside "01" to "12" leaves only the day.
   */
  public static String getDateMonth(String date) {
    String dateMonth = "";
    if(isEmpty(date)) {
      return dateMonth;
    }
    String[] dateSplit = date.split("-");
    if(dateSplit.length < 3) {
      return dateMonth;
    }
    dateMonth = dateSplit[0];
    if("01".equals(dateSplit[1])) {
      dateMonth += " Jan";
    }else if("02".equals(dateSplit[1])) {
      dateMonth +=" Feb";
    }else if("03".equals(dateSplit[1])) {
      dateMonth +=" Mar";
    }else if("04".equals(dateSplit[1])) {
      dateMonth +=" Apr";
    }else if("05".equals(dateSplit[1])) {
      dateMonth +=" May";
    }else if("06".equals(dateSplit[1])) {
      dateMonth +=" Jun";
    }else if("07".equals(dateSplit[1])) {
      dateMonth +=" Jul";
    }else if("08".equals(dateSplit[1])) {
      dateMonth +=" Aug";
    }else if("09".equals(dateSplit[1])) {
      dateMonth +=" Sep";
    }else if("10".equals(dateSplit[1])) {
      dateMonth +=" Oct";
    }else if("11".equals(dateSplit[1])) {
      dateMonth +=" Nov";
    }else if("12".equals(dateSplit[1])) {
      dateMonth +=" Dec";
    }
     
    return dateMonth;
  }
  /**
   * Builds the same day-and-month label as getDateMonth, prefixed with the English short weekday
   * name, so "07-03-yyyy" yields a label like "Sun, 07 Mar". The whole string must also parse as
   * dd-MM-yyyy for the weekday to be found.
   */
  public static String getDateMonthDay(String date) {
    String dateMonth = "";
    if(isEmpty(date)) {
      return dateMonth;
    }
    String[] dateSplit = date.split("-");
    if(dateSplit.length < 3) {
      return dateMonth;
    }
    
    // The pattern matches the split above: day first, month second, year last.
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
    Date newDate;
    String dayName = null;
    try {
        newDate = formatter.parse(date);
        // Locale.ENGLISH keeps the weekday in English, matching the English month labels, whatever
        // the device language.
        dayName = new SimpleDateFormat("EEE", Locale.ENGLISH).format(newDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }

    dateMonth = dayName + ", " + dateSplit[0];
    
    if("01".equals(dateSplit[1])) {
      dateMonth += " Jan";
    }else if("02".equals(dateSplit[1])) {
      dateMonth +=" Feb";
    }else if("03".equals(dateSplit[1])) {
      dateMonth +=" Mar";
    }else if("04".equals(dateSplit[1])) {
      dateMonth +=" Apr";
    }else if("05".equals(dateSplit[1])) {
      dateMonth +=" May";
    }else if("06".equals(dateSplit[1])) {
      dateMonth +=" Jun";
    }else if("07".equals(dateSplit[1])) {
      dateMonth +=" Jul";
    }else if("08".equals(dateSplit[1])) {
      dateMonth +=" Aug";
    }else if("09".equals(dateSplit[1])) {
      dateMonth +=" Sep";
    }else if("10".equals(dateSplit[1])) {
      dateMonth +=" Oct";
    }else if("11".equals(dateSplit[1])) {
      dateMonth +=" Nov";
    }else if("12".equals(dateSplit[1])) {
      dateMonth +=" Dec";
    }
     
    return dateMonth;
  }
  
  /**
   * Returns only the three-letter month of a day-month-year string; unlike getDateMonth, an
   * unknown month part is returned as it stands, so "13" stays "13".
   */
  public static String getMonth(String date) {
    String month = "";
    if(isEmpty(date)) {
      return month;
    }
    String[] dateSplit = date.split("-");
    if(dateSplit.length < 3) {
      return month;
    }
    if("01".equals(dateSplit[1])) {
      month = "Jan";
    }else if("02".equals(dateSplit[1])) {
      month ="Feb";
    }else if("03".equals(dateSplit[1])) {
      month ="Mar";
    }else if("04".equals(dateSplit[1])) {
      month ="Apr";
    }else if("05".equals(dateSplit[1])) {
      month ="May";
    }else if("06".equals(dateSplit[1])) {
      month ="Jun";
    }else if("07".equals(dateSplit[1])) {
      month ="Jul";
    }else if("08".equals(dateSplit[1])) {
      month ="Aug";
    }else if("09".equals(dateSplit[1])) {
      month ="Sep";
    }else if("10".equals(dateSplit[1])) {
      month ="Oct";
    }else if("11".equals(dateSplit[1])) {
      month ="Nov";
    }else if("12".equals(dateSplit[1])) {
      month ="Dec";
    }else {
      month = dateSplit[1];
    }
     
    return month;
  }
  
  /**
   * Expands the size codes L, M, XL and S to seater and sleeper labels; any other value, null
   * included, comes back unchanged.
   */
  public static String getBusTypeLong(String bus_type) {
    if("L".equals(bus_type)) {
      bus_type = "Premium Seater"; 
    }else if("M".equals(bus_type)) {
      bus_type = "Economy Sleeper"; 
    }else if("XL".equals(bus_type)) {
      bus_type = "Premium Sleeper"; 
    }else if("S".equals(bus_type)) {
      bus_type = "Economy Seater"; 
    }
    return bus_type;
  }
  
  /**
   * Encodes the UTF-8 bytes of the text. With Base64.DEFAULT the Android encoder wraps long output
   * and ends it with a newline, so a caller that needs a single token may have to trim the result.
   */
  public static String encodeBase64(String data) {
    byte[] bytes = null;
    try {
      bytes = data.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } 


    byte[] encodedBytes = Base64.encode(bytes, Base64.DEFAULT);
    return new String(encodedBytes);
  }
  
  /**
   * Returns true only when the state is MEDIA_MOUNTED; a read-only mount counts as not writable.
   */
  public static boolean isExternalStorageWritable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
        return true;
    }
    return false;
}

/* Checks if external storage is available to at least read */
public static boolean isExternalStorageReadable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state) ||
        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        return true;
    }
    return false;
}

/**
 * Writes the pair into the private "PREF" file, which the get and remove helpers below also use.
 * commit writes synchronously before returning, so a read straight afterwards sees the value.
 */
public static void setLocalStringVariable(Activity activity, String name, String value) {
  SharedPreferences sharedPref = activity.getSharedPreferences("PREF",Context.MODE_PRIVATE);
  SharedPreferences.Editor editor = sharedPref.edit();
  editor.putString(name, value);
  editor.commit();
}

/**
 * Returns null when the key was never stored or has been removed.
 */
public static String getLocalStringVariable(Activity activity, String key) {
  SharedPreferences pref = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
  return pref.getString(key, null);
}

/**
 * Drops the key from the same "PREF" file; logout uses this to forget "session_id".
 */
public static void removeLocalStringVariable(Activity activity, String key) {
  SharedPreferences sharedPref = activity.getSharedPreferences("PREF",Context.MODE_PRIVATE);
  SharedPreferences.Editor editor = sharedPref.edit();
  editor.remove(key);
  editor.commit();
}

/**
 * A server reply can arrive after its screen has left the activity; with no context the message
 * has nowhere to show and is dropped.
 */
public static void showAlertDialog(Context context, String message, String title) {
  if (context == null) return;
  android.app.AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
  dialogBuilder.setTitle(title);
  
  dialogBuilder.setMessage(message);
  dialogBuilder.setPositiveButton("OK", null);
  dialogBuilder.show();
}

/**
 * Works like the three-argument form, but the listener runs when OK is pressed; a null listener
 * just dismisses the dialog.
 */
public static void showAlertDialog(Context context, String message, String title, DialogInterface.OnClickListener onClick) {
  android.app.AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
  dialogBuilder.setTitle(title);
  
  dialogBuilder.setMessage(message);
  dialogBuilder.setPositiveButton("OK", onClick);
  dialogBuilder.show();
}

/**
 * Whitespace-only text counts as empty, so "  " is treated the same as null or "".
 */
public static boolean isEmpty(String str) {
  return str == null || str.length() == 0 || str.equals("") || str.trim().equals(""); 
}

/**
 * The No button only dismisses the dialog; callback.doIt runs only when Yes is pressed.
 */
public static void showConfirmDialog(Context context, String message, final ConfirmDialogCallback callback) {
  android.app.AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
  dialogBuilder.setMessage(message);
  dialogBuilder.setNegativeButton("No", null);
  dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
      callback.doIt();
    }
  });
  dialogBuilder.show();
}

/**
 * Returns false when there is no active network or it is not connected; the check does not test
 * whether any remote host can actually be reached.
 */
public static boolean isInternetConnected(Context context) {
  ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
  return networkInfo != null && networkInfo.isConnected();
}

/**
 * Formats a timestamp relative to now in the device's time zone: the same calendar day gives
 * "Today HH:mm", the previous local day gives "Yesterday HH:mm", and anything else gives
 * "dd-MM-yyyy HH:mm". For example, 23:30 on the last day of a month, viewed at 09:00 the next
 * morning, has a local day count one below today's and yields "Yesterday 23:30".
 */
public static String getTimeFormated(long timeinMs) {
  Date time = new Date(timeinMs);
  Calendar cal = Calendar.getInstance();
  cal.setTime(time);
  long hr = cal.get(Calendar.HOUR_OF_DAY);
  long mm = cal.get(Calendar.MINUTE);
  long seconds = cal.get(Calendar.SECOND);
  long day = cal.get(Calendar.DAY_OF_MONTH);
  long month = cal.get(Calendar.MONTH);
  long year = cal.get(Calendar.YEAR);
  // Local days since the epoch, so yesterday is one less across month and year boundaries too.
  long calculation = (timeinMs + cal.getTimeZone().getOffset(timeinMs)) / DateUtils.DAY_IN_MILLIS;
  
  Date time_current = new Date();
  cal = Calendar.getInstance();
  cal.setTime(time_current);
  long day_current = cal.get(Calendar.DAY_OF_MONTH);
  long month_current = cal.get(Calendar.MONTH);
  long year_current = cal.get(Calendar.YEAR);
  long calculation_current = (time_current.getTime() + cal.getTimeZone().getOffset(time_current.getTime())) / DateUtils.DAY_IN_MILLIS;
  String time_string = null;
  // The today test compares day, month and year fields, while the yesterday test uses the epoch
  // day counts; a timestamp on any other day, future ones included, falls through to the full
  // date.
  if(day_current == day && month_current == month && year_current == year) {
    time_string = String.format("Today %02d:%02d", hr, mm);
  }else if(calculation == calculation_current-1) {
    time_string = String.format("Yesterday %02d:%02d", hr, mm);
  }else {
    // Calendar.MONTH is zero-based
    time_string = String.format("%02d-%02d-%04d %02d:%02d", day, month + 1, year, hr, mm);
  }
  return time_string;
}

/**
 * Describes how long ago a past epoch-millisecond time was, carrying seconds into minutes, minutes
 * into hours and hours into days. For example, 3725 seconds gives 62 minutes and 5 seconds, then 1
 * hour and 2 minutes, so the result is "1 hrs 2 mins ago". Seconds appear only when no larger unit
 * does, and a time now or in the future yields "".
 */
public static String ago(long time) {
  Date endTime = new Date();
  long second = (endTime.getTime() - time)/1000;
  long min = 0;
  long hrs = 0;
  long day = 0;
  String str = "";
  if(second > 60) {
    min = second/60;
    second = second % 60;
  }
  if(min > 60) {
    hrs = min/60;
    min = min % 60;
  }
  if(hrs > 24) {
    day = hrs/24;
    hrs = hrs % 24;
  }
  if(day > 0 ) {
    str += day + " days ";
  }
  if(hrs > 0) {
    str += hrs +" hrs ";
  }
  if(min > 0) {
    str += min + " mins";
  }
  
  if(str.length() == 0 && second > 0) {
    str += second +" secs ";
  }
  
  if(str.length() > 0) {
    str += " ago";
  }
  
  return str;
}

/**
 * Null gives "", and any other value is shown with two decimals, so 12.5 becomes "12.50".
 * String.format uses the default locale, so the decimal mark may be a comma.
 */
public static String getFormatedAmount(Double amount) {
  
  return amount == null ? "" : String.format("%.2f", amount);
}

public void processMenuRequest(Activity currentActivity, Activity nextActivity) {
  
}
  
  

/**
 * Ends the session by removing the stored "session_id" and clearing the GlobalData values. It then
 * returns to BusSearchActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
 * instance are closed, and passes EXIT=true for that screen to read.
 */
public static void logout(Activity activity) {
  removeLocalStringVariable(activity, "session_id");
  GlobalData.getInstance().deleteVariables();
  Intent intent = new Intent(activity.getApplicationContext(), BusSearchActivity.class);
  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
  intent.putExtra("EXIT", true);
	activity.startActivity(intent);
  activity.finish();
  // The toast uses the application context so it stays valid after this activity has finished.
  Toast.makeText(activity.getApplicationContext(), "Successfully Logout!", Toast.LENGTH_LONG).show();
}

}
