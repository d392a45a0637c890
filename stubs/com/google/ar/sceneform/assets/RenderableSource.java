// Stands in for Sceneform's RenderableSource: where a model file is and of which kind.
package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

public class RenderableSource {
    public enum SourceType { GLTF2 }

    public enum RecenterMode { ROOT }

    final Uri uri;

    RenderableSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Uri uri;

        public Builder setSource(Context context, Uri uri, SourceType type) {
            this.uri = uri;
            return this;
        }

        /**
         * This stub ignores the mode; Sceneform recenters the loaded model by it.
         */
        public Builder setRecenterMode(RecenterMode mode) {
            return this;
        }

        public RenderableSource build() {
            return new RenderableSource(uri);
        }
    }
}
