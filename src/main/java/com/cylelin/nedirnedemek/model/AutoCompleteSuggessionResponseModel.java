package com.cylelin.nedirnedemek.model;

/**
 * Reply whose data is a string: the suggestions joined by ";", empty when there are none.
 */
public class AutoCompleteSuggessionResponseModel extends ResponseModel<String> {
}
