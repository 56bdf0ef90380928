package base;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device's audio decoder, which Robolectric lacks: without it MediaPlayer.create
 * returns null for the narration clips. Every clip decodes as one second of sound.
 */
public final class MediaDecoderStandIn {

    public static void install() {
        // The data source is ignored, and preparation has zero delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}
