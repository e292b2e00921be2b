/*
 * Sets up app-wide services as the process starts, before any activity runs: PublicUtil gets the
 * application context first, then Fresco is initialized with the image pipeline configuration
 * below.
 */
package com.pribevel.rootapp;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.pribevel.rootapp.util.PublicUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // PublicUtil keeps this context in a static field, and its app-name and manifest meta-data
        // readers fail until this call has run.
        PublicUtil.init(this);
        // Fresco runs on Java code alone: no native memory chunks or transcoder.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }
}
