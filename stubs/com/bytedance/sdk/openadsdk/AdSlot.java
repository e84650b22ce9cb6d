// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; ads are not rebuilt:
// the request for one ad, keeping what the builder gets.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public TTAdLoadType loadType;
    public String userId;
    public String mediaExtra;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            slot.loadType = loadType;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
