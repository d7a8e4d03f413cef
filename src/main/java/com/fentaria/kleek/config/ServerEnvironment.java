/*
 * Lists the server environments, each bound to a constant suffix string that getSuffix returns.
 */
package com.fentaria.kleek.config;

public enum ServerEnvironment {
    Live(""),
    Staging("-STG-"),
    Demo("-DEMO-");


    private String suffix;

    ServerEnvironment(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
