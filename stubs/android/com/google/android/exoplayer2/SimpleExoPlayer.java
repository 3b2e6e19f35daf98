// Substituto (stand-in) da API r2.1 do ExoPlayer, um renderizador de midia que nao e servido aqui:
// so os membros que o app chama; nao decodifica nem desenha video.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/** Guarda a fonte preparada, o playWhenReady e os ouvintes, que ouvem os erros de reproducao. */
public class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private MediaSource mediaSource;
    private boolean playWhenReady;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return mediaSource == null ? STATE_IDLE : STATE_READY;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public List<EventListener> getListeners() {
        return new ArrayList<EventListener>(listeners);
    }

    public void release() {
        mediaSource = null;
        listeners.clear();
    }
}
