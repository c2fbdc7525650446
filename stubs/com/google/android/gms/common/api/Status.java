package com.google.android.gms.common.api;

/** Stand-in for a Play services call status: 0 is success, 4 means sign-in is required. */
public final class Status {
    /**
     * Only the code is kept here; the Play services Status also offers isSuccess().
     */
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
