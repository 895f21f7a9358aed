/*
 * Holds a string under the JSON key metin and an int under nereye; the constructor sets only the
 * string, so nereye stays 0 until set.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BirdLanguageModel {

    @JsonProperty("metin")
    public String metin;


    @JsonProperty("nereye")
    public int nereye;

    public BirdLanguageModel(String _metin) {
        this.metin = _metin;
    }

    public String getMetin() {
        return metin;
    }

    public void setMetin(String metin) {
        this.metin = metin;
    }

    public int getNereye() {
        return nereye;
    }

    public void setNereye(int nereye) {
        this.nereye = nereye;
    }
}
