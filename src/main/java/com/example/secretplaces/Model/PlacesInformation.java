/*
 * Holds one place's details in public fields, readable directly or through the id accessors; the
 * empty constructor allows filling an instance field by field.
 */
package com.example.secretplaces.Model;

public class PlacesInformation {

    public String title;
    public String attribute;
    public double latitude;
    public double longitude;
    public String access;
    public String description;
    public String id;
    public String type;
    public String link;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PlacesInformation() {}

    /**
     * The parameter order differs from the field order: attribute comes eighth, after type, and
     * link comes last, so swapped String arguments still compile.
     */
    public PlacesInformation(String title, double latitude, double longitude, String access, String description, String id, String type, String attribute, String link) {

        this.title = title;
        this.attribute = attribute;
        this.latitude = latitude;
        this.longitude = longitude;
        this.access = access;
        this.description = description;
        this.id = id;
        this.type = type;
        this.link = link;
    }
}
