package app.models;

/**
 * One tool button: its icons for the selected and unselected states, or an asset picture shown
 * in their place, and whether it is selected.
 */
public class ToolItem {
    public int selectedIcon;
    public int unselectedIcon;
    public String imagePath;
    public boolean selected;

    /**
     * An icon tool. Its imagePath stays null.
     */
    public ToolItem(int selectedIcon, int unselectedIcon) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /**
     * A picture tool. Both icons stay 0, and selected starts false with either constructor.
     */
    public ToolItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setUnselectedIcon(int unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }
}
