package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope shared by the word service's replies: code and status, messages for the developer and
 * for the user, and the payload under "data", whose type each reply model names.
 */
public class ResponseModel<T> {

    @JsonProperty("code")
    public int code;

    @JsonProperty("status")
    public String status;

    @JsonProperty("developerMessage")
    public String developerMessage;

    @JsonProperty("userMessage")
    public String userMessage;

    /**
     * Jackson learns the type of data only from a subclass that fixes T, which is why each reply
     * has its own model.
     */
    @JsonProperty("data")
    public T data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public T getData() {
        return data;
    }
}
