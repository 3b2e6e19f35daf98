// Substituto (stand-in) da API r2.1 do ExoPlayer, um renderizador de midia que nao e servido aqui:
// so os membros que o app chama; nao decodifica nem desenha video.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
