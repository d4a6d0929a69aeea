/*
 * Holds the details for an invoice: a company name and tax number, plus an email and a telephone.
 * All four are plain strings with a getter and setter each, start null and are not checked or
 * formatted here.
 */
package com.torritro.f.ch.bean;

public class InvoiceBean {
    private String companyName;
    private String email;
    private String taxNumber;
    private String telephone;

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
