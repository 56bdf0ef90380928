/*
 * Holds the stored personal and insurance data, and formats two of its fields for display: the
 * full name and the birth date.
 */
package model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmergencyProfile {
    public int keyId;
    public String name;
    public String paternalSurname;
    public String maternalSurname;
    public String address;
    public String gender;
    public String ethnicGroup;
    /** Birth date in epoch milliseconds; 0 when not given. */
    public long birthDate;
    public String emergencyPhone;
    public String healthInsurance;
    public String affiliation;
    public String insurance;
    public String policy;
    public Double latitude;
    public Double longitude;

    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        // Joins the non-blank name parts, each trimmed, with single spaces. For example, name "A",
        // paternal null and maternal " B " give "A B"; all blank parts give "".
        for (String part : new String[]{name, paternalSurname, maternalSurname}) {
            if (part != null && part.trim().length() > 0) {
                fullName.append(fullName.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return fullName.toString();
    }

    /** The birth date as FechaNacimientoFragment shows it, or "" when none is stored. */
    public String getBirthDate() {
        if (birthDate == 0) {
            return "";
        }
        // Builds a new SimpleDateFormat on each call in the device locale, so the month is written
        // out in full in that language.
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(birthDate));
    }

    public String getGender() {
        return gender;
    }
}
