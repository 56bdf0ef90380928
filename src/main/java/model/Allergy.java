/*
 * Row key and name of one stored entry, with a name getter.
 */
package model;

public class Allergy {
    public int keyId;
    public String name;

    public String getName() {
        return name;
    }
}
