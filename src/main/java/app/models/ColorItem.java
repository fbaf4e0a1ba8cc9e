package app.models;

/**
 * One swatch, its color as "#RRGGBB".
 */
public class ColorItem {
    /**
     * Nothing checks that the code actually has the "#RRGGBB" form.
     */
    public String colorCode;

    public ColorItem(String colorCode) {
        this.colorCode = colorCode;
    }
}
