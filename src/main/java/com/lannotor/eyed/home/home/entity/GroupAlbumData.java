/*
 * Holds a group album's two counts, plus a nested static AlbumData that groups GpPhoto items under
 * one time value. The outer class has no field linking it to any AlbumData, so a caller that needs
 * both counts and day groups keeps the two objects side by side. Every value is a plain field with
 * no checks.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * A group's album: photo and video counts, and the photos grouped by day.
 */
public class GroupAlbumData {
    /**
     * Counts arrive as text, so showing "12 photos" needs no work but any arithmetic needs a
     * parse, which fails on null or non-numeric text.
     */
    private String countPhoto;
    private String countVideo;

    public String getCountPhoto() {
        return countPhoto;
    }

    public void setCountPhoto(String countPhoto) {
        this.countPhoto = countPhoto;
    }

    public String getCountVideo() {
        return countVideo;
    }

    public void setCountVideo(String countVideo) {
        this.countVideo = countVideo;
    }

    /**
     * Static nested, so an AlbumData holds no reference to an enclosing GroupAlbumData and can be
     * built on its own.
     */
    public static class AlbumData {
        private String time;
        /**
         * Starts false when never set, so a day group reads as complete unless the reply marks it
         * otherwise.
         */
        private boolean more;
        private List<GpPhoto> gpPhotos;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public List<GpPhoto> getGpPhotos() {
            return gpPhotos;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getGpPhotos.
         */
        public void setGpPhotos(List<GpPhoto> gpPhotos) {
            this.gpPhotos = gpPhotos;
        }

        /**
         * One item of a day group; type is free text and path and videoPath are separate fields,
         * so both may be filled for one item.
         */
        public static class GpPhoto {
            private String createTime;
            private String path;
            private String type;
            private String videoPath;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getVideoPath() {
                return videoPath;
            }

            public void setVideoPath(String videoPath) {
                this.videoPath = videoPath;
            }

        }
    }
}
