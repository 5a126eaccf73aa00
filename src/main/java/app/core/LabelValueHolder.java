/*
 * Mutable pair of a label and a value, both starting as empty strings rather than null.
 */
package app.core;

public class LabelValueHolder {

    private String label = "";
    private String value = "";

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
