/*
 * Holds one member row as six String fields and a checked flag, with plain getters and setters.
 * The sort letter, role and flag are stored as given and never derived, so a list built from these
 * rows depends on its caller for ordering and selection.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A member row of a group: id, avatar, name, signature, index letter, role and a check mark.
 */
public class GroupMemberData {
    private String id;
    private String iv;
    private String name;
    private String signature;
    /**
     * Set from outside and not derived from name, so sorting by it is only right if the caller
     * filled it consistently with name.
     */
    private String sortLetters;
    /**
     * Free text, so a role check is a string comparison and null matches no role.
     */
    private String userType;
    /**
     * False until set; nothing here limits how many members may be checked at once.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
