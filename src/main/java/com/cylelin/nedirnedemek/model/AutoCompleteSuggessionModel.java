/*
 * A single-string value mapped to and from JSON by Jackson under the key deger, with a getter and
 * setter.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AutoCompleteSuggessionModel {

    @JsonProperty("deger")
    public String deger;

    public AutoCompleteSuggessionModel(String _deger) {
        this.deger = _deger;
    }

    public String getDeger() {
        return deger;
    }

    public void setDeger(String deger) {
        this.deger = deger;
    }
}
