package com.cylelin.nedirnedemek.model;

/**
 * Reply whose data is a string: the converted text.
 */
public class BirdLanguageResponseModel extends ResponseModel<String> {
}
