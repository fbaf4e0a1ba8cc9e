/*
 * Builds one ColorItem per code, in argument order; with no codes the palette is empty.
 */
package app.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of swatches.
 */
public class ColorPalette {
    public String name;
    private final List<ColorItem> colors = new ArrayList<>();

    public ColorPalette(String name, String... colorCodes) {
        this.name = name;
        for (String colorCode : colorCodes) {
            colors.add(new ColorItem(colorCode));
        }
    }

    /**
     * Returns the live list itself, so a caller's changes show in the palette.
     */
    public List<ColorItem> getColors() {
        return colors;
    }
}
