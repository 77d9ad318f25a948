/*
 * Defines the fixed set of place-attribute keys and turns each key into the string resource that
 * shows it. getAttrList gives the keys in a set order, and getResourceString maps one key to an
 * R.string id through an exact-match switch. Each of the 65 keys from getAttrList has its own
 * case, so the error string appears only for keys that come from somewhere else. The class keeps
 * no state, so instances are interchangeable and cheap to create per call.
 */
package com.example.secretplaces.Model;

import com.example.secretplaces.R;

import java.util.ArrayList;

public class LocationAttributes {

    /**
     * Builds a new ArrayList on each call, so a caller may sort, filter or trim its copy without
     * changing what the next caller gets. The order is insertion order. Most base keys are
     * directly followed by their "-abandoned" variant, such as "bunker" then "bunker-abandoned",
     * but some keys exist only in one form, such as "airport-abandoned", "ruin" or "viewpoint".
     * The list has 65 distinct keys.
     */
    public ArrayList<String> getAttrList() {

        // Adding a key here also needs a matching case in getResourceString, or its rows show the
        // error text.
        ArrayList<String> attrList = new ArrayList<>();

        attrList.add("bunker");
        attrList.add("bunker-abandoned");
        attrList.add("castle");
        attrList.add("castle-abandoned");
        attrList.add("tower");
        attrList.add("tower-abandoned");
        attrList.add("factory");
        attrList.add("factory-abandoned");
        attrList.add("hotel");
        attrList.add("hotel-abandoned");
        attrList.add("village");
        attrList.add("village-abandoned");
        attrList.add("bridge");
        attrList.add("bridge-abandoned");
        attrList.add("park");
        attrList.add("park-abandoned");
        attrList.add("airport-abandoned");
        attrList.add("prison");
        attrList.add("prison-abandoned");
        attrList.add("hospital");
        attrList.add("hospital-abandoned");
        attrList.add("church");
        attrList.add("church-abandoned");
        attrList.add("school");
        attrList.add("school-abandoned");
        attrList.add("vehicle");
        attrList.add("vehicle-abandoned");
        attrList.add("power-plant");
        attrList.add("power-plant-abandoned");
        attrList.add("railway-system");
        attrList.add("railway-system-abandoned");
        attrList.add("city-abandoned");
        attrList.add("restaurant");
        attrList.add("restaurant-abandoned");
        attrList.add("house-abandoned");
        attrList.add("beach");
        attrList.add("cabin");
        attrList.add("cabin-abandoned");
        attrList.add("ship");
        attrList.add("ship-abandoned");
        attrList.add("road");
        attrList.add("road-abandoned");
        attrList.add("airplane-abandoned");
        attrList.add("island");
        attrList.add("island-abandoned");
        attrList.add("ruin");
        attrList.add("mine");
        attrList.add("mine-abandoned");
        // Here the abandoned variant comes before the plain one, unlike the pairs above, so code
        // that walks the list in pairs must not assume the base key comes first.
        attrList.add("swimming-pool-abandoned");
        attrList.add("swimming-pool");
        attrList.add("other-abandoned-building");
        attrList.add("viewpoint");
        attrList.add("palace");
        attrList.add("palace-abandoned");
        attrList.add("barracks-abandoned");
        attrList.add("block-of-flats-abandoned");
        attrList.add("shop-abandoned");
        attrList.add("quarry-abandoned");
        attrList.add("garage-abandoned");
        attrList.add("tunnel");
        // Written with an underscore, not a hyphen; getResourceString matches this exact spelling,
        // so "tunnel-abandoned" would map to the error string.
        attrList.add("tunnel_abandoned");
        attrList.add("lake");
        attrList.add("river");
        attrList.add("mountain");
        attrList.add("peak");

        return attrList;
    }

