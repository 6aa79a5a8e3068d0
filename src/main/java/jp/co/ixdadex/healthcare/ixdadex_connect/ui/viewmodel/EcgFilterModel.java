/*
 * Value holder for one selectable filter entry: id, name and position are set once at
 * construction, and only the selected flag can change afterwards.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel;

/**
 * Model holding an ECG filter item and whether it is selected
 */
public class EcgFilterModel {
    private String name;
    private boolean selected;
    private int id;
    private int position;

    public EcgFilterModel(int id, String name, int position, boolean selected) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.selected = selected;
    }

    // Copy Constructor
    public EcgFilterModel(EcgFilterModel model) {
        // Copies every field, so calling setSelected on the copy leaves the source model unchanged
        // and a caller can edit selections on copies, then discard them.
        this.id = model.id;
        this.name = model.name;
        this.position = model.position;
        this.selected = model.selected;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
