/*
 * Carries a customer's profile: an id read from the JSON key "_id", plus email, names, country and
 * an email-confirmed flag kept as text. Getters pass each field through checkNull, so callers
 * receive "" instead of null, while setters store values unchanged. The Parcelable part lets
 * Android pass the profile between components: writeToParcel flattens the raw fields, and CREATOR
 * rebuilds them through the private Parcel constructor.
 */
package com.torvilor.support.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerProfile implements Parcelable {

    @SerializedName("_id")
    private String customer_ID;
    private String email;
    private String firstName;
    private String lastName;
    private String country;
    private String emailConfirmed;

    public CustomerProfile() {
    }

    /**
     * Must read in the same order writeToParcel writes: id, email, first name, last name, country,
     * email confirmed.
     * If only one side changes, each value lands in its neighbour's field.
     */
    private CustomerProfile(Parcel in) {
        customer_ID = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        country=in.readString();
        emailConfirmed = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, and newArray lets it
     * build typed arrays.
     */
    public static final Creator<CustomerProfile> CREATOR = new Creator<CustomerProfile>() {
        @Override
        public CustomerProfile createFromParcel(Parcel in) {
            return new CustomerProfile(in);
        }

        @Override
        public CustomerProfile[] newArray(int size) {
            return new CustomerProfile[size];
        }
    };

    public String getEmailConfirmed() {
        return checkNull(emailConfirmed);
    }

    public void setEmailConfirmed(String emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public String getCountry() {
        return checkNull(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCustomer_ID() {
        return checkNull(customer_ID);
    }

    public void setCustomer_ID(String customer_ID) {
        this.customer_ID = customer_ID;
    }

    public String getEmail() {
        return checkNull(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_Name() {
        return checkNull(firstName);
    }

    public void setFirst_Name(String firstName) {
        this.firstName = firstName;
    }

    public String getLast_Name() {
        return checkNull(lastName);
    }

    public void setLast_Name(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Maps null to "" and returns any other string, an empty one included, unchanged. It is
     * public, so other code can call it too.
     */
    public String checkNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields rather than the getters, so a null survives the trip as null instead
        // of becoming "".
        dest.writeString(customer_ID);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(country);
        dest.writeString(emailConfirmed);
    }
}
