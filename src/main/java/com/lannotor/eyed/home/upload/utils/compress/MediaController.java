/*
 * Remuxes a video without re-encoding: every track of the source is selected in a MediaExtractor
 * and added to a MediaMuxer, then each sample is copied in order into a new MP4 file. One shared
 * instance is created lazily under a lock, and it keeps no state between calls.
 */
package com.lannotor.eyed.home.upload.utils.compress;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频转换：把源视频的音视频轨道重新封装成 mp4 写到目标文件
 */
public class MediaController {

    private static MediaController instance;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * @return 是否转换成功
     */
    public boolean convertVideo(String sourcePath, String destinationPath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            File dest = new File(destinationPath);
            // Parent folders are made first because MediaMuxer cannot open the output file in a
            // missing directory.
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] tracks = new int[trackCount];
            // The sample buffer is at least 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any
            // track declares, so declared maximum sample sizes fit.
            int maxSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                // tracks maps each extractor track index to the index the muxer gave it, looked up
                // per sample below.
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The muxer is started only after every track is added; tracks cannot be added once it
            // runs.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples.
                if (info.size < 0) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // 未启动
                }
            }
        }
    }
}
