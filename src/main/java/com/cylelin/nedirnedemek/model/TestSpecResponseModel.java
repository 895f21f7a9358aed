/*
 * Maps the reply listing the tests; each Data carries a title, a description, question and solver
 * counts as ints, and the name the question service uses for the test.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply listing the tests, one Data each.
 */
public class TestSpecResponseModel extends ResponseModel<List<TestSpecResponseModel.Data>> {

    public static class Data {

        @JsonProperty("test")
        public String test;

        @JsonProperty("aciklama")
        public String aciklama;

        @JsonProperty("soru_sayisi")
        public int soru_sayisi;

        @JsonProperty("cozen_sayisi")
        public int cozen_sayisi;

        /**
         * Passed on as TestModel's wwwisim; for the second downloaded test it is "deyimler".
         */
        @JsonProperty("wwwisim")
        public String wwwisim;

        public String getTest() {
            return test;
        }

        public String getAciklama() {
            return aciklama;
        }

        public int getSoru_sayisi() {
            return soru_sayisi;
        }

        public int getCozen_sayisi() {
            return cozen_sayisi;
        }

        public String getWwwisim() {
            return wwwisim;
        }
    }
}
