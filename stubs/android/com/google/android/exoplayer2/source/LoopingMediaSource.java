// Substituto (stand-in) da API r2.1 do ExoPlayer, um renderizador de midia que nao e servido aqui:
// so os membros que o app chama; nao decodifica nem desenha video.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public Uri getUri() {
        return childSource.getUri();
    }
}
