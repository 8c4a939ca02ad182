/*
 * Holds images keyed by integer index and category names mapped to lists of those indices, or an
 * error in place of data. Lookups by index return null or false when no image has that index.
 */
package com.brivirel.wallpapers.data;

import android.support.annotation.Keep;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

@Keep
public class WallpapersCollection {

        private SparseArray<ImageData> imagesdata;

        private Map<String, List<Integer>> categories;

        /**
         * Transient, so excluded from default Java serialization.
         */
        private transient Throwable mException;

        public WallpapersCollection(){

        }

        /**
         * Leaves both maps null; with a non-null error, hasData returns false without reading
         * them.
         */
        public WallpapersCollection(Throwable e){
            mException = e;
        }

        public Map<String, List<Integer>> getCategories() {
                return categories;
        }

        /**
         * Returns null for an unknown name; categories without a response name pass a null key.
         */
        public List<Integer> getCategoryItems(String category) {
            return categories.get(category);
        }

        /**
         * Index is an image key taken from the category lists, not a position in the array.
         */
        public String getPreviewImgUrl(int index) {
                ImageData imageData = imagesdata.get(index);

                if (imageData == null) {
                    return null;
                }

                return imageData.preview;
        }

        public String getFullImgUrl(int index) {
                ImageData imageData = imagesdata.get(index);

                if (imageData == null) {
                    return null;
                }

                return imageData.file;
        }

        public boolean isFree(int index) {

            ImageData imageData = imagesdata.get(index);

            if (imageData == null) {
                return false;
            }

            return imageData.free;
        }

    /**
     * Whether this collection has categories and was loaded without an error.
     * */
        public boolean hasData() {
            return mException == null && !categories.isEmpty();
        }

        public int size() {
            return imagesdata.size();
        }

        public Throwable getException() {
            return mException;
        }

        public void setException(Exception e) {
            mException = e;
        }

        @Keep
        public static class ImageData {
            public String file;
            public String preview;
            public boolean free;
    }
}
