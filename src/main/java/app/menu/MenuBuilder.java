/*
 * A stand-alone MenuItem that only stores what its setters are given: title, condensed title,
 * icon, intent, shortcuts, checkable and checked state, visibility, enablement and an action view.
 * Each setter returns this for chaining. Ids, group and order are always 0, and there is no
 * submenu or action provider. Click listeners, expand listeners and show-as-action flags are
 * accepted without being stored.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/** One options-menu item with its title, passed to a window callback. */
public final class MenuBuilder implements MenuItem {
    public final Context context;
    public CharSequence title;
    public CharSequence condensedTitle;
    public Drawable icon;
    public Intent intent;
    public boolean checkable;
    public boolean checked;
    /**
     * Visible and enabled start true; checkable and checked start false.
     */
    public boolean visible = true;
    public boolean enabled = true;
    public View actionView;
    public char numericShortcut;
    public char alphabeticShortcut;

    public MenuBuilder(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Every instance reports id, group and order 0, so callers can tell items apart only by title
     * or other fields.
     */
    @Override public int getItemId() { return 0; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence title) { this.title = title; return this; }
    /**
     * Resolves the string now through context and stores the result, so later locale changes do
     * not alter this title.
     */
    @Override public MenuItem setTitle(int title) { return setTitle(context.getText(title)); }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence title) { condensedTitle = title; return this; }
    /**
     * Falls back to the full title while no condensed title is set.
     */
    @Override public CharSequence getTitleCondensed() { return condensedTitle != null ? condensedTitle : title; }
    @Override public MenuItem setIcon(Drawable icon) { this.icon = icon; return this; }
    /**
     * Loads the drawable once, at set time; an unknown id throws Resources.NotFoundException.
     */
    @Override public MenuItem setIcon(int iconRes) { return setIcon(context.getDrawable(iconRes)); }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent intent) { this.intent = intent; return this; }
    @Override public Intent getIntent() { return intent; }
    /**
     * Sets both shortcuts at once; the single setters change only one each.
     */
    @Override public MenuItem setShortcut(char numericChar, char alphaChar) { numericShortcut = numericChar; alphabeticShortcut = alphaChar; return this; }
    @Override public MenuItem setNumericShortcut(char numericChar) { numericShortcut = numericChar; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char alphaChar) { alphabeticShortcut = alphaChar; return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean checkable) { this.checkable = checkable; return this; }
    @Override public boolean isCheckable() { return checkable; }
    /**
     * Stored even when the item is not checkable.
     */
    @Override public MenuItem setChecked(boolean checked) { this.checked = checked; return this; }
    @Override public boolean isChecked() { return checked; }
    @Override public MenuItem setVisible(boolean visible) { this.visible = visible; return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean enabled) { this.enabled = enabled; return this; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { actionView = view; return this; }
    /**
     * The resource id is not inflated; actionView stays as it was.
     */
    @Override public MenuItem setActionView(int resId) { return this; }
    @Override public View getActionView() { return actionView; }
    @Override public MenuItem setActionProvider(ActionProvider actionProvider) { return this; }
    @Override public ActionProvider getActionProvider() { return null; }
    /**
     * Expand and collapse both report false, and isActionViewExpanded is always false.
     */
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return this; }
}
