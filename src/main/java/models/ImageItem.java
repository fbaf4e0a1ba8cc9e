package models;

/**
 * A picture to color: its id in the store and its file name under assets/floodfillimages/.
 */
public class ImageItem {
    /**
     * Matches the id of the images table, which runs from 1 in grid order.
     */
    public int id;
    public String path;

    public ImageItem(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
