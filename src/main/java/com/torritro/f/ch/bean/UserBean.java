/*
 * Holds the account record that the old platform's sign-in reply carries as its user. That record
 * covers the id, name and password, contact details, role and service type, support phone, and the
 * temperature unit and time zone settings. Every field has a plain getter and setter with no
 * checks, so the int codes start at 0 and accept any value.
 */
package com.torritro.f.ch.bean;

public class UserBean {
    private String address;
    private String email;
    private int id;
    private String password;
    private String phone;
    private int role;
    private int servicetype;
    private String supportPhone;
    /**
     * An int code whose values are not defined in this class.
     */
    private int temperatureUnit;
    /**
     * The time zone and its city are two separate strings, and nothing here keeps them consistent.
     */
    private String timezone;
    private String timezonecity;
    private String username;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getRole() {
        return role;
    }

    public int getServicetype() {
        return servicetype;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezonecity() {
        return timezonecity;
    }

    public String getUsername() {
        return username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setServicetype(int servicetype) {
        this.servicetype = servicetype;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimezonecity(String timezonecity) {
        this.timezonecity = timezonecity;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
