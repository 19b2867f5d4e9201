/*
 * Base class whose toString renders the runtime instance's fields as JSON through Gson.
 */
package com.tapdaq.sdk.model;

import com.google.gson.Gson;

public class JsonSerializable {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
