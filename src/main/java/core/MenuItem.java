/*
 * Mutable menu entry with a key, a display label and an int icon; key and label start as empty
 * strings, not null, and icon starts at 0.
 */
package core;

public class MenuItem {

    private String key = "";
    private String label = "";
    private int icon;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