    /**
     * Returns a resource id, not text; callers turn it into a label with Resources.getString, as
     * the adapter does. Matching is exact and case-sensitive, so "Bunker" or "bunker " falls
     * through to the default. Passing null throws NullPointerException, because a switch on a
     * String calls hashCode on it.
     */
    public int getResourceString(String attribute) {

        int resourceString;
        // The order of the cases need not follow the list order, because every case label is a
        // distinct constant and only the one equal to the key runs.
        switch (attribute) {

            case "bunker":

                resourceString = R.string.bunker;
                break;

            case "bunker-abandoned":

                resourceString = R.string.bunker_abandoned;
                break;

            case "castle":

                resourceString = R.string.castle;
                break;

            case "castle-abandoned":

                resourceString = R.string.castle_abandoned;
                break;

            case "tower":

                resourceString = R.string.tower;
                break;

            case "tower-abandoned":

                resourceString = R.string.tower_abandoned;
                break;

            case "factory":

                resourceString = R.string.factory;
                break;

            case "factory-abandoned":

                resourceString = R.string.factory_abandoned;
                break;

            case "hotel":

                resourceString = R.string.hotel;
                break;

            case "hotel-abandoned":

                resourceString = R.string.hotel_abandoned;
                break;

            case "village":

                resourceString = R.string.village;
                break;

            case "village-abandoned":

                resourceString = R.string.village_abandoned;
                break;

            case "bridge":

                resourceString = R.string.bridge;
                break;

            case "bridge-abandoned":

                resourceString = R.string.bridge_abandoned;
                break;

            case "park":

                resourceString = R.string.park;
                break;

            case "park-abandoned":

                resourceString = R.string.park_abandoned;
                break;

            case "prison":

                resourceString = R.string.prison;
                break;

            case "prison-abandoned":

                resourceString = R.string.prison_abandoned;
                break;

            case "hospital":

                resourceString = R.string.hospital;
                break;

            case "hospital-abandoned":

                resourceString = R.string.hospital_abandoned;
                break;

            case "church":

                resourceString = R.string.church;
                break;

            case "church-abandoned":

                resourceString = R.string.church_abandoned;
                break;

            case "school":

                resourceString = R.string.school;
                break;

            case "school-abandoned":

                resourceString = R.string.school_abandoned;
                break;

            case "vehicle":

                resourceString = R.string.vehicle;
                break;

            case "vehicle-abandoned":

                resourceString = R.string.vehicle_abandoned;
                break;

            case "power-plant":

                resourceString = R.string.power_plant;
                break;

            case "power-plant-abandoned":

                resourceString = R.string.power_plant_abandoned;
                break;

            case "railway-system":

                resourceString = R.string.railway_system;
                break;

            case "railway-system-abandoned":

                resourceString = R.string.railway_system_abandoned;
                break;

            case "restaurant":

                resourceString = R.string.restaurant;
                break;

            case "restaurant-abandoned":

                resourceString = R.string.restaurant_abandoned;
                break;

            case "cabin":

                resourceString = R.string.cabin;
                break;

            case "cabin-abandoned":

                resourceString = R.string.cabin_abandoned;
                break;

            case "ship":

                resourceString = R.string.ship;
                break;

            case "ship-abandoned":

                resourceString = R.string.ship_abandoned;
                break;

            case "road":

                resourceString = R.string.road;
                break;

            case "road-abandoned":

                resourceString = R.string.road_abandoned;
                break;

            case "island":

                resourceString = R.string.island;
                break;

            case "island-abandoned":

                resourceString = R.string.island_abandoned;
                break;

            case "city-abandoned":

                resourceString = R.string.city_abandoned;
                break;

            case "house-abandoned":

                resourceString = R.string.house_abandoned;
                break;

            case "beach" :

                resourceString = R.string.beach;
                break;

            case "airplane-abandoned":

                resourceString = R.string.airplane_abandoned;
                break;

            case "mountain":

                resourceString = R.string.mountain;
                break;

            case "lake":

                resourceString = R.string.lake;
                break;

            case "river":

                resourceString = R.string.river;
                break;

            case "peak":

                resourceString = R.string.peak;
                break;

            case "ruin":

                resourceString = R.string.ruin;
                break;

            case "airport-abandoned":

                resourceString = R.string.airport_abandoned;
                break;

            case "mine":

                resourceString = R.string.mine;
                break;

            case "mine-abandoned":

                resourceString = R.string.mine_abandoned;
                break;

            case "swimming-pool-abandoned":

                resourceString = R.string.swimming_pool_abandoned;
                break;

            case "swimming-pool":

                resourceString = R.string.swimming_pool;
                break;

            case "other-abandoned-building":

                resourceString = R.string.other_abandoned_building;
                break;

            case "viewpoint":

                resourceString = R.string.viewpoint;
                break;

            case "palace":

                resourceString = R.string.palace;
                break;

            case "palace-abandoned":

                resourceString = R.string.palace_abandoned;
                break;

            case "barracks-abandoned":

                resourceString = R.string.barracks_abandoned;
                break;

            case "block-of-flats-abandoned":

                resourceString = R.string.block_of_flats_abandoned;
                break;

            case "shop-abandoned":

                resourceString = R.string.shop_abandoned;
                break;

            case "quarry-abandoned":

                resourceString = R.string.quarry_abandoned;
                break;

            case "garage-abandoned":

                resourceString = R.string.garage_abandoned;
                break;

            case "tunnel":

                resourceString = R.string.tunnel;
                break;

            // Keeps the underscore spelling used in getAttrList; the two spellings must be changed
            // together or this key drops to the error string.
            case "tunnel_abandoned":

                resourceString = R.string.tunnel_abandoned;
                break;

            // Any key without a case gets R.string.error instead of an exception, so a bad key
            // shows up as error text in the list rather than stopping the bind.
            default:
                resourceString = R.string.error;
                break;

        }

        // Every branch, the default included, assigns resourceString before its break, which is
        // why the local can be returned without an initial value.
        return resourceString;
    }
}
