/*
 * Carries a string under the JSON key kelime together with a string sira and an int harf_sayisi;
 * the constructor fills only kelime, leaving sira null and harf_sayisi 0 until their setters run.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PuzzleHelperModel {
    @JsonProperty("kelime")
    public String kelime;

    @JsonProperty("sira")
    public String sira;

    @JsonProperty("harf_sayisi")
    public int harf_sayisi;

    public PuzzleHelperModel(String word) {
        this.kelime = word;
    }

    public String getKelime() {
        return kelime;
    }

    public void setKelime(String kelime) {
        this.kelime = kelime;
    }

    public String getSira() {
        return sira;
    }

    public void setSira(String sira) {
        this.sira = sira;
    }

    public int getHarf_sayisi() {
        return harf_sayisi;
    }

    public void setHarf_sayisi(int harf_sayisi) {
        this.harf_sayisi = harf_sayisi;
    }
}
