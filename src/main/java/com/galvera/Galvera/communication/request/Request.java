/*
 * A request that carries its own status object, created along with it.
 */
package com.galvera.Galvera.communication.request;

public class Request {
    public final RequestStatus status = new RequestStatus();
}
