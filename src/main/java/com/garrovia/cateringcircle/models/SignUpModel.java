/*
 * Holds the user's sign-up details, which the add-video screen parses back from stored login JSON
 * for the email; every field starts empty, so keys missing from parsed JSON stay "" rather than
 * null.
 */
package com.garrovia.cateringcircle.models;

public class SignUpModel {

    public String Title = "";
    public String FirstName = "";
    public String MiddleName = "";
    public String LastName = "";
    public String Mobile = "";
    public String OwnerDescription = "";
    public String BusinessType = "";
    public String BusinessName = "";
    public String AddressLine1 = "";
    public String City = "";

    public String PostCode = "";
    public String BusinessTelephone = "";
    public String BusinessWebsite = "";
    public String Email = "";
    public String Password = "";

}
