/*
 * Builds a new list of three fixed palettes on each call, so a caller can change what it gets
 * without affecting other callers.
 */
package models;

import app.models.ColorPalette;

import java.util.ArrayList;
import java.util.List;

/**
 * The palettes offered for coloring, nine colors each.
 */
public class ColorPageProvider {
    public static List<ColorPalette> getPages() {
        List<ColorPalette> pages = new ArrayList<>();
        // Codes are "#RRGGBB" strings as ColorItem holds them, and their order here is the order
        // of the swatches.
        pages.add(new ColorPalette("Warm", "#F02640", "#E91E63", "#F48FB1", "#FF5722", "#FF9800",
                "#FFC107", "#FFEB3B", "#8D6E63", "#795548"));
        pages.add(new ColorPalette("Cool", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
                "#8BC34A", "#3F51B5", "#673AB7", "#9C27B0"));
        pages.add(new ColorPalette("Neutral", "#000000", "#424242", "#757575", "#9E9E9E", "#BDBDBD",
                "#E0E0E0", "#FFFFFF", "#607D8B", "#A1887F"));
        return pages;
    }
}
