package com.torbedor.utils.dao;

/**
 * One column of a CREATE TABLE statement: its name and its type with constraints.
 */
public class Field {
    public String FieldName;
    public String FieldType;

    public Field(String name, String type) {
        FieldName = name;
        FieldType = type;
    }
}
