/*
 * Maps list cell template names to ListCell classes. It creates a fresh cell with the class's
 * no-argument constructor whenever a name is resolved.
 */
package app.thin;

import app.thin.app.thin.template.listcell.ThinModelListCell;
import app.thin.app.thin.template.listcell.ThinTileListCell;

import listcell.ListCell;

public enum ListCellTemplate implements ReferenceClassProvider<ListCell> {


    TEMPLATE_CELL_TILE(ThinTileListCell.class),
    TEMPLATE_CELL_MODEL(ThinModelListCell.class);


    static EnumLookup<ListCellTemplate, ListCell> registry = new EnumLookup<ListCellTemplate, ListCell>(ListCellTemplate.values());
    private Class<? extends ListCell> class_ref;

    ListCellTemplate(Class<? extends ListCell> ref) {
        class_ref = ref;
    }

    @Override
    public Class<? extends ListCell> getReferenceClass() {

        return class_ref;
    }

    public ListCell getDefaultInstance() {

        try {
            // A missing or inaccessible no-argument constructor is printed and yields null.
            return class_ref.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ListCell getInstance(String type) {

        // Lenient matching through the registry. An unknown name gives null, and a null name
        // throws.
        ListCellTemplate template = registry.parseEnum(type);
        return template == null ? null : template.getDefaultInstance();
    }

}
