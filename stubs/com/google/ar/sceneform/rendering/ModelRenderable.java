// Stands in for Sceneform's ModelRenderable (the renderer's loaded model): build() completes with
// a renderable when the source's file exists and exceptionally when it doesn't.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import com.google.ar.sceneform.assets.RenderableSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private RenderableSource source;

        public Builder setSource(Context context, RenderableSource source) {
            this.source = source;
            return this;
        }

        public Builder setRegistryId(Object id) {
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> f = new CompletableFuture<>();
            String path = source.getUri().getPath();
            if (new File(path).isFile()) f.complete(new ModelRenderable());
            else f.completeExceptionally(new FileNotFoundException(path));
            return f;
        }
    }
}
