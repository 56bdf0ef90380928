/*
 * Name, nullable coordinates and phone of one chosen hospital.
 */
package model;

/**
 * The hospital the emergency screen routes to and calls.
 */
public class HospitalData {
    public String name;
    public Double latitude;
    public Double longitude;
    public String telephone;
}
