package com.cylelin.nedirnedemek.model;

/**
 * One word offered by the search box's suggestions, and one entry of the downloaded word list.
 */
public class AutoCompleteModel {

    private String name;

    public AutoCompleteModel() {
    }

    public AutoCompleteModel(String _name) {
        this.name = _name;
    }

    /**
     * Null when built with the no-argument constructor and never given a name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
