/*
 * Holder for one contact row: key, name, phone and relation.
 */
package model;

public class Contact {
    public int keyId;
    public String name;
    public String phone;
    public String relation;
}
