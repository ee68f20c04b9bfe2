/*
 * Holds an access token, a refresh token and an expiry as strings. toEpochMillis turns an English
 * date with weekday, day, month, year, time and numeric zone offset into epoch-millisecond text,
 * which isExpired compares with the clock.
 */
package com.belravio.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AuthToken {

    static final private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

    public String token;
    public String refreshToken;
    public String expires;

    public boolean isExpired(){

        // A missing expiry counts as not expired; a non-numeric expiry makes parseLong throw
        // NumberFormatException.
        if(expires == null) return false;
        long expiresEpoch = Long.parseLong(expires);
        return System.currentTimeMillis() >= expiresEpoch;
    }

    public static String toEpochMillis(String expiry) throws ParseException {

        return String.valueOf(dateFormat.parse(expiry).getTime());
    }

}
