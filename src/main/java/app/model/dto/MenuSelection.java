/*
 * Extends CardDestination with a menu name and an item name, which Gson writes as menu_name and
 * item_name.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuSelection extends CardDestination {

    @Expose
    @SerializedName("menu_name")
    private String menuName;

    @Expose
    @SerializedName("item_name")
    private String itemName;

    public String getItemName() {
        return itemName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Both withers return MenuSelection itself. In a chain, call them before any inherited method
     * that returns a parent type, or the chain loses access to them.
     */
    public MenuSelection withItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public MenuSelection withMenuName(String menuName) {
        this.menuName = menuName;
        return this;
    }
}
