/*
 * Holds one row of body measurements. Height, weight and waist are doubles, blood pressure and
 * heart rate are ints, and each has a plain getter.
 */
package model;

public class Measurement {
    public int keyId;
    public double height;
    public double weight;
    public double waist;
    public int bloodPressure;
    public int heartRate;

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public double getWaist() {
        return waist;
    }

    public int getBloodPressure() {
        return bloodPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
