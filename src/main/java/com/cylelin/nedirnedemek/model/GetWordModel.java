package com.cylelin.nedirnedemek.model;

/**
 * Reply whose data is a string: the word list, every word joined by ";".
 */
public class GetWordModel extends ResponseModel<String> {
}
