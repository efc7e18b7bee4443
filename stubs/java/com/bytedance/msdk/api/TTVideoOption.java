// Stand-in for the GroMore video options (com.bytedance.msdk.api.TTVideoOption).
package com.bytedance.msdk.api;

public final class TTVideoOption {
    public boolean muted;

    public static class Builder {
        private final TTVideoOption option = new TTVideoOption();

        public Builder setMuted(boolean muted) {
            option.muted = muted;
            return this;
        }

        /**
         * Drops the volume, which the real option keeps.
         */
        public Builder setAdmobAppVolume(float volume) {
            return this;
        }

        public TTVideoOption build() {
            return option;
        }
    }
}
