/*
 * Public-field record of a user's details; getAge derives whole years of age from the birth
 * timestamp in milliseconds.
 */
package com.belravio.storage;

import com.belravio.Logger;

import java.util.Calendar;

public class UserProfile {

    public String firstName;

    public String lastName;

    public long dateOfBirth;

    public int height;

    public int weight;

    public String unitSystem;

    public Double strideLength;

    public Integer id;

    public String gender;

    public String email;

    public String mobileNumber;

    public String uniqueId;

    /**
     * Left null by UserDao; the band communicators work them out when null.
     */
    public Double strideDouble;

    public Double scaledWeight;

    public int getAge() {
        // A zero birth timestamp is treated as unknown and gives an age of 0.
        if (dateOfBirth == 0L) {
            Logger.logDebug("User", "DOB is zero!");
            return 0;
        } else {
            Calendar today = Calendar.getInstance();
            Calendar birth = Calendar.getInstance();
            birth.setTimeInMillis(dateOfBirth);
            int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // The year difference drops by one before the birthday's day of year: someone born on
            // day 200 of 1990 gives 34 - 1 = 33 on day 100 of 2024.
            return today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? years - 1 : years;
        }
    }
}
