package com.cylelin.nedirnedemek.model;

/**
 * One drawer row: an icon resource, a title and a counter text.
 */
public class CustomDrawerListModel {

    /**
     * A drawable resource id; the drawer adapter passes it to ImageView.setImageResource.
     */
    private int icon;
    private String title;
    private String counter;

    public CustomDrawerListModel(int _icon, String _title, String _counter) {
        this.icon = _icon;
        this.title = _title;
        this.counter = _counter;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
