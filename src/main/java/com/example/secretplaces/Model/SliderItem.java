/*
 * Holds one slider image URL and a description; the no-argument constructor keeps both fixed
 * defaults, while the URL constructor replaces only the URL.
 */
package com.example.secretplaces.Model;

public class SliderItem {

    public String imageURL =
            "https://github.githubassets.com/images/modules/site/logos/sap-logo.png";
    private String description = "kp";

    public SliderItem(){}

    public SliderItem(String url) {

        imageURL = url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageURL;
    }
}
