package ar.com.evvoro.utils.ui;

import java.io.Serializable;

/**
 * One discount as the server returns it. Serializable, since it travels in Intents and Bundles.
 */
public class Discount implements Serializable {

    private final String title;
    private final String description;
    private final String imageThumbnail;
    private final String imageBig;
    /**
     * One of the category ids of FilterOptionsFragment.
     */
    private final String categoryId;

    public Discount(String title, String description, String imageThumbnail, String imageBig, String categoryId) {
        this.title = title;
        this.description = description;
        this.imageThumbnail = imageThumbnail;
        this.imageBig = imageBig;
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
