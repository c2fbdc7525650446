package com.unity3d.ads.metadata;

import android.content.Context;

/** Stand-in for Unity Ads player metadata (the server id). */
public class PlayerMetaData extends MetaData {

    public PlayerMetaData(Context context) {
        super("player");
    }

    public void setServerId(String serverId) {
        set("server_id", serverId);
    }
}
