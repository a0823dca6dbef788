/*
 * Names eight dialogue choice styles, each carrying a fixed Russian display label returned by
 * label().
 */
package dev.seam.core;

public enum DialogueChoiceStyle {
    SYSTEMIC("системный"),
    EMPATHIC("сочувствующий"),
    EVASIVE("уклончивый"),
    MANIPULATIVE("манипулятивный"),
    HONEST("честный"),
    CONVENIENT("удобный"),
    CONTROLLING("контролирующий"),
    SELF_DECEPTIVE("самообман");

    private final String label;

    DialogueChoiceStyle(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
