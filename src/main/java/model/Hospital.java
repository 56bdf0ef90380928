/*
 * Holds one hospital's name, coordinates, schedule text, phones, street address, public flag and
 * telemedicine contact fields as plain public fields.
 */
package model;

public class Hospital {
    public String name;
    public double latitude;
    public double longitude;
    public String allHours;
    public String hospitalPhone;
    public String externalPhone;
    public String roomPhone;
    public String street;
    public String externalNumber;
    public String neighborhood;
    public String postalCode;
    public String city;
    public String state;
    public boolean isPublic;
    public String telemedicinePhone;
    public String telemedicineHospitalName;
    public String telemedicineHospital;
}
