/*
 * Component type whose payload must hold a "menu" key, reported under the menu action alias.
 */
package components;

import app.thin.ThinConstants;

public class MenuComponent extends ThinComponent {
    @Override
    public String[] getRequiredKeys() {
        return new String[]{"menu"};
    }

    @Override
    public String getType() {
        return ThinConstants.menuActionAlias;
    }
}
