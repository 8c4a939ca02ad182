// Stand-in for the MoPub Facebook adapter's view binder (top-level in the fork): the view ids of a Facebook native ad layout.
package com.mopub.nativeads;

public class FacebookViewBinder {

    final int layoutId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int mediaViewId;
    final int adIconViewId;
    final int adChoicesRelativeLayoutId;

    private FacebookViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mediaViewId = builder.mediaViewId;
        adIconViewId = builder.adIconViewId;
        adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mediaViewId;
        private int adIconViewId;
        private int adChoicesRelativeLayoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder mediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        public Builder adIconViewId(int adIconViewId) {
            this.adIconViewId = adIconViewId;
            return this;
        }

        public Builder adChoicesRelativeLayoutId(int adChoicesRelativeLayoutId) {
            this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId;
            return this;
        }

        public FacebookViewBinder build() {
            return new FacebookViewBinder(this);
        }
    }
}
