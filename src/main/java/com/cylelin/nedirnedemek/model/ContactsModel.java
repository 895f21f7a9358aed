package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the contact form: name under "isim", e-mail under "eposta" and the message
 * under "konu".
 */
public class ContactsModel {

    /**
     * The JSON keys come from these annotations, not the field names, so renaming a field keeps
     * the request body.
     */
    @JsonProperty("isim")
    public String isim;

    @JsonProperty("eposta")
    public String eposta;

    @JsonProperty("konu")
    public String konu;

    public void setIsim(String isim) {
        this.isim = isim;
    }

    public void setEposta(String eposta) {
        this.eposta = eposta;
    }

    public void setKonu(String konu) {
        this.konu = konu;
    }
}
