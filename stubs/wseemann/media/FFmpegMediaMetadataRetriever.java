/*
 * Stand-in for the video frame reader wseemann.media.FFmpegMediaMetadataRetriever, whose FFmpeg
 * natives do not load on the JVM that hosts the app here. It keeps the members the app calls and
 * hands the decoding on to the pure-Java org.jcodec (MP4 with H.264).
 */
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;

public class FFmpegMediaMetadataRetriever {
    public static final int OPTION_CLOSEST = 3;

    private FileChannelWrapper channel;
    private FrameGrab grab;

    public void setDataSource(String path) throws IllegalArgumentException {
        try {
            channel = NIOUtils.readableChannel(new File(path));
            grab = FrameGrab.createFrameGrab(channel);
        } catch (Exception e) {
            release();
            throw new IllegalArgumentException(e);
        }
    }

    /** The frame nearest timeUs, or null when there is none. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            // This stub ignores option and always seeks to the exact time.
            // FFmpegMediaMetadataRetriever uses option to choose between the closest frame and
            // nearby sync frames.
            Picture frame = grab.seekToSecondPrecise(timeUs / 1000000.0).getNativeFrame();
            if (frame == null)
                return null;
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int w = frame.getCroppedWidth(), h = frame.getCroppedHeight(), stride = rgb.getPlaneWidth(0);
            byte[] data = rgb.getPlaneData(0);
            int[] colors = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = (y * stride + x) * 3;
                    colors[y * w + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    /** "duration" in milliseconds and "rotate" in degrees, as strings; null for other keys. */
    public String extractMetadata(String key) {
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        if ("duration".equals(key))
            return String.valueOf((long) (meta.getTotalDuration() * 1000));
        if ("rotate".equals(key)) {
            DemuxerTrackMeta.Orientation o = meta.getOrientation();
            return String.valueOf(o == null ? 0 : o.ordinal() * 90);
        }
        return null;
    }

    public void release() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            channel = null;
        }
    }
}
