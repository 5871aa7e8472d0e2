/*
 * Holds the JSON type key and the action names. These are public mutable statics.
 */
package app.thin;

public class ThinConstants {

    public static String typeKey = "type";

    public static String followAction = "FOLLOW";
    public static String executeAction = "EXECUTE";
    public static String menuAction = "MENU";

    /**
     * Holds the same text as menuAction.
     */
    public static String menuActionAlias = "MENU";

}
