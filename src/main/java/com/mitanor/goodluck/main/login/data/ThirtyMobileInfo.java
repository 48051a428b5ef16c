package com.mitanor.goodluck.main.login.data;

/**
 * The user that the server returns once a third-party account is bound to a phone.
 */
public class ThirtyMobileInfo {

    /**
     * No setters. Each field is null, or 0 for gender, unless it was filled in.
     */
    private String firstName;
    private String lastName;
    private String birth;
    private String theHour;
    private String userId;
    private int gender;
    private String accessToken;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirth() {
        return birth;
    }

    public String getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
