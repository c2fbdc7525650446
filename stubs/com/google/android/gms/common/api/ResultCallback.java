package com.google.android.gms.common.api;

/** Stand-in for the callback that receives a Play services call's result. */
public interface ResultCallback {
    /**
     * Not generic here, unlike the Play services ResultCallback<R>.
     */
    void onResult(Result result);
}
