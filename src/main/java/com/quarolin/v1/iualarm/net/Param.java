/*
 * Holds one request parameter's name and value; HttpNetwork URL-encodes both into a query string
 * or a form body.
 */
package com.quarolin.v1.iualarm.net;

/**
 * One request parameter.
 */
public class Param {
    private String name;
    private String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
