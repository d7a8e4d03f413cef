/*
 * Maps two-letter item codes to types. fromCode compares without regard to case, so "pl" gives
 * Playlist, and any unmatched or null code yields Unknown.
 */
package com.fentaria.kleek.model;

public enum ItemType {
    Unknown(""),
    Track("TR"),
    Playlist("PL"),
    Chart("CH");

    private String code;

    ItemType(String code) {
        this.code = code;
    }

    public static ItemType fromCode(String value) {
        for (ItemType state : values())
            if (state.getCode().equalsIgnoreCase(value))
                return state;

        return Unknown;
    }

    public String getCode() {
        return code;
    }
}
