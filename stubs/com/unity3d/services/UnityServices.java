package com.unity3d.services;

/** Stand-in for Unity services: the error reported when initialization is refused. */
public final class UnityServices {

    /** Why initialization failed. */
    public enum UnityServicesError { INVALID_ARGUMENT }

    private UnityServices() {
    }
}
