/*
 * Holds a placement tag with its list of accepted creative types; the factory returns null for a
 * null tag or one that fails the tag pattern.
 */
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.AdCreativeType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Placement {
    private List<AdCreativeType> creativeTypes;
    private String tag;

    private Placement(List<AdCreativeType> creativeTypes, String tag) {
        this.tag = tag;
        this.creativeTypes = creativeTypes;
    }

    public static Placement create(List<AdCreativeType> creativeTypes, String tag) {
        return tag != null && isValidTag(tag) ? new Placement(creativeTypes, tag) : null;
    }

    private static boolean isValidTag(String tag) {
        // The doubled backslash in the Java literal becomes an escaped backslash in the regex.
        // Tags must be non-empty and may hold letters, digits, backslash, dot, underscore and
        // hyphen; for example, "main_menu-1" passes and "main menu" fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9\\\\._-]+$");
        Matcher matcher = pattern.matcher(tag);
        return matcher.matches();
    }

    public String getTag() {
        return this.tag;
    }

    public List<AdCreativeType> getCreativeTypes() {
        return this.creativeTypes;
    }
}
