/*
 * Small static helpers. They validate 16-digit card strings, format amounts stored in hundredths,
 * read ints and JSON fields with fallback defaults, map bill states to fixed labels, and format
 * the current time.
 */
package com.cyrelio.contact.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONObject;

public class CommonUtil {
    public static boolean IsCardNumberValid(String str) {
        // Requires exactly 16 characters, each of which Character.isDigit accepts. Null or any
        // other length returns false.
        if (str == null || str.length() != 16) {
            return false;
        }
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean IsCardPasswordValid(String str) {
        // Passwords follow exactly the same 16-digit rule as card numbers.
        return IsCardNumberValid(str);
    }

    public static String JPointToMoneyString(int amt) {
        String strAmt;
        DecimalFormat df = new DecimalFormat("##0.00");
        // The amount is in hundredths. For example, 1234 gives "12.34", 5 gives "0.05", and 500
        // gives "5.00".
        strAmt = df.format(amt / 100.0);
        // Drops a zero fraction, so 500 ends as "5". The separator comes from the default locale,
        // so this strip only applies where that separator is a period.
        strAmt = strAmt.replace(".00", "");

        return strAmt;
    }

    public static int StrToInt(String strVal) {
        return StrToInt(strVal, 0);
    }

    public static int StrToInt(String strVal, int defValue) {
        int intVal = defValue;

        try {
            // Returns defValue for null, empty or non-numeric input, or a value outside the int
            // range.
            intVal = Integer.parseInt(strVal);
        } catch (Exception ex) {
        }
        return intVal;
    }

    public static int GetJsonIntValue(JSONObject jsonObj, String keyname, int defValue) {
        int v = defValue;
        try {
            // Absent keys, values that fail conversion and a null jsonObj all fall through to the
            // default. The same pattern is used in the long, double and string readers.
            if (jsonObj.has(keyname)) {
                v = jsonObj.getInt(keyname);
            }
        } catch (Exception ex) {
        }
        return v;
    }

    public static long GetJsonLongValue(JSONObject jsonObj, String keyname, long defValue) {
        long v = defValue;
        try {
            if (jsonObj.has(keyname)) {
                v = jsonObj.getLong(keyname);
            }
        } catch (Exception ex) {
        }
        return v;
    }

    public static double GetJsonDoubleValue(JSONObject jsonObj, String keyname, double defValue) {
        double v = defValue;
        try {
            if (jsonObj.has(keyname)) {
                v = jsonObj.getDouble(keyname);
            }
        } catch (Exception ex) {
        }
        return v;
    }

    public static String GetJsonStringValue(JSONObject jsonObj, String keyname) {
        // The string reader has no default parameter and returns null when the key is absent.
        String v = null;
        try {
            if (jsonObj.has(keyname)) {
                v = jsonObj.getString(keyname);
            }
        } catch (Exception ex) {
        }
        return v;
    }

    public static String GetBillStatusString(int state) {
        String status;
        // States -1, 0 and 1 each map to their own fixed string, and every other state shares one
        // fallback string.
        switch (state) {
            case -1:
                status = "\u02a7\ufffd\ufffd";
                break;
            case 0:
                status = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
                break;
            case 1:
                status = "\ufffd\u0279\ufffd";
                break;
            default:
                status = "\u03b4\u05aa";
                break;
        }
        return status;
    }

    public static String GetNowTimeString() {
        Date date = new Date();
        // Uses the default locale's short date and time style.
        DateFormat format = DateFormat.getInstance();
        String createTime = format.format(date);
        return createTime;
    }
}
