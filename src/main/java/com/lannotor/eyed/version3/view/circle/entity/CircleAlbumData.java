/*
 * Holds one day's section of a group album: a day label and the photos in it, built by
 * CircleAlbumFragment's grouping code from a flat page of Photo items. Photo keeps the raw fields
 * as received and turns the stored relative path into a full address only when it is read.
 */
package com.lannotor.eyed.version3.view.circle.entity;

import java.util.List;

public class CircleAlbumData {
    private String time;
    private List<Photo> gpPhotos;

    public CircleAlbumData(String time, List<Photo> gpPhotos) {
        this.time = time;
        this.gpPhotos = gpPhotos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Photo> getGpPhotos() {
        return gpPhotos;
    }

    public void setGpPhotos(List<Photo> gpPhotos) {
        this.gpPhotos = gpPhotos;
    }

    @Override
    public String toString() {
        return "CircleAlbumData{" +
                "time='" + time + '\'' +
                ", gpPhotos=" + gpPhotos +
                '}';
    }

    public static class Photo{
        private String createTime;
        private String fileType;
        private String path;
        private String videoPath;

        public Photo() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        /**
         * Prefixes the stored path with a fixed image host; a null path yields a string ending in
         * "null", by string concatenation.
         */
        public String getPath() {
            return  "http://img.example/" + path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Builds its address from the same stored path field, behind a video host prefix; any
         * fileType other than "4" throws instead of returning.
         */
        public String getVideoPath() {
            if (!fileType.equals("4")){
                throw new RuntimeException("only fileType = 4 has  the item !");
            }
            return  "http://vid.example/" + path;
        }
    }

}
