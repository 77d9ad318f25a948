/*
 * Checks that each key LocationAttributes lists maps to its own string resource, never the error
 * string. Unlisted keys, a key spelt with a hyphen and the empty string all fall back to
 * R.string.error.
 */
package com.example.secretplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.secretplaces.Model.LocationAttributes;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class LocationAttributesTest {

    @Test
    public void everyListedKeyHasItsOwnLabelAndOtherKeysTheErrorString() {
        LocationAttributes attributes = new LocationAttributes();
        Set<Integer> labels = new HashSet<>();
        for (String key : attributes.getAttrList()) {
            int label = attributes.getResourceString(key);
            assertNotEquals(key, R.string.error, label);
            // Set.add returns false for a duplicate, so two keys sharing one label fail here.
            assertTrue(key + " shares its label", labels.add(label));
        }
        assertEquals(R.string.tunnel_abandoned, attributes.getResourceString("tunnel_abandoned"));
        assertEquals(R.string.error, attributes.getResourceString("tunnel-abandoned"));
        assertEquals(R.string.error, attributes.getResourceString("Bunker"));
        assertEquals(R.string.error, attributes.getResourceString(""));
    }
}
