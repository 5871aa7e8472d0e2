/*
 * Maps colour names, in any letter case, to hex colour strings.
 */
package app.thin;

public enum ThinColor {

    WHITE("#FFFFFF"),
    BLACK("#000000"),
    PURPLE("#736089"),
    GREEN("#10a699"),
    /**
     * Shares GREEN's value.
     */
    SUCCESS("#10a699"),
    BLUE("#008fdf"),
    WARNING("#f35b54")
    ;

    private String color;
    ThinColor(String color) {
        this.color = color;
    }

    public static String getHex(String s) {

        try {
            // A null or unknown name ends up in the catch, and null is returned.
            ThinColor instance = ThinColor.valueOf(s.toUpperCase(java.util.Locale.ROOT).toString());
            return instance.color;
        }
        catch (Exception e) { }

        return null;
    }

}
