package com.unity3d.ads.metadata;

import android.content.Context;

/** Stand-in for Unity Ads mediation metadata (name, version, ordinal of the request). */
public class MediationMetaData extends MetaData {

    public MediationMetaData(Context context) {
        super("mediation");
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setVersion(String version) {
        set("version", version);
    }

    public void setOrdinal(int ordinal) {
        set("ordinal", ordinal);
    }
}
