/*
 * Immutable record pairing a numeric code and level with a message.
 */
package com.tapdaq.sdk.model;

public class Diagnostic {

    public final int code;
    public final int level;
    public final String message;

    public Diagnostic(int code, int level, String message){
        this.code = code;
        this.level = level;
        this.message = message;
    }
}
