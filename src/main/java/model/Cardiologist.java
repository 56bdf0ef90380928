/*
 * Holder for one cardiologist's id, names, subspecialty, included text, city and state.
 */
package model;

public class Cardiologist {
    public int id;
    public String name;
    public String paternalSurname;
    public String maternalSurname;
    public String subspecialty;
    public String included;
    public String city;
    public String state;
}
