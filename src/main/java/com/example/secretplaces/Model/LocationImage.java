/*
 * Holds one image record as public id, publisher and url fields; the empty constructor allows
 * filling them later.
 */
package com.example.secretplaces.Model;

public class LocationImage {

    public String id;
    public String publisher;
    public String url;

    public LocationImage(){}

    public LocationImage(String id, String publisher, String url) {
        this.id = id;
        this.publisher = publisher;
        this.url = url;
    }
}
