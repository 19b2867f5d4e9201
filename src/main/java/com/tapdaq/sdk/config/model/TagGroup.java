/*
 * One tag name and the placement tags grouped under it.
 */
package com.tapdaq.sdk.config.model;

import java.util.ArrayList;
import java.util.List;

public class TagGroup {

    private String tag;
    private List<String> members;

    /**
     * Starts the list with the given member; later adds keep duplicates.
     */
    public TagGroup(String tag, String member) {
        this.tag = tag;
        this.members = new ArrayList<String>();
        addMember(member);
    }

    public void addMember(String member) {
        members.add(member);
    }
}
