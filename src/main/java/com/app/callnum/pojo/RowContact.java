package com.app.callnum.pojo;

import java.io.Serializable;

public class RowContact implements Serializable {
    private boolean contact;
    private String name;
    private String country;
    private String number;
    private String email;

    /** A row that is no contact (contact false) is the "more" row. */
    public RowContact(boolean contact) {
        this.contact = contact;
    }

    public RowContact(String name, String country, String number, String email) {
        this(true);
        this.name = name;
        this.country = country;
        this.number = number;
        this.email = email == null ? "" : email;
    }

    public boolean isContact() {
        return contact;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public String getFullNumber() {
        return country + number;
    }

    public String getCountryAndName() {
        return country + name;
    }
}
