package com.google.android.datatransport.runtime;

import android.media.UnsupportedSchemeException;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Combines several simple defaults: no extractors, the standard codec lookup, a no-op schedule
 * callback, and a DRM provider that never throws.
 */
public final class a_2 implements TransportScheduleCallback, ExoMediaDrm.Provider, ExtractorsFactory, MediaCodecSelector {
    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] a() {
        // Empty array, so this factory supplies no extractors.
        return new Extractor[0];
    }

    @Override // com.google.android.exoplayer2.mediacodec.MediaCodecSelector
    public List c(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        // Delegates decoder lookup straight to MediaCodecUtil with the same flags.
        return MediaCodecUtil.e(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }

    @Override // com.google.android.datatransport.TransportScheduleCallback
    public void d(Exception exc) {
    }

    @Override // com.google.android.exoplayer2.drm.ExoMediaDrm.Provider
    public ExoMediaDrm e(UUID uuid) {
        // Every creation failure, including an unsupported scheme, is turned into
        // UnsupportedDrmException so the outer catch can handle them together.
        try {
            try {
                return new FrameworkMediaDrm(uuid);
            } catch (UnsupportedSchemeException e) {
                throw new UnsupportedDrmException(e);
            } catch (Exception e) {
                throw new UnsupportedDrmException(e);
            }
        } catch (UnsupportedDrmException e) {
            // After logging, a dummy DRM is returned instead of an exception, so callers always
            // get a usable object.
            Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
            return new DummyExoMediaDrm();
        }
    }
}
