/*
 * Wraps one string under the JSON key kelime, set at construction and exposed through a getter and
 * setter.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchWord {

    @JsonProperty("kelime")
    public String kelime;

    public SearchWord(String _kelime) {
        this.kelime = _kelime;
    }

    public String getKelime() {
        return kelime;
    }

    public void setKelime(String kelime) {
        this.kelime = kelime;
    }
}
