/*
 * Maps a JSON response envelope with a numeric code, a status, two message strings and a nested
 * data object. Data carries two int values, a string array and four lists of entries, each entry
 * being a Kelime with five string fields. Jackson binds each field by its @JsonProperty key, and
 * the classes hold no logic beyond getters and setters.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SearchWordResponse {

    /**
     * An int defaults to 0 when the key is absent, so a missing code reads the same as a code of
     * 0.
     */
    @JsonProperty("code")
    public int code;

    @JsonProperty("status")
    public String status;

    @JsonProperty("developerMessage")
    public String developerMessage;

    @JsonProperty("userMessage")
    public String userMessage;

    /**
     * Stays null when the response has no data key, so a caller of getData() must check it before
     * reading the lists.
     */
    @JsonProperty("data")
    public Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * sonuc and tambulamadim are plain ints, so an absent key leaves 0, which cannot be told
         * apart from a sent 0.
         */
        @JsonProperty("sonuc")
        public int sonuc;

        @JsonProperty("tambulamadim")
        public int tambulamadim;

        /**
         * Unlike the lists below, this array has no initializer and is null when its key is
         * missing.
         */
        @JsonProperty("benzer_kelimeler")
        public String[] benzer_kelimeler;

        /**
         * Starts as an empty list, so a response without kelime1 still yields an empty list rather
         * than null; the same holds for kelime2 to kelime4, unless a setter replaces the list with
         * null.
         */
        @JsonProperty("kelime1")
        public List<Kelime> kelime1 = new ArrayList<>();

        @JsonProperty("kelime2")
        public List<Kelime> kelime2 = new ArrayList<>();

        @JsonProperty("kelime3")
        public List<Kelime> kelime3 = new ArrayList<>();

        @JsonProperty("kelime4")
        public List<Kelime> kelime4 = new ArrayList<>();

        public int getSonuc() {
            return sonuc;
        }

        public void setSonuc(int sonuc) {
            this.sonuc = sonuc;
        }

        public int getTambulamadim() {
            return tambulamadim;
        }

        public void setTambulamadim(int tambulamadim) {
            this.tambulamadim = tambulamadim;
        }

        public String[] getBenzer_kelimeler() {
            return benzer_kelimeler;
        }

        public void setBenzer_kelimeler(String[] benzer_kelimeler) {
            this.benzer_kelimeler = benzer_kelimeler;
        }

        public List<Kelime> getKelime1() {
            return kelime1;
        }

        public void setKelime1(List<Kelime> kelime1) {
            this.kelime1 = kelime1;
        }

        public List<Kelime> getKelime2() {
            return kelime2;
        }

        public void setKelime2(List<Kelime> kelime2) {
            this.kelime2 = kelime2;
        }

        public List<Kelime> getKelime3() {
            return kelime3;
        }

        public void setKelime3(List<Kelime> kelime3) {
            this.kelime3 = kelime3;
        }

        public List<Kelime> getKelime4() {
            return kelime4;
        }

        public void setKelime4(List<Kelime> kelime4) {
            this.kelime4 = kelime4;
        }

        /**
         * One entry in the four lists, holding five strings keyed isim, anlam, dil, ornek and
         * orneksahibi; any key absent from the JSON leaves its field null.
         */
        public static class Kelime {
            @JsonProperty("isim")
            public String isim;

            @JsonProperty("anlam")
            public String anlam;

            @JsonProperty("dil")
            public String dil;

            @JsonProperty("ornek")
            public String ornek;

            @JsonProperty("orneksahibi")
            public String orneksahibi;

            public String getIsim() {
                return isim;
            }

            public void setIsim(String isim) {
                this.isim = isim;
            }

            public String getAnlam() {
                return anlam;
            }

            public void setAnlam(String anlam) {
                this.anlam = anlam;
            }

            public String getDil() {
                return dil;
            }

            public void setDil(String dil) {
                this.dil = dil;
            }

            public String getOrnek() {
                return ornek;
            }

            public void setOrnek(String ornek) {
                this.ornek = ornek;
            }

            public String getOrneksahibi() {
                return orneksahibi;
            }

            public void setOrneksahibi(String orneksahibi) {
                this.orneksahibi = orneksahibi;
            }
        }
    }

}
