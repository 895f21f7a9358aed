package com.cylelin.nedirnedemek.model;

/**
 * Reply whose data is a string: the matching words joined by ";".
 */
public class PuzzleHelperResponseModel extends ResponseModel<String> {
}
