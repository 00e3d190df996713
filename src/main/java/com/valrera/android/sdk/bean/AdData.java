package com.valrera.android.sdk.bean;

/**
 * One ad request: the red packet source it is for, and its format (AdVideoHelper's types).
 */
public class AdData {
    private String id;
    private String source;
    private String type;
    private boolean redPacket;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Only the type is read back; XSAdSdk sends interstitials to their own placement by it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }
}
