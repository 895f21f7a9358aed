/*
 * Maps the reply whose data is a list of questions; Jackson binds each JSON key named in
 * @JsonProperty to the matching field of Data, and the getters read those fields back.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply carrying the next question; cevap1 is the right answer, the same text as dogrucevap.
 */
public class SendQuestionnaireResponseModel extends ResponseModel<List<SendQuestionnaireResponseModel.Data>> {

    public static class Data {

        @JsonProperty("soruid")
        public String soruid;

        @JsonProperty("soru")
        public String soru;

        /**
         * Holds the right answer as text, unlike CustomAnswerListModel, which keeps it as a button
         * number from 1 to 4.
         */
        @JsonProperty("dogrucevap")
        public String dogrucevap;

        @JsonProperty("cevap1")
        public String cevap1;

        @JsonProperty("cevap2")
        public String cevap2;

        @JsonProperty("cevap3")
        public String cevap3;

        @JsonProperty("cevap4")
        public String cevap4;

        /**
         * The question id arrives as a string, not a number.
         */
        public String getSoruid() {
            return soruid;
        }

        public String getSoru() {
            return soru;
        }

        public String getDogrucevap() {
            return dogrucevap;
        }

        public String getCevap1() {
            return cevap1;
        }

        public String getCevap2() {
            return cevap2;
        }

        public String getCevap3() {
            return cevap3;
        }

        public String getCevap4() {
            return cevap4;
        }
    }
}
